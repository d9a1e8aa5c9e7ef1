/*
 * Numeric CSP parameter whose bounds come from a NumericParameterType that can be assigned only
 * once through setParameterType. Until then it has no type, and its bounds span the whole long
 * range. The assigned type's lb and ub are copied into minValue and maxValue, and the string forms
 * print those bounds. toStandardString asks the owning reasoner for the current allowed range with
 * a VALUES query.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterType;

public  class Numeric extends CSPParameter {

	
	// Minimum lower bound
	protected long minValue;
	
	// Maximum upper bound
	protected long maxValue;
	
	
	public Numeric(Reasoner reasoner, int Id) {

		super(reasoner, Id);
		name = null;
		minValue = Long.MIN_VALUE;
		maxValue = Long.MAX_VALUE;
		parameter_type = null;		
	}

	/**
	 * Returns the minimum value for this Parameter
	 * @return
	 */
	public long getMinValue() {
		return minValue;
	}

	/**
	 * Returns the maximum value for this Parameter
	 * @return
	 */
	public long getMaxValue() {
		return maxValue;
	}
	
	@Override
	public void setParameterType(ParameterType newVal) {
		
		// A second call throws even if it passes the same type. The reasoner must be a
		// CSPParameterManager, and newVal must be a NumericParameterType, or the casts fail.
		if (parameter_type!=null)
			throw new ParameterRuntimeException("Attempt to reset the type of the parameter " + getName());
		
		parameter_type = newVal;
		
		if (!((CSPParameterManager) reasoner).getParameterTypes().contains(parameter_type))
			throw new ParameterRuntimeException("Attempt to set an unknown type for the parameter " + getName());
		
		// The two bound fields are copied once here, so later setLb or setUb calls on the type do
		// not reach this parameter.
		minValue = ((NumericParameterType)newVal).getLb();
		maxValue = ((NumericParameterType)newVal).getUb();
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	@Override
	public boolean isShallow() {
		return false;
	}

	@Override
	public Object getValue() {
		return null;
	}
	
	public String toString() {
		
		String s = new String (" Id: " + id + " NumericParameter ");
		
		if (name != null)
			s += name;
		else 
			s += " <NO-NAME>";
		if (getParameterType() == null)
			s += " <NO-TYPE>";
		else {
			s += " Type: " + getParameterType().getName();
			if (UnderlyingReference != null)
				s+= " (-->" + UnderlyingReference + ")";
		}
		
		return s;
	}
	
	public String ExtToString() {
		
		String s = new String();
	
		// intestazione
		s += name + " ";
		
		// min value
		s += "[";
		// Long.MAX_VALUE-1 prints as +INF and Long.MIN_VALUE+1 as -INF, and a value strictly
		// between them prints as its number. A type built with NumericParameterType's one-argument
		// constructor therefore shows as [-INF,+INF].
		if (minValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (minValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( minValue > Long.MIN_VALUE +1 &&  minValue < Long.MAX_VALUE -1)
			s += minValue;
				
		s += ",";
		
		// max value
		if (maxValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (maxValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( maxValue > Long.MIN_VALUE +1 &&  maxValue < Long.MAX_VALUE -1)
			s += maxValue;
		s += "] ";

		s += " : " + parameter_type;
		if  (UnderlyingReference != null)
			s += "(h" + UnderlyingReference + ")";
		else s += "(l)";
				
		return s;
	}

	public String toShortString() {
		
		String s = new String();
				
		// min value
		if (minValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (minValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( minValue > Long.MIN_VALUE +1 &&  minValue < Long.MAX_VALUE -1)
			s += minValue;
				
		s += ",";
		
		// max value
		if (maxValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (maxValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( maxValue > Long.MIN_VALUE +1 &&  maxValue < Long.MAX_VALUE -1)
			s += maxValue;
		
		s += "]";

		return s;
	}
	
	@Override
	public String toStandardString() {


		String s = new String();

		// The cast holds because VALUES names the ParameterAllowedValues class, and askQuery fills
		// in its lb and ub. Equal bounds print as a fixed value: lb=ub=7 for name x and id 3 gives
		// x[3] = 7.
		ParameterAllowedValues query = (ParameterAllowedValues)this.reasoner.createElementQuery(ParameterElementQueryType.VALUES);
		query.setP(this);
		this.reasoner.askQuery(query);
		if ( query.getLb() == query.getUb() )
			s += this.name + "[" + this.id + "] = " + query.getLb();
		else s += this.name + "[" + this.id + "]";
		
		
		return s;
	}
	
}
