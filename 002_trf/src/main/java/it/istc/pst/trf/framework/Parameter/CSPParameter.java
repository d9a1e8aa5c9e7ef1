package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.parameters.Parameter;

/**
 * General CSP parameter 
 */
public abstract class CSPParameter extends Parameter{
	
	/**
	 * It is possible to store some information of the reference object
	 */
	protected Object UnderlyingReference=null;
	
	public CSPParameter(Reasoner reasoner, int id) {
		super(reasoner, id);
	}

	/**
	 * Returns the underlying reference object
	 * @return
	 */
	public Object getUnderlyingReference(){
		return UnderlyingReference;
	}
	
	/**
	 * Sets the underlying reference object to be stored
	 * @param newVal
	 */
	public void setUnderlyingReference(Object newVal){
		// Stored and returned as given, with no effect on evaluation.
		UnderlyingReference=newVal;
	}
	
	/**
	 * True if the parameter is a constant
	 * @return
	 */
	public abstract boolean isSingleton();

	/**
	 * Returns the value for a singleton parameter
	 * @return
	 */
	public abstract Object getValue();
	
	/**
	 * True if the parameter is shallow
	 * @return
	 */
	public abstract boolean isShallow();
	
	/**
	 * String representation of the parameter
	 * @return String representation of the parameter
	 */
	@Override
	public String toStandardString() {
		String s=new String();
		if(isSingleton()){
			// Singleton parameters also print their value after the name and identifier, e.g. x[3]
			// = 5.
			s=s.concat(name + "[" + id + "]" + " = "+getValue());
		}else{
			s=s.concat(name + "[" + id + "]");
		}
		return s;
	}

}
