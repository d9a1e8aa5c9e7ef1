/*
 * Keeps the decisions of a timeline-based component in pending add and retract lists until commit
 * or backtrack, and extracts or disposes timelines and their behaviors. Subclasses supply the
 * hooks that compute timelines and behaviors, clean up timelines and finalize additions or
 * retractions. A hook's relation results are staged next to the decisions. add, retract and
 * addRetract set committed to false. Under protect_execution, extraction and disposal refuse to
 * run until commit or backtrack resets the flag. Every deletion of elements groups them by owning
 * Reasoner and, when protected, asks each reasoner canBeDeleted before any of them deletes.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Behavior;
import it.istc.pst.trf.kernel.component.BehaviorExtractionProcedure;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineConsistencyQuery;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;
import it.istc.pst.trf.kernel.exception.FrameworkRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/** 
*
* Simple Component class with basic functionalities
* 
* @see Component
*/

public abstract class BasicComponent extends Component implements Cloneable {

    /**
     * Assertions that this component is willing to add at commit
     */
    private Vector<Assertion> toBeCommittedDecAdd = new Vector<Assertion>();

    /**
     * Assertions that this component is willing to retract at commit
     */
    private Vector<Assertion> toBeCommittedDecRetract = new Vector<Assertion>();

    /**
     * MetaAssertions that this component is willing to add at commit
     */
    private Vector<MetaAssertion> toBeCommittedRelAdd = new Vector<MetaAssertion>();

    /**
     * MetaAssertions that this component is willing to retract at commit
     */
    private Vector<MetaAssertion> toBeCommittedRelRetract = new Vector<MetaAssertion>();

    /**
     * Committed or Uncommitted State
     */
    private boolean committed = true;

    /**
     * Basic Component Constructor
     * 
     * @param manager
     *            the manager of the domain the component belongs to
     * @param teTypes
     *            the types of Timeline
     * @param taTypes
     *            the types of TimelineAssertion
     * @param tqTypes
     *            the types of TimelineQuery
     * @param cfTypes
     *            the types of ConsistencyFeature
     */
    public BasicComponent(DomainManager manager,
	    Class<?>[] teTypes, Class<?>[] taTypes, Class<?>[] tqTypes,
	    Class<?> cfTypes) {
	// Type arrays pass straight to Component. This constructor adds no state beyond the field
	// initialisers, so a new component starts committed with four empty pending lists.
	super(manager, teTypes, taTypes, tqTypes, cfTypes);
    }

