/*
 * Base for timeline synchronizations, identified by an integer id and tagged with a type. equals
 * compares ids only, so equal ids match even when the types differ; each subclass defines its own
 * comparison in equates.
 */
package it.istc.pst.trf.kernel.domain;

/**
 * 
 * This class wraps generic Timelines Synchronization.
 */
public abstract class Synchronization{
	
	protected int Id;
	protected SynchronizationType type;
	
	public Synchronization(int id){
		this.Id = id;
	}
	
	public abstract boolean equates(Object o);

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Synchronization && this.Id == ((Synchronization)obj).Id)
			return true;
		return false;
	}
	
	public SynchronizationType getType(){
		return this.type;
	}
	
	public void setType(SynchronizationType newVal){
		this.type = newVal;
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}
}
