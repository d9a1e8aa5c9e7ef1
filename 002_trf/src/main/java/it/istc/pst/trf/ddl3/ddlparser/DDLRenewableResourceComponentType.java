package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;

/**
 * Tree node for a renewable resource type and its capacity.
 */
public class DDLRenewableResourceComponentType extends DDLComponentType {

	private int capacity;

	public DDLRenewableResourceComponentType(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		// The capacity is read as an int, so text beyond the int range throws
		// NumberFormatException.
		this.capacity = Integer.parseInt(this.getChild(0).getText());
	}

	public int getCapacity() {
		return capacity;
	}
}