    /**
     * Recomputes each given timeline and then removes whatever the recomputation made stale. For
     * each timeline it snapshots the elements to be deleted and the extraction relations, calls
     * computeTimeline, and diffs the new lists against the snapshot. Stale relations and elements
     * from all timelines are deleted together after the loop, relations first. Timelines that
     * carry behaviors then have them re-extracted if a consistency query passes, or disposed
     * otherwise.
     */
    @Override
    public boolean extractTimeline(Timeline... tls) {
	// Each given timeline must be known to this component and not already extracted, unless it
	// allows re-extraction. The commit check sits inside the loop, so an empty array skips every
	// check, including the uncommitted one.
	if (protect_execution) {
	    for (int i = 0; i < tls.length; i++) {
		if (!Elements.contains(tls[i])) {
		    throw new ComponentRuntimeException(
			    "Attempting to extract an unknown Timeline: "
				    + tls[i]);
		}
		// Each entry is cast to BasicTimeline, so any other Timeline type fails here with a
		// ClassCastException.
		if (((BasicTimeline) tls[i]).isExtracted() == true
			&& ((BasicTimeline) tls[i]).canReExtractTimeline() == false) {
		    throw new ComponentRuntimeException(
			    "Attempting to re extract a Timeline: " + tls[i]);
		}
		if (committed == false) {
		    throw new ComponentRuntimeException(
			    "Attempting to extract a Timeline for an uncommitted component!");

		}

	    }
	}

	// These collect what re-extraction left behind across all timelines, so a single delRelations
	// and a single delElements call handle the whole batch.
	Vector<Element> etbd = new Vector<Element>();
	Vector<MetaAssertion> reltbd = new Vector<MetaAssertion>();

	for (int i = 0; i < tls.length; i++) {
	    if (verbose == true
		    && ((BasicTimeline) tls[i]).isExtracted() == false) {
		System.out.println("[BasicComponent] " + getName() + ". Starting "
			+ ((BasicTimeline) tls[i]).getName() + "extraction...");
	    }
	    if (verbose == true
		    && ((BasicTimeline) tls[i]).isExtracted() == true) {
		System.out.println("[BasicComponent] " + getName() + ". Starting "
			+ ((BasicTimeline) tls[i]).getName() + " re-extraction...");
	    }

	    // Read before computeTimeline so that the diff below compares the old state with the new
	    // one.
	    Element[] els_previous_tl = tls[i].getElementsToBeDeleted();
	    Vector<MetaAssertion> rels_previous_ext_tl = ((BasicTimeline) tls[i])
		    .getTimelineExtractionRelations();
	    // Copied into a fresh vector so the snapshot keeps the old relations even if the timeline
	    // hands back the same vector that computeTimeline later changes.
	    Vector<MetaAssertion> rels_previous = new Vector<MetaAssertion>();
	    if (rels_previous_ext_tl != null) {
		for (int k = 0; k < rels_previous_ext_tl.size(); k++) {
		    rels_previous.add(rels_previous_ext_tl.elementAt(k));
		}
	    }

	    // A single failure disposes every timeline in tls, including ones already recomputed in
	    // this call. Stale elements and relations gathered so far are not deleted.
	    if (computeTimeline(tls[i]) == false) {
		if (verbose) {
		    System.out
			    .println("[BasicComponent] " + getName()
				    + " timeline  "
				    + ((BasicTimeline) tls[i]).getName()
				    + " extraction failed. Disposing all the timelines.");
		}
		this.disposeTimeline(tls);
		return false;
	    }

	    ((BasicTimeline) tls[i]).setExtracted(true);

	    // Turned into a Vector only so that contains can be used in the diff below.
	    Element[] els_current_tl_array = tls[i].getElementsToBeDeleted();
	    Vector<Element> els_current_tl = new Vector<Element>();
	    if (els_current_tl_array != null) {
		for (int k = 0; k < els_current_tl_array.length; k++) {
		    els_current_tl.add(els_current_tl_array[k]);
		}
	    }

	    // A null previous array means the timeline had nothing to delete before, so nothing is
	    // stale. Example: previous {A,B,C} and current {B,D} put A and C into etbd, unless an
	    // earlier timeline in this call already added them.
	    if (els_previous_tl != null && els_current_tl != null) {
		for (int k = 0; k < els_previous_tl.length; k++) {
		    if (!els_current_tl.contains(els_previous_tl[k])
			    && !etbd.contains(els_previous_tl[k])) {
			etbd.add(els_previous_tl[k]);
		    }
		}
	    }

	    // Re-read after computeTimeline, because the snapshot above holds the relations from
	    // before the recomputation.
	    Vector<MetaAssertion> rels_new = new Vector<MetaAssertion>();
	    rels_previous_ext_tl = ((BasicTimeline) tls[i])
		    .getTimelineExtractionRelations();
	    if (rels_previous_ext_tl != null) {
		for (int k = 0; k < rels_previous_ext_tl.size(); k++) {
		    rels_new.add(rels_previous_ext_tl.elementAt(k));
		}
	    }

	    // Old relations missing from the new set are scheduled for deletion. Example: previous
	    // {r1,r2} and new {r2,r3} schedule r1. Unlike etbd, reltbd is not checked for duplicates
	    // across timelines.
	    for (int k = 0; k < rels_previous.size(); k++) {
		if (!rels_new.contains(rels_previous.elementAt(k))) {
		    reltbd.add(rels_previous.elementAt(k));
		}
	    }
	}// for end (rep tls)

	// Relations are deleted before elements. If the element deletion then fails, the relations are
	// already gone, because nothing is rolled back.
	if (delRelations(reltbd) == false) {
	    throw new ComponentRuntimeException(
		    "Failed in deleting relations while extracting a timeline.");
	}
	if (delElements(etbd) == false) {
	    throw new ComponentRuntimeException(
		    "Failed in deleting elements while extracting a timeline.");
	}

	// Behaviors computed against the old values are rechecked only after the stale elements have
	// been deleted.
	for (int i = 0; i < tls.length; i++) {
	    if (tls[i].hasBehaviors()) {
		// The query is scoped to the single timeline, and askQuery fills in the consistency result
		// that is read next.
		TimelineConsistencyQuery query = (TimelineConsistencyQuery) this
			.createElementQuery(TimelineDefaultQueryTypes.CONSISTENCY_QUERY);
		query.setScope(tls[i]);
		this.askQuery(query);
		if (query.isConsistent()) {
		    if (verbose) {
			System.out.println("[BasicComponent] " + getName()
				+ " Re-extracting behaviors for timeline "
				+ ((BasicTimeline) tls[i]).getName());
		    }
		    // Re-extraction reuses the procedure type of the first current behavior, and its
		    // boolean result is ignored. The timeline still has behaviors, so under
		    // protect_execution extractBehavior throws unless canReExtractBehavior is true.
		    this.extractBehavior(tls[i],
			    (BehaviorExtractionProcedure) tls[i].getBehaviors()[0]
				    .getType());
		} else {
		    if (verbose) {
			System.out.println("[BasicComponent] " + getName()
				+ ". Disposing timeline "
				+ ((BasicTimeline) tls[i]).getName()
				+ " behaviors.");
		    }
		    // Inconsistent behaviors are dropped, including their extraction relations and
		    // elements, and hasBehaviors becomes false.
		    this.disposeBehavior(tls[i]);
		}
	    }
	}

	if (verbose) {
	    System.out.println("[BasicComponent] " + getName()
		    + ". Timeline(s) Extracted.");
	}
	return true;
    }// extract timeline end

