package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;

/**
 * Tree node for a consumable resource type. It is read so that a domain declaring one parses;
 * the compiler then refuses it.
 */
public class DDLConsumableResourceComponentType extends DDLComponentType {

	public DDLConsumableResourceComponentType(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		// Only the name is read. Any children are ignored.
		this.name = this.getText();
	}
}
