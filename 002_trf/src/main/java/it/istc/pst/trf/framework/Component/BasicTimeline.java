/*
 * A timeline that can be snapshotted and rolled back, with flags that gate which edits are
 * allowed. getStatus wraps the current state in a TimelineStatusData. restoreStatus copies that
 * state back: first the extracted and hasBehaviors flags, then the extraction lists and behaviors
 * those flags cover, and last the subclass's local data. discardStatus hands the snapshot to its
 * own cleanUp. Subclasses supply value, decision and pulse access and the local data that is saved
 * and restored.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Common.Recoverable;
import it.istc.pst.trf.framework.Common.StatusData;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.TimelineRuntimeException;

import java.util.Vector;

public abstract class BasicTimeline extends Timeline implements
		Recoverable {

	/**
	 * Starts false; while it is false, getTimelineExtractionRelations returns null.
	 */
	protected boolean active;

	/**
	 * Both lists are replaced with new vectors, not cleared, when restoreStatus rebuilds them.
	 */
	protected Vector<MetaAssertion> fromTimelineExtraction;
	protected Vector<MetaAssertion> fromBehaviorExtraction;

	/**
	 * Permission flags all start true; they are only read back through the can... getters.
	 */
	protected boolean canRetract = true;
	protected boolean canAdd = true;
	protected boolean canDelete = true;
	protected boolean can_reextract_tl = true;
	protected boolean can_reextract_beh = true;

	public BasicTimeline(Reasoner c, int id) {
		super(c, id);

		fromTimelineExtraction = new Vector<MetaAssertion>();
		fromBehaviorExtraction = new Vector<MetaAssertion>();

	}

	public String getName() {
		return label;
	}

	public void setName(String newVal) {
		label = newVal;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Returns the live vector, so callers that add to it change this timeline. Returns null when
	 * the timeline is inactive, so callers must check.
	 */
	public Vector<MetaAssertion> getTimelineExtractionRelations() {
		if (active) {
			return fromTimelineExtraction;

		} else {
			return null;
		}
	}

	public Vector<MetaAssertion> getBehaviorExtractionRelations() {
		return fromBehaviorExtraction;
	}

	public boolean canAdd() {
		return canAdd;
	}

	public void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}

	public boolean canDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Refuses only when the timeline is extracted and the flag has been cleared. Example:
	 * extracted=false with canRetract=false still returns true.
	 */
	public boolean canRetract() {
		if (extracted) {
			if (!canRetract) {
				return false;
			}
		}
		return true;
	}

	public void setCanRetract(boolean canRetract) {
		this.canRetract = canRetract;
	}

	public boolean canReExtractTimeline() {
		return can_reextract_tl;
	}

	public void setCanReExtractTimeline(boolean canTimeline) {
		this.can_reextract_tl = canTimeline;
	}

	public boolean canReExtractBehavior() {
		return can_reextract_beh;
	}

	public void setCanReExtractBehavior(boolean canBehavior) {
		this.can_reextract_beh = canBehavior;
	}

	public abstract BasicValue getValueAt(int i);

	public abstract ComponentDecision[] getReferenceDecisionAt(int i);

	public abstract Object getPulseAt(int i);

	public abstract int getLastPulse();

	protected abstract Object getLocalData();

	protected abstract void setLocalData(Object dat);

	public StatusData getStatus() {
		TimelineStatusData ret = new TimelineStatusData(this);
		return ret;
	}

	/**
	 * Accepts only TimelineStatusData. Any other StatusData throws TimelineRuntimeException before
	 * any field changes.
	 */
	public void restoreStatus(StatusData status) {
		if (!(status instanceof TimelineStatusData)) {
			throw new TimelineRuntimeException(
					"Not applicable status to recover");
		}
		// The flags are restored first because they decide which of the blocks below run.
		extracted = ((TimelineStatusData) status).isExtracted();
		hasBehaviors = ((TimelineStatusData) status).hasBehaviors();
		// When the snapshot is not extracted, fromTimelineExtraction is left as it was, not
		// emptied.
		if (extracted) {
			fromTimelineExtraction = new Vector<MetaAssertion>();
			for (int i = 0; i < ((TimelineStatusData) status)
					.getFromTimelineExtraction().length; i++) {
				fromTimelineExtraction.add(((TimelineStatusData) status)
						.getFromTimelineExtraction()[i]);
			}
		}

		// The behavior extraction list and the behaviors array are rebuilt only together and only
		// when hasBehaviors is true. Otherwise both stay as they are.
		if (hasBehaviors) {
			fromBehaviorExtraction = new Vector<MetaAssertion>();
			for (int i = 0; i < ((TimelineStatusData) status)
					.getFromBehaviorExtraction().length; i++) {
				fromBehaviorExtraction.add(((TimelineStatusData) status)
						.getFromBehaviorExtraction()[i]);
			}
			// A fresh array is allocated, so later changes to this timeline's array do not write
			// into the snapshot's array.
			behaviors = new BasicBehavior[((TimelineStatusData) status)
					.getBehaviors().length];
			for (int i = 0; i < ((TimelineStatusData) status).getBehaviors().length; i++) {
				behaviors[i] =
						((TimelineStatusData) status).getBehaviors()[i];
			}

		}

		// Local data is restored last, after the inherited fields, whatever hasBehaviors and
		// extracted say.
		setLocalData(((TimelineStatusData) status).getInternalData());
	}

	/**
	 * Releases the snapshot's contents; this timeline itself is not touched.
	 */
	public void discardStatus(StatusData status) {
		status.cleanUp();
	}
}