    /**
     * Computes behaviors for one timeline with the given procedure and installs them. It deletes
     * old behaviors that are not in the new set, and behavior-extraction relations that the
     * recomputation dropped. It returns false without deleting anything when computeBehaviors
     * returns null.
     */
    @Override
    public boolean extractBehavior(Timeline tl, BehaviorExtractionProcedure type) {
	if (verbose) {
	    System.out.println("[BasicComponent] " + getName()
		    + ". Extracting behaviors for timeline "
		    + ((BasicTimeline) tl).getName());
	}

	// Protection requires a known timeline, no existing behaviors unless re-extraction is allowed,
	// and a committed component.
	if (protect_execution) {
	    if (!Elements.contains(tl)) {
		throw new ComponentRuntimeException(
			"Attempting to extract behaviors from unknown Timeline: "
				+ tl);
	    }
	    if (((BasicTimeline) tl).hasBehaviors() == true
		    && ((BasicTimeline) tl).canReExtractBehavior() == false) {
		throw new ComponentRuntimeException(
			"Attempting to re extract behaviors from Timeline: "
				+ tl);
	    }

	    if (committed == false) {
		throw new ComponentRuntimeException(
			"Attempting to extract behaviors for an uncommitted component!");
	    }
	}

	// Captured before computeBehaviors, because setBehaviors below replaces the array the timeline
	// reports.
	Behavior[] old_behs_array = tl.getBehaviors();

	Vector<MetaAssertion> reltbd = new Vector<MetaAssertion>();

	Vector<MetaAssertion> rels_previous_ext_beh = ((BasicTimeline) tl)
		.getBehaviorExtractionRelations();
	// Snapshot copy of the relations, for the same reason as in extractTimeline.
	Vector<MetaAssertion> rels_previous = new Vector<MetaAssertion>();
	if (rels_previous_ext_beh != null) {
	    for (int k = 0; k < rels_previous_ext_beh.size(); k++) {
		rels_previous.add(rels_previous_ext_beh.elementAt(k));
	    }
	}

	// A null result means failure. The old behaviors stay installed and no relations or elements
	// are deleted.
	Behavior[] behs = computeBehaviors(tl, type);
	if (behs != null) {
	    tl.setBehaviors(behs);
	    tl.setHasBehaviors(true);
	    // Each new behavior gets a back-reference to the timeline it was computed for.
	    for (int k = 0; k < behs.length; k++) {
		behs[k].setTimeline(tl);
	    }
	} else {
	    return false;
	}

	Vector<MetaAssertion> rels_new = new Vector<MetaAssertion>();
	rels_previous_ext_beh = ((BasicTimeline) tl)
		.getBehaviorExtractionRelations();
	if (rels_previous_ext_beh != null) {
	    for (int k = 0; k < rels_previous_ext_beh.size(); k++) {
		rels_new.add(rels_previous_ext_beh.elementAt(k));
	    }
	}

	// Old behaviors not reused are deleted as elements. Example: old {b1,b2} and new {b2,b3}
	// delete only b1.
	Vector<Behavior> behsv = new Vector<Behavior>();
	Vector<Element> etbd = new Vector<Element>();
	for (int i = 0; i < behs.length; i++) {
	    behsv.add(behs[i]);
	}
	for (int i = 0; i < old_behs_array.length; i++) {
	    if (behsv.contains(old_behs_array[i]) == false) {
		etbd.add(old_behs_array[i]);
	    }
	}

	for (int k = 0; k < rels_previous.size(); k++) {
	    if (rels_new.contains(rels_previous.elementAt(k)) == false) {
		reltbd.add(rels_previous.elementAt(k));
	    }
	}

	// As in extractTimeline, relations are deleted first, and a later element failure leaves them
	// deleted.
	if (delRelations(reltbd) == false) {
	    throw new ComponentRuntimeException(
		    "Failed in deleting relations while extracting behaviors.");
	}
	if (delElements(etbd) == false) {
	    throw new ComponentRuntimeException(
		    "Failed in deleting elements while extracting behaviors."
			    + etbd);
	}

	return true;
    }// extract behavior end

    /**
     * Removes a timeline's behaviors: it retracts and deletes their extraction relations in the
     * domain, clears the stored relations, marks the timeline as having none, deletes the behavior
     * elements and finally nulls the behavior array.
     */
    @Override
    public void disposeBehavior(Timeline tl) {

	if (protect_execution) {
	    if (!Elements.contains(tl)) {
		throw new ComponentRuntimeException(
			"Attempting to dispose behaviors from an unknown Timeline: "
				+ tl);
	    }

	    if (tl.hasBehaviors() == false) {
		throw new ComponentRuntimeException(
			"Attempting to dispose not extracted behaviors from Timeline: "
				+ tl);
	    }

	    if (committed == false) {
		throw new ComponentRuntimeException(
			"Attempting to dispose behaviors for an uncommitted component!");

	    }
	}

	// Relations are retracted from the domain manager before they are deleted, and only when some
	// exist.
	if (tl instanceof BasicTimeline
		&& ((BasicTimeline) tl).getBehaviorExtractionRelations().size() > 0) {
	    domainManager.retract(((BasicTimeline) tl)
		    .getBehaviorExtractionRelations()
		    .toArray(new MetaAssertion[((BasicTimeline) tl)
			    .getBehaviorExtractionRelations().size()]));
	    domainManager
		    .deleteMetaAssertion(((BasicTimeline) tl)
			    .getBehaviorExtractionRelations()
			    .toArray(new MetaAssertion[((BasicTimeline) tl)
				    .getBehaviorExtractionRelations().size()]));
	}
	((BasicTimeline) tl).getBehaviorExtractionRelations().clear();
	// The behaviors are read after the relations are gone, and hasBehaviors is cleared before the
	// elements are deleted.
	Behavior[] behs = tl.getBehaviors(); // get the current behaviors
	tl.setHasBehaviors(false);

	Vector<Element> etbd = new Vector<Element>();
	for (int i = 0; i < behs.length; i++) {
	    etbd.add(behs[i]);
	}// for end
	if (delElements(etbd) == false) {
	    throw new ComponentRuntimeException(
		    "Failed in deleting elements while extracting behaviors.");
	}

	// Set last, so getBehaviors returns null from here on. That marks the timeline as having no
	// behaviors, together with hasBehaviors false.
	tl.setBehaviors(null);
    }

