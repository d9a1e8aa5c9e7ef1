/*
 * A synchronization that carries a text label; equates matches two such synchronizations by their
 * text and returns false for any other type.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.domain.Synchronization;

public class SimpleDomainTestSynchronization extends Synchronization {

	private String text;

	public SimpleDomainTestSynchronization(int id) {
		super(id);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public String toString() {
		String s = new String("Test Synchronization: " + text);
		return s;
	}

	@Override
	public boolean equates(Object obj) {
		if (obj instanceof SimpleDomainTestSynchronization == false)
			return false;

		// The text must be set first, because equals is called on this object's text.
		return text.equals(((SimpleDomainTestSynchronization) obj).text);
	}
}
