/*
 * Builds a problem from its parse tree. parse takes the domain name from the first child and walks
 * the rest, parsing each decision, temporal relation and parameter constraint before storing it;
 * other children are skipped. Decisions go through DDLDomain.put, so a repeated id throws with its
 * line number, while relations and constraints go into lists, duplicates included. parse must run
 * before the getters, which otherwise return null names and empty collections.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a problem, named by its token: the name of its domain, then its decisions (by
 * id, in file order), temporal relations and parameter constraints.
 */
public class DDLProblem extends CommonTree {

	private String name;
	private String domainName;
	private final Map<String, DDLInstantiatedComponentDecision> componentDecisions = new LinkedHashMap<String, DDLInstantiatedComponentDecision>();
	private final List<DDLTemporalRelation> temporalRelations = new ArrayList<DDLTemporalRelation>();
	private final List<DDLParameterConstraint> parameterConstraints = new ArrayList<DDLParameterConstraint>();

	public DDLProblem(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		this.name = this.getText();
		this.domainName = this.getChild(0).getText();
		// Starts at 1 because child 0 holds the domain name.
		for(int i = 1; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			// The decision is parsed first because its id is only set by parse.
			if(child instanceof DDLInstantiatedComponentDecision) {
				((DDLInstantiatedComponentDecision) child).parse();
				DDLDomain.put(this.componentDecisions, ((DDLInstantiatedComponentDecision) child).getId(), (DDLInstantiatedComponentDecision) child);
			}
			else if(child instanceof DDLTemporalRelation) {
				((DDLTemporalRelation) child).parse();
				this.temporalRelations.add((DDLTemporalRelation) child);
			}
			else if(child instanceof DDLParameterConstraint) {
				((DDLParameterConstraint) child).parse();
				this.parameterConstraints.add((DDLParameterConstraint) child);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getDomainName() {
		return domainName;
	}

	public Map<String, DDLInstantiatedComponentDecision> getComponentDecisions() {
		return componentDecisions;
	}

	public List<DDLTemporalRelation> getTemporalRelations() {
		return temporalRelations;
	}

	public List<DDLParameterConstraint> getParameterConstraints() {
		return parameterConstraints;
	}
}