    /**
     * Disposes timelines: it removes their behaviors, retracts and deletes their extraction
     * relations, collects their owned elements, resets their state and lets the subclass clean up.
     * All collected elements are deleted in one delElements call at the end.
     */
    @Override
    public void disposeTimeline(Timeline... tls) {

	if (protect_execution) {
	    for (int i = 0; i < tls.length; i++) {
		if (!Elements.contains(tls[i])) {
		    throw new ComponentRuntimeException(
			    "Attempting to dispose an unknown Timeline: "
				    + tls[i]);
		}
	    }

	    // Unlike extractTimeline, this check sits outside the loop, so an uncommitted component
	    // throws even for an empty array.
	    if (committed == false) {
		throw new ComponentRuntimeException(
			"Attempting to dispose a Timeline for an uncommitted component!");
	    }
	}

	// Behaviors are disposed before their timelines, so the behavior relations and elements go
	// first.
	for (int i = 0; i < tls.length; i++) {
	    if (tls[i].hasBehaviors()) {
		this.disposeBehavior(tls[i]);
	    }
	}

	Vector<Element> etbd = new Vector<Element>();
	for (int i = 0; i < tls.length; i++) {
	    // Entries that are not BasicTimeline have only their behaviors disposed above. Nothing
	    // else is released for them.
	    if (tls[i] instanceof BasicTimeline) {
		if (((BasicTimeline) tls[i]).getTimelineExtractionRelations() != null
			&& ((BasicTimeline) tls[i])
				.getTimelineExtractionRelations().size() > 0) {
		    // The relations are retracted, then deleted, then cleared locally, so a repeat dispose
		    // does not touch them again.
		    domainManager
			    .retract(((BasicTimeline) tls[i])
				    .getTimelineExtractionRelations()
				    .toArray(new MetaAssertion[((BasicTimeline) tls[i])
					    .getTimelineExtractionRelations()
					    .size()]));
		    domainManager
			    .deleteMetaAssertion(((BasicTimeline) tls[i])
				    .getTimelineExtractionRelations()
				    .toArray(new MetaAssertion[((BasicTimeline) tls[i])
					    .getTimelineExtractionRelations()
					    .size()]));

		    ((BasicTimeline) tls[i]).getTimelineExtractionRelations()
			    .clear();
		}

		// Elements are gathered across all timelines. Each timeline is reset to not extracted, and
		// cleanUpTimeline runs before any element is deleted.
		Element[] toBeDeleted = ((BasicTimeline) tls[i])
			.getElementsToBeDeleted();
		if (toBeDeleted != null) {
		    for (int k = 0; k < toBeDeleted.length; k++) {
			etbd.add(toBeDeleted[k]);
		    }
		}

		((BasicTimeline) tls[i]).clearElementReferences();
		((BasicTimeline) tls[i]).setExtracted(false);
		// The subclass hook releases its own per-timeline data while the elements still exist.
		this.cleanUpTimeline(tls[i]);
	    } // end if
	}// end for

	// By this point the timelines are already marked as not extracted and cleaned up. A failure
	// here throws without restoring them.
	if (delElements(etbd) == false) {
	    throw new ComponentRuntimeException(
		    "Failed in deleting elements while diposing a timeline."
			    + etbd);
	}
    }// end disposeTimeline

    /**
     * Applies pending decisions to Assertions and clears all four pending lists. The relation
     * lists are discarded rather than applied here, so a caller that needs them must read them
     * through the getters before calling commit.
     */
    public void commit() {
	if (committed) {
	    throw new ComponentRuntimeException(
		    "Attempting to commit an already committed component!");
	}

	// Retractions run before additions, so a decision that sits in both pending lists ends up in
	// Assertions.
	for (Assertion assertion : toBeCommittedDecRetract) {
	    Assertions.removeElement(assertion);
	}

	for (Assertion assertion : toBeCommittedDecAdd) {
	    Assertions.add(assertion);
	}

	toBeCommittedDecAdd.clear();
	toBeCommittedDecRetract.clear();
	toBeCommittedRelAdd.clear();
	toBeCommittedRelRetract.clear();

	committed = true;
    }

    /**
     * Drops every pending change and leaves Assertions exactly as at the last commit. Calling it
     * while committed throws.
     */
    public void backtrack() {
	if (committed == true) {
	    throw new ComponentRuntimeException(
		    "Attempting to backtrack an already committed component!");
	}
	toBeCommittedDecAdd.clear();
	toBeCommittedDecRetract.clear();
	toBeCommittedRelAdd.clear();
	toBeCommittedRelRetract.clear();

	committed = true;
    }

    /**
     * Returns a snapshot array of the staged relation additions. It holds content only between a
     * staging call and the next commit or backtrack.
     */
    public MetaAssertion[] getRelationsToBeAddedToCommit() {
	return toBeCommittedRelAdd.toArray(new MetaAssertion[toBeCommittedRelAdd
		.size()]);
    }

    /**
     * Snapshot of the staged relation retractions, with the same lifetime as the additions
     * snapshot.
     */
    public MetaAssertion[] getRelationsToBeRetractedToCommit() {
	return toBeCommittedRelRetract
		.toArray(new MetaAssertion[toBeCommittedRelRetract.size()]);
    }

    // /////////////////////////////////////////////////////////////////////////
    // asserter
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Add an assertion to this component
     */

    @Override
    public Assertion add(Assertion assertion) {
	// A decision with no scope is checked against every element of the component.
	Element[] tls = assertion != null ? ((ComponentDecision) assertion)
		.getScope() : null;
	if (tls == null) {
	    tls = this.getElements();
	}

	// Under protection, a null decision returns null. Any BasicTimeline in scope that forbids
	// additions throws, and so does a foreign reasoner. Only committed decisions are in
	// Assertions, so the re-add check does not see a decision still waiting in
	// toBeCommittedDecAdd.
	if (protect_execution) {
	    if (assertion == null) {
		return null;

	    }

	    for (int i = 0; i < tls.length; i++) {
		if (tls[i] instanceof BasicTimeline
			&& ((BasicTimeline) tls[i]).canAdd() == false) {
		    throw new ComponentRuntimeException(
			    "Decision addition forbidden by timeline or behavior");
		}
	    }

	    if (!assertion.getReasoner().equals(this)) {
		throw new ComponentRuntimeException(
			"Attempt to add an unknown decision");
	    }

	    if (Assertions.contains(assertion)) {
		throw new ComponentRuntimeException(
			"Attempt to re-add a decision");
	    }
	}

	// asserter
	MetaAssertion[][] finalization = finalizeAddition(new Assertion[] { assertion });
	// A null finalization means the subclass rejected the addition: nothing is staged, committed
	// is unchanged and null is returned. Index 0 holds relations to add and index 1 relations to
	// retract.
	if (finalization != null) {
	    if (finalization[0] != null) {
		for (MetaAssertion ma : finalization[0]) {
		    toBeCommittedRelAdd.add(ma);
		}
	    }
	    if (finalization[1] != null) {
		for (MetaAssertion ma : finalization[1]) {
		    toBeCommittedRelRetract.add(ma);
		}
	    }

	    // Staging the decision clears committed, which blocks extraction and disposal until commit
	    // or backtrack.
	    toBeCommittedDecAdd.add(assertion);
	    committed = false;

	    return assertion;
	}
	return null;
    }

