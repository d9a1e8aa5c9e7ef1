package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;

/**
 * Tree node for an enumeration parameter type: its name and its literals in file order.
 */
public class DDLEnumerationParameterType extends DDLParameterType {

	private final List<String> enums = new ArrayList<String>();

	public DDLEnumerationParameterType(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		for(int i = 0; i < this.getChildCount(); i++) {
			// Every child is a literal. Duplicates are kept, a type with no children gives an
			// empty list, and a second parse appends again.
			this.enums.add(this.getChild(i).getText());
		}
	}

	public List<String> getEnums() {
		return enums;
	}
}
