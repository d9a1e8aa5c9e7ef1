/*
 * Holds a group of timelines, the evolution objects linking them, and two flags recording whether
 * evolutions exist and whether extraction has run. Callers set each array and flag independently.
 * The element takes no children, and its final child operations do nothing.
 */
package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * 
 * Class representing a set of Timelines linked to each other through Evolution Objects.
 */
public class MultiTimeline extends Element{

	protected Timeline[] Timelines = null; 
	protected Evolution[] Evolutions = null;

	protected boolean hasEvolutions = false;
	protected boolean extracted = false;

	public MultiTimeline(Reasoner manager, int id) {
		super(manager, id);
	}

	public Timeline[] getTimelines(){
		return this.Timelines;
	}

	public void setTimelines(Timeline[] tls){
		this.Timelines = tls;
	}

	public Evolution[] getEvolutions(){
		// Returns a fresh empty array when none were set, so callers can loop without a null
		// check; getTimelines has no such guard and may return null.
		if(this.Evolutions == null)
			return new Evolution[0];
		return this.Evolutions;
	}

	public void setEvolutions(Evolution[] evs){
		this.Evolutions = evs;
	}

	public boolean hasEvolutions(){
		return this.hasEvolutions;
	}

	public void setHasEvolutions(boolean hasEvolutions){
		this.hasEvolutions = hasEvolutions;
	}

	public void setExtracted(boolean extr){
		this.extracted = extr;
	}

	public boolean isExtracted(){
		return this.extracted;
	}

	@Override
	public String toString(){
		String ret = new String();
		ret += " Multi Timeline ";
		if(label != null)
			ret += "\"" + label + "\"";
		else 
			ret += "<NO-LABEL>";

		ret += ". #Timelines: ";

		if(Timelines != null)
			ret += Timelines.length + "\n";
		else 
			ret += "0\n";

		// Example: label "A" with two timelines gives ' Multi Timeline "A". #Timelines: 2'
		// followed by one indented line per timeline. With no timelines it stops after "0".
		if(Timelines != null)
			for(int i=0; i<Timelines.length; i++)
				ret += "  " + Timelines[i] + "\n";
		else 
			return ret;

		return ret;
	}

	@Override
	public final int add(Element e) {
		return -1;
	}

	@Override
	public final Element getChild(int i) {
		return null;
	}

	@Override
	public final void remove(Element e) {}

	@Override
	public final void compact() {}

	@Override
	public final int size() {
		return -1;
	}
}
