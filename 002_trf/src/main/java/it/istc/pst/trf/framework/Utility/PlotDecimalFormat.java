/*
 * A DecimalFormat that adds the offset k to each double before formatting it, so plotted values
 * appear shifted, e.g. k=100 turns 5.5 into 105.5.
 */
package it.istc.pst.trf.framework.Utility;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class PlotDecimalFormat extends DecimalFormat {

	private static final long serialVersionUID = 1L;
	private long k;
	
	public PlotDecimalFormat(long k) {
		super();
		this.k = k;
	}

	@Override
	public StringBuffer format(double number, StringBuffer result,
			FieldPosition fieldPosition) {
		
		return super.format(number+k, result, fieldPosition);
	}
}
