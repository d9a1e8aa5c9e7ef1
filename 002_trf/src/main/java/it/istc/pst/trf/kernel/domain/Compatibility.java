package it.istc.pst.trf.kernel.domain;

/**
 * 
 * This class wraps generic Timelines Compatibility.
 */
public abstract class Compatibility{
	
	/**
	 * The Id alone decides equality, so changing it with setId changes which compatibilities are
	 * equal.
	 */
	protected int Id;
	protected CompatibilityType type;
	
	/**
	 * The type stays null until setType is called.
	 */
	public Compatibility(int id){
		this.Id = id;
	}
	
	/**
	 * Subclasses define equates for their own comparison, apart from the Id-based equals.
	 */
	public abstract boolean equates(Object o);

	@Override
	public boolean equals(Object obj) {
		// Two compatibilities are equal when their Ids match, whatever their type or subclass
		// state.
		if(obj instanceof Compatibility && this.Id == ((Compatibility)obj).Id)
			return true;
		return false;
	}
	
	public CompatibilityType getType(){
		return this.type;
	}
	
	public void setType(CompatibilityType newVal){
		this.type = newVal;
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}
}