    @Override
    public Assertion[] add(Assertion[] decisions) {
	// Unlike the single add, a decision with a null scope throws, and every scope element is cast
	// to BasicTimeline without a type check. An empty array returns null.
	if (protect_execution) {
	    if (decisions == null) {
		return null;

	    }

	    if (decisions.length == 0) {
		return null;

	    }

	    for (int i = 0; i < decisions.length; i++) {
		if (!decisions[i].getReasoner().equals(this)) {
		    throw new ComponentRuntimeException(
			    "Attempt to add an unknown decision");
		}

		if (Assertions.contains(decisions[i])) {
		    throw new ComponentRuntimeException(
			    "Attempt to re-add a decision");
		}

		Element[] tls = ((ComponentDecision) decisions[i]).getScope();
		if (tls == null) {
		    throw new ComponentRuntimeException(
			    "Unknown scope for the decision " + decisions[i]);
		}
		for (int k = 0; k < tls.length; k++) {
		    if (((BasicTimeline) tls[k]).canAdd() == false) {
			throw new ComponentRuntimeException(
				"Decision addition forbidden by timeline or behavior");
		    }
		}
	    }
	}

	// All the decisions are handed to one finalizeAddition call, so they are staged together or
	// not at all.
	MetaAssertion[][] finalization = finalizeAddition(decisions);
	if (finalization != null) {
	    if (finalization[0] != null) {
		for (MetaAssertion ma : finalization[0]) {
		    toBeCommittedRelAdd.add(ma);
		}
	    }
	    if (finalization[1] != null) {
		for (MetaAssertion ma : finalization[1]) {
		    toBeCommittedRelRetract.add(ma);
		}
	    }
	    for (Assertion decision : decisions) {
		toBeCommittedDecAdd.add(decision);
	    } // end for
	    committed = false;

	    return decisions;
	}
	return null;
    }

    @Override
    public boolean retract(Assertion assertion) {
	// A decision can be retracted only if it is committed, meaning it is currently in Assertions.
	if (protect_execution) {
	    if (assertion == null) {
		return false;

	    }

	    if (!assertion.getReasoner().equals(this)) {
		throw new ComponentRuntimeException(
			"Attempt to retract an unknown decision");
	    }

	    if (!Assertions.contains(assertion)) {
		throw new ComponentRuntimeException(
			"Attempting to retract a not added decision");
	    }

	    // As in add, a null scope means every element of the component must allow retraction.
	    Element[] tls = ((ComponentDecision) assertion).getScope();
	    if (tls == null) {
		tls = this.getElements();
	    }

	    for (int k = 0; k < tls.length; k++) {
		if (tls[k] instanceof BasicTimeline
			&& ((BasicTimeline) tls[k]).canRetract() == false) {
		    throw new ComponentRuntimeException(
			    "Decision retraction forbidden by extracted timeline");
		}

	    }
	}

	// On success the decision goes into toBeCommittedDecRetract and leaves Assertions only at
	// commit.
	MetaAssertion[][] finalization = finalizeRetraction(new Assertion[] { assertion });
	if (finalization != null) {
	    if (finalization[0] != null) {
		for (MetaAssertion ma : finalization[0]) {
		    toBeCommittedRelAdd.add(ma);
		}
	    }
	    if (finalization[1] != null) {
		for (MetaAssertion ma : finalization[1]) {
		    toBeCommittedRelRetract.add(ma);
		}
	    }

	    toBeCommittedDecRetract.add(assertion);
	    committed = false;

	    return true;
	}
	return false;
    }

    @Override
    public boolean retract(Assertion[] decisions) {

	// Null or empty arrays return false. The scope of each decision is iterated without a null
	// check, and its elements are cast to BasicTimeline.
	if (protect_execution) {
	    if (decisions == null) {
		return false;

	    }

	    if (decisions.length == 0) {
		return false;

	    }

	    for (int i = 0; i < decisions.length; i++) {
		if (!decisions[i].getReasoner().equals(this)) {
		    throw new ComponentRuntimeException(
			    "Attempt to retract an unknown decision");
		}

		if (!Assertions.contains(decisions[i])) {
		    throw new ComponentRuntimeException(
			    "Attempting to retract a not added decision");
		}

		Element[] tls = ((ComponentDecision) decisions[i]).getScope();
		for (int k = 0; k < tls.length; k++) {
		    if (((BasicTimeline) tls[k]).canRetract() == false) {
			throw new ComponentRuntimeException(
				"Decision retraction forbidden by timeline or behavior");
		    }

		}
	    }
	}

	MetaAssertion[][] finalization = finalizeRetraction(decisions);
	if (finalization != null) {
	    if (finalization[0] != null) {
		for (MetaAssertion ma : finalization[0]) {
		    toBeCommittedRelAdd.add(ma);
		}
	    }
	    if (finalization[1] != null) {
		for (MetaAssertion ma : finalization[1]) {
		    toBeCommittedRelRetract.add(ma);
		}
	    }
	    for (Assertion decision : decisions) {
		toBeCommittedDecRetract.add(decision);
	    } // end for
	    committed = false;

	    return true;
	}
	return false;
    }

