/*
 * A compatibility that holds a free text, and the text alone decides equates: two instances with
 * equal text equate whatever their ids.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.domain.Compatibility;

/**
 * Compatibility whose identity for equates is only its text.
 */
public class SimpleDomainTestCompatibility extends Compatibility {

	private String text;

	public SimpleDomainTestCompatibility(int id) {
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
		return "Test Compatibility: " + text;
	}

	@Override
	public boolean equates(Object obj) {
		if (obj instanceof SimpleDomainTestCompatibility == false)
			return false;

		// The text of this instance is dereferenced, so setText must have been called on it before
		// equates, or a NullPointerException follows.
		return text.equals(((SimpleDomainTestCompatibility) obj).text);
	}
}
