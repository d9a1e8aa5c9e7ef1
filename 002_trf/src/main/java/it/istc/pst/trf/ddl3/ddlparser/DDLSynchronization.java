package it.istc.pst.trf.ddl3.ddlparser;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Synchronization rule: one reference decision, plus target decisions, parameter constraints and
 * temporal relations taken from the child nodes.
 */
public class DDLSynchronization extends CommonTree
{

    public DDLSynchronization(Token payload)
    {
        super(payload);
    }
    // the reference component decision
    private DDLComponentDecision reference;
    // the target component decisions by id
    private final Map<String, DDLInstantiatedComponentDecision> targets = new HashMap<>();
    // the parameter constraints
    private final List<DDLParameterConstraint> parameterConstraints = new LinkedList<>();
    // the temporal relations
    private final List<DDLTemporalRelation> temporalRelations = new LinkedList<>();

    /**
     * parse
     */
    void parse()
    {
        // the first child is the reference component decision
        this.reference = (DDLComponentDecision) this.getChild(0);
        // Child 0 must exist and be a DDLComponentDecision, otherwise the cast fails; it is parsed
        // before any other child.
        this.reference.parse();
        // the rest of children
        for (int i = 1; i < this.getChildCount(); i++)
        {

            // Each child is parsed before it is stored. Children of any other type are skipped
            // silently, and collection keeps the source order.
            Tree child = this.getChild(i);
            // check type
            if (child instanceof DDLInstantiatedComponentDecision)
            {
                // cast to target decision
                DDLInstantiatedComponentDecision target = (DDLInstantiatedComponentDecision) child;
                // parse target
                target.parse();

                // collect target by its id
                this.targets.put(target.getId(), target);
            }
            else if (child instanceof DDLParameterConstraint)
            {
                // cast to parameter condition
                DDLParameterConstraint parameter_constraint = (DDLParameterConstraint) child;
                // parse parameter condition
                parameter_constraint.parse();
                // collect condition 
                this.parameterConstraints.add(parameter_constraint);
            }
            else if (child instanceof DDLTemporalRelation)
            {
                // cast to temporal relation
                DDLTemporalRelation temporal_relation = (DDLTemporalRelation) child;
                // parse temporal relation
                temporal_relation.parse();
                // collect temporal relations
                this.temporalRelations.add(temporal_relation);
            }
        }
    }

    /**
     * Stays null until parse has run.
     */
    public DDLComponentDecision getReference()
    {
        return reference;
    }

    /**
     * Read-only view that keeps reflecting the live map. If two targets share an id, the later one
     * replaces the earlier one.
     */
    public Map<String, DDLInstantiatedComponentDecision> getTargets()
    {
        return Collections.unmodifiableMap(this.targets);
    }

    /**
     * Read-only view in source order.
     */
    public List<DDLParameterConstraint> getParameterConstraints()
    {
        return Collections.unmodifiableList(this.parameterConstraints);
    }

    /**
     * Read-only view in source order.
     */
    public List<DDLTemporalRelation> getTemporalRelations()
    {
        return Collections.unmodifiableList(this.temporalRelations);
    }
}