    /**
     * Stages additions and retractions in one step and picks the finalize hook from which arrays
     * are non-null. Example: add=[d1] with retract=null calls finalizeAddition. add=[] with
     * retract=[d2] passes the guards because neither is null, so it calls
     * finalizeAdditionRetraction with an empty add array.
     */
    @Override
    public boolean addRetract(Assertion[] add, Assertion[] retract) {
	if (protect_execution) {
	    // These guards reject only the cases where one side is missing and the other is null or
	    // empty. Two empty arrays still go on to finalization.
	    if (add == null && retract == null) {
		return false;
	    }
	    if (add == null && retract != null && retract.length == 0) {
		return false;
	    }
	    if (add != null && retract == null && add.length == 0) {
		return false;
	    }

	    if (add != null) {
		for (int i = 0; i < add.length; i++) {
		    if (!add[i].getReasoner().equals(this)) {
			throw new ComponentRuntimeException(
				"Attempt to add an unknown decision");
		    }

		    if (Assertions.contains(add[i])) {
			throw new ComponentRuntimeException(
				"Attempt to re-add a decision");
		    }

		    Element[] tls = ((ComponentDecision) add[i]).getScope();
		    if (tls == null) {
			throw new ComponentRuntimeException(
				"Unknown scope for the decision " + add[i]);
		    }
		    for (int k = 0; k < tls.length; k++) {
			if (((BasicTimeline) tls[k]).canAdd() == false) {
			    throw new ComponentRuntimeException(
				    "Decision addition forbidden by timeline or behavior");
			}
		    }
		}
	    }

	    if (retract != null) {
		for (int i = 0; i < retract.length; i++) {
		    if (!retract[i].getReasoner().equals(this)) {
			throw new ComponentRuntimeException(
				"Attempt to retract an unknown decision");
		    }

		    if (!Assertions.contains(retract[i])) {
			throw new ComponentRuntimeException(
				"Attempting to retract a not added decision");
		    }

		    Element[] tls = ((ComponentDecision) retract[i])
			    .getScope();
		    for (int k = 0; k < tls.length; k++) {
			if (((BasicTimeline) tls[k]).canRetract() == false) {
			    throw new ComponentRuntimeException(
				    "Decision retraction forbidden by timeline or behavior");
			}
		    }
		}
	    }
	}

	// If both arrays are null and protection is off, no hook runs, finalization stays null and
	// false is returned.
	MetaAssertion[][] finalization = null;

	if (add == null && retract != null) {
	    finalization = finalizeRetraction(retract);
	}
	if (add != null && retract == null) {
	    finalization = finalizeAddition(add);
	}
	if (add != null && retract != null) {
	    finalization = finalizeAdditionRetraction(add, retract);
	}

	// Staging is all-or-nothing, exactly as in add and retract.
	if (finalization != null) {
	    if (finalization[0] != null) {
		for (MetaAssertion ma : finalization[0]) {
		    toBeCommittedRelAdd.add(ma);
		}
	    }
	    if (finalization[1] != null) {
		for (MetaAssertion ma : finalization[1]) {
		    toBeCommittedRelRetract.add(ma);
		}
	    }

	    if (add != null) {
		for (Assertion decision : add) {
		    toBeCommittedDecAdd.add(decision);
		} // end for
	    }
	    if (retract != null) {
		for (Assertion decision : retract) {
		    toBeCommittedDecRetract.add(decision);
		} // end for
	    }
	    committed = false;

	    return true;
	}

	return false;
    }

    @Override
    public String toString() {
	// Each existing decision is prefixed with "*" if active, "DT" or "P" by its generator string,
	// and blanks otherwise.
	String s = new String();
	s = s + "SimpleComponent " + label;
	// Hook that lets subclasses append their own text. The default null appends nothing.
	String local = this.toStringLocalOutput();
	if (local != null) {
	    s = s + local;
	}
	s = s + "\n  Timelines and Behaviors:";
	for (int i = 0; i < Elements.size(); i++) {
	    s = s + "\n" + "\t\t";
	    s = s + Elements.elementAt(i);
	}
	s = s + "\n  Consistency Features:";
	for (int i = 0; i < ConsistencyFeatures.size(); i++) {
	    s = s + "\n" + "\t\t";
	    ConsistencyFeature consistencyFeature = ConsistencyFeatures
		    .elementAt(i);
	    s = s + consistencyFeature;
	}
	s = s + "\n #Existing Decisions: " + Existing_Assertions.size() + "\n";

	for (int i = 0; i < Existing_Assertions.size(); i++) {
	    Assertion a = Existing_Assertions.elementAt(i);
	    s = s + "\t";
	    if (Assertions.contains(a)) {
		s = s + "* ";
	    }
	    else if ("<DOMAIN_THEORY>".equals(a.getGenerator())) {
		s = s + "DT ";
	    } else if ("<PROBLEM>".equals(a.getGenerator())) {
		s = s + "P ";
	    } else {
		s = s + "  ";
	    }

	    s = s + a + "\n";
	}
	s = s + " #Currently Active Decisions: " + Assertions.size();
	if (Assertions.size() > 0) {
	    s = s + "\n Ids of Currently Posted Decisions: (";
	}

	for (int i = 0; i < Assertions.size(); i++) {
	    s = s + Assertions.elementAt(i).getId();
	    if (i != Assertions.size() - 1) {
		s = s + ",";
	    }
	}

	if (Assertions.size() > 0) {
	    s = s + ")";
	}

	s = s + "\n";

	// The deleted count is the number of ids issued minus the decisions that still exist. Example:
	// a counter of 10 with 7 existing decisions prints 3.
	s = s + " #Deleted Decisions: "
		+ (assertion_id_counter - Existing_Assertions.size()) + "\n";

	return s;
    }

    /**
     * Default returns null, so toString adds no local section unless a subclass overrides this.
     */
    public String toStringLocalOutput() {
	return null;
    }

    /** Interaction with domain */

    public abstract boolean areCumulativeEffectsInconsistent(
	    Vector<ComponentDecision> decisions, BasicTimeline timeline);

    /** Timeline Extractor (to extract values from Timeline) */

    /**
     * Extraction of the value scale for a timeline
     */
    protected abstract boolean computeTimeline(Timeline tl);

    /**
     * Dispose any data structure linked to this timeline
     */
    protected abstract void cleanUpTimeline(Timeline tl);

    /** GROUPING **/

    /**
     * Extraction of behaviors for a timeline
     */
    protected abstract Behavior[] computeBehaviors(Timeline tl,
	    BehaviorExtractionProcedure type);

    /*
     * asserter
     */

    /**
     * Finalization of the addition
     * 
     * @return the relations to be added (first) and to be retracted (second)
     */

    protected abstract MetaAssertion[][] finalizeAddition(
	    Assertion[] decisions);

    /**
     * Finalization of the retraction
     */
    protected abstract MetaAssertion[][] finalizeRetraction(
	    Assertion[] decisions);

    /**
     * Finalization of the addition and retraction
     */
    protected abstract MetaAssertion[][] finalizeAdditionRetraction(
	    Assertion[] decisions_to_be_added,
	    Assertion[] decisions_to_be_retracted);

    /* Utilities specific to the Component framework.
     * This can be used as is in the component or can be adapted.
     */

    /** Deletes the decisions */
    @Override
    protected boolean finalizeAssertionDeletion(Assertion[] assertions) {

	// check if no metaassertions in the problem depend on any of the
	// assertions! - ONLY IF The MetaAssertion is NOT added by the compoment
	// itself!!!!!!!!!!!!!!
	if (protect_execution) {
	    // Under protection, every assertion must be a ComponentDecision, or the call throws before
	    // anything is deleted.
	    for (int j = 0; j < assertions.length; j++) {
		if (!(assertions[j] instanceof ComponentDecision)) {
		    throw new ComponentRuntimeException(
			    "Attempting to delete an unknown type of assertion");
		}
	    }

	    Vector<Assertion> scope = new Vector<Assertion>();
	    // The domain's meta-assertions, minus those that the doomed decisions own as their
	    // relations, must not reference any doomed decision. Example: a meta-assertion m scoped on
	    // d1 blocks deleting d1 unless m is in d1's own getRelations. A null result from the
	    // domain leaves the scope empty, so nothing blocks.
	    MetaAssertion[] domma = domainManager.getExisting_MetaAssertions();
	    if (domma != null) {

		Vector<MetaAssertion> dommav = new Vector<MetaAssertion>();
		for (int k = 0; k < domma.length; k++) {
		    dommav.add(domma[k]);
		}

		for (int i = 0; i < assertions.length; i++) {
		    if (assertions[i] instanceof TRFComponentDecision) {
			for (int k = 0; k < ((TRFComponentDecision) assertions[i])
				.getRelations().size(); k++) {
			    if (dommav
				    .contains(((TRFComponentDecision) assertions[i])
					    .getRelations().elementAt(k))) {
				dommav.remove(((TRFComponentDecision) assertions[i])
					.getRelations().elementAt(k));
			    }
			}
		    }
		}

		for (int i = 0; i < dommav.size(); i++) {
		    Assertion[] scopeAssertions = dommav.elementAt(i).getScope();
		    for (int j = 0; j < scopeAssertions.length; j++) {
			if (!scope.contains(scopeAssertions[j])) {
			    scope.add(scopeAssertions[j]);
			}
		    }
		}
	    }

	    for (int i = 0; i < assertions.length; i++) {
		if (scope.contains(assertions[i])) {
		    throw new FrameworkRuntimeException(
			    "Attempting to delete a ComponentDecisions with existing MetaAssertions in the domain referring to it");
		}
	    }
	} // protect execution - ends

	// collect the elements referenced by the decisions
	Vector<Element> etbd = new Vector<Element>();
	// Collects each decision's temporal element and the elements its value marks for deletion.
	// Only the value elements are checked for duplicates.
	for (int k = 0; k < assertions.length; k++) {
	    ComponentDecision dec = (ComponentDecision) assertions[k];
	    if (dec.getTemporalElement() != null) {
		etbd.add(dec.getTemporalElement());
	    }
	    if (dec.getValue() != null) {
		// add its element references that are to be deleted too
		Element[] tbd = dec.getValue().getElementsToBeDeleted();
		if (tbd != null) {
		    for (int j = 0; j < tbd.length; j++) {
			if (!etbd.contains(tbd[j])) {
			    etbd.add(tbd[j]);
			}
		    }
		}
	    }
	}

	// The relations owned by each TRFComponentDecision are gathered so they can be deleted
	// together with the decision.
	Vector<MetaAssertion> matbd = new Vector<MetaAssertion>();
	for (int k = 0; k < assertions.length; k++) {
	    if (assertions[k] instanceof TRFComponentDecision) {
		TRFComponentDecision dec = (TRFComponentDecision) assertions[k];
		if (dec.getRelations() != null) {
		    for (int m = 0; m < (dec.getRelations()).size(); m++) {
			matbd.add((MetaAssertion) dec.getRelations().elementAt(m));
		    } // end for
		} // end if
	    }
	}

	// Elements are grouped by their owning Reasoner so that each reasoner is asked and told once.
	Hashtable<Reasoner, Vector<Element>> ttd = new Hashtable<Reasoner, Vector<Element>>();
	for (int i = 0; i < etbd.size(); i++) {
	    Reasoner r = etbd.elementAt(i).getReasoner();
	    if (ttd.containsKey(r)) {
		ttd.get(r).add(etbd.elementAt(i));
	    } else {
		Vector<Element> vec = new Vector<Element>();
		vec.add(etbd.elementAt(i));
		ttd.put(r, vec);
	    }
	}

	// The relations are deleted before the canBeDeleted check below and the result is ignored, so
	// a false return still leaves them deleted.
	delRelations(matbd);

	// Every reasoner is asked first, so no element is deleted if any reasoner refuses.
	if (protect_execution) {
	    // possible failure if some of the elements are referenced by the
	    // domain/other components
	    Enumeration<Reasoner> e = ttd.keys();
	    while (e.hasMoreElements()) {
		Reasoner r = e.nextElement();
		Vector<Element> v = ttd.get(r);
		if (!r.canBeDeleted(v.toArray(new Element[v.size()]))) {
		    return false;
		}
	    }
	}

	// Hashtable key order is unspecified, so the order in which reasoners delete is not fixed.
	Enumeration<Reasoner> e = ttd.keys();
	while (e.hasMoreElements()) {
	    Reasoner r = e.nextElement();
	    Vector<Element> v = ttd.get(r);
	    r.deleteElement(v.toArray(new Element[v.size()]));
	}

	return true;
    }

    /** delete elements etbd */
    protected boolean delElements(Vector<Element> etbd) {
	// An empty list succeeds at once without asking any reasoner.
	if (etbd.isEmpty()) {
	    return true;
	}

	// Example: e1 and e2 owned by R1 and e3 owned by R2 give R1 the list [e1,e2] and R2 the list
	// [e3].
	Hashtable<Reasoner, Vector<Element>> ttd = new Hashtable<Reasoner, Vector<Element>>();
	for (int i = 0; i < etbd.size(); i++) {
	    Reasoner r = etbd.elementAt(i).getReasoner();
	    if (ttd.containsKey(r)) {
		ttd.get(r).add(etbd.elementAt(i));
	    } else {
		Vector<Element> vec = new Vector<Element>();
		vec.add(etbd.elementAt(i));
		ttd.put(r, vec);
	    }
	}

	// All-or-nothing: a single refusal returns false before any reasoner deletes.
	if (protect_execution) {
	    // possible failure if some of the elements are referenced by the
	    // domain/other components
	    Enumeration<Reasoner> e = ttd.keys();
	    while (e.hasMoreElements()) {
		Reasoner r = e.nextElement();
		Vector<Element> v = ttd.get(r);
		if (!r.canBeDeleted(v.toArray(new Element[v.size()]))) {
		    return false;
		}
	    }
	}

	Enumeration<Reasoner> e = ttd.keys();
	while (e.hasMoreElements()) {
	    Reasoner r = e.nextElement();
	    Vector<Element> v = ttd.get(r);
	    r.deleteElement(v.toArray(new Element[v.size()]));
	}

	return true;
    }

    /** delete relations reltbd */
    protected boolean delRelations(Vector<MetaAssertion> reltbd) {

	// Always forwards to the domain manager, including an empty array, and returns its result
	// unchanged.
	return domainManager.deleteMetaAssertion(reltbd
		.toArray(new MetaAssertion[reltbd.size()]));
    }

    /** ---------------------------------------- */

    /**
     * It orders independent assertions in the same way of their temporal
     * elements. Returns null if two decisions are not explicitly ordered.
     */
    public LinkedList<ComponentDecision> getOrderedDecisions(Timeline tl) {
	// Insertion-sorts the timeline's decisions by comparing them temporally. It returns null as
	// soon as any pair is not forced into an order. The first assertion seeds the chain, so an
	// empty array throws on index 0.
	Assertion[] assertions = getAssertionsWithScope(tl);
	LinkedList<ComponentDecision> orderedChain = new LinkedList<ComponentDecision>();
	orderedChain.add((ComponentDecision) assertions[0]);

	for (int i = 1; i < assertions.length; i++) { // rep for each assertion
	    boolean found = false;
	    int position_to_put_in = 0;
	    // position_to_put_in counts the chain entries the new decision comes after, and the scan
	    // stops at the first entry it comes before. Example: with chain [A,B,C] and X after A and
	    // B but before C, position is 2, giving [A,B,X,C].
	    for (int k = 0; k < orderedChain.size() && !found; k++) {
		int position = compare(assertions[i], orderedChain.get(k));
		if (position == 0) {
		    if (verbose) {
			System.out
				.println("[BasicComponent] Not ordered decisions because "
					+ assertions[i]
					+ " and "
					+ orderedChain.get(k)
					+ " are not ordered");
		    }
		    return null;
		}
		if (position == 1) {
		    position_to_put_in++;
		}// end if
		if (position == -1) {
		    found = true;
		}
	    }// end for
	     // adding assertion to the chain
	    orderedChain.add(position_to_put_in,
		    (ComponentDecision) assertions[i]);
	}// end for

	return orderedChain;
    }

    /*
     * compare cd1 to cd2 cd1 before cd2 => -1 cd1 after cd2 => 1 otherwise 0
     */
    private int compare(Assertion cd1, Assertion cd2) {
	// Uses time-point distance queries. If the minimum distance from cd1's end to cd2's start is
	// at least 0, cd1 is before cd2. A minimum of exactly 0, where cd1 may end just as cd2 starts,
	// still counts as before.
	TemporalModule tm = this.temporalReasoner;

	if (cd1 instanceof TRFComponentDecision
		&& cd2 instanceof TRFComponentDecision) {

	    // before
	    TPDistance bef = (TPDistance) tm
		    .createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
	    bef.setTi(((TimeInterval) ((TRFComponentDecision) cd1)
		    .getTemporalElement()).getTo());
	    bef.setTj(((TimeInterval) ((TRFComponentDecision) cd2)
		    .getTemporalElement()).getFrom());
	    tm.askQuery(bef);
	    if (bef.getMin() >= 0) {
		return -1;
	    }

	    // after
	    TPDistance aft = (TPDistance) tm
		    .createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
	    // The mirrored query measures from cd2's end to cd1's start to decide whether cd1 is after
	    // cd2.
	    aft.setTi(((TimeInterval) ((TRFComponentDecision) cd2)
		    .getTemporalElement()).getTo());
	    aft.setTj(((TimeInterval) ((TRFComponentDecision) cd1)
		    .getTemporalElement()).getFrom());
	    tm.askQuery(aft);
	    if (aft.getMin() >= 0) {
		return 1;
	    }
	} else {
	    // Only TRFComponentDecision pairs with TimeInterval temporal elements can be compared. Any
	    // other type throws here.
	    throw new ComponentRuntimeException("Not allowed decisions: "
		    + cd1 + " " + cd2);
	}

	// Neither order is forced, for example when the intervals may overlap, so the pair counts as
	// unordered.
	return 0;
    }

}// class end
