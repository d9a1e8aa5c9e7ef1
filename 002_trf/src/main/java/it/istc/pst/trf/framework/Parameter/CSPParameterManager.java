package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.parameters.ParameterQuery;
import it.istc.pst.trf.kernel.parameters.ParameterType;

import java.util.Vector;

/**
 * @description The class <code>CSPParameterManager</code> is a
 *              <code>ParameterManager</code> for the modeling and reasoning of
 *              parameter constraints through an underlying CSP solver.
 * 
 * @see ParameterType
 * @see Assertion
 */
public class CSPParameterManager extends ParameterManager {
    /*
     * DATA Description: ---- 1) solver: the solver used by the manager for the
     * reasoning process
     * 
     * 2) generic_integer: default numeric data type if not specified (used when
     * reading data)
     */

    // Reference to underlying solver
    private CSPSolver solver;

    // generic numeric type in case we don't specify it
    private NumericParameterType generic_integer;

    /**
     * Constructor. Initializes data and data structures
     */
    public CSPParameterManager() {

        // init data
        this.solver = new ChocoWrapper();

        // set generic
        NumericParameterType generic_int = new NumericParameterType(this);
        // A single NumericParameterType instance is shared by every numeric parameter that
        // setParameterData finds without a type.
        this.generic_integer = generic_int;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public Assertion[] cloneAssertion(Assertion[] a) {
        return null;
    }

    @Override
    public Element[] cloneElement(Element[] e) {
        return null;
    }

    @Override
    protected boolean finalizeElementDeletion(Element[] elements) {

        // The type check runs only when protect_execution is set. When it is off, elements that
        // are neither Numeric nor Enumeration are skipped by the collection loop below rather than
        // rejected.
        if (this.protect_execution) {

            // type check
            for (int j = 0; j < elements.length; j++) {
                if (!(elements[j] instanceof Numeric)
                        && !(elements[j] instanceof Enumeration)) {
                    throw new ParameterRuntimeException(
                            "Attempting to delete an unknown type of assertion");
                }
            }
        }

        /*
         * NOTE: for what it concerns the numeric and enumeration domains,
         * parameters are wrappers for the variables in the solver network. If
         * we delete a variable which is also present in other parameter, then
         * deleting it from the network will compromise the correct behavior of
         * the planner.
         */

        // create vector with parameters to delete
        Vector<CSPParameter> toRemove = new Vector<CSPParameter>();

        // collect the non-shallow Numeric and Enumeration parameters
        for (int i = 0; i < elements.length; i++) {
            // Shallow parameters are never registered with the solver (see setParameterData), so
            // only non-shallow ones have a network variable to delete.
            if ((elements[i] instanceof Numeric && !(elements[i] instanceof ShallowNumeric))
                    || (elements[i] instanceof Enumeration && !(elements[i] instanceof ShallowEnumeration))) {
                toRemove.add((CSPParameter) elements[i]);
            }
        }

        if (toRemove.size() > 0) {
            Vector<CSPParameter> toRemovefromNw = new Vector<CSPParameter>();
            // Check which parameters we can remove. If a parameter has the
            // same underlying id of other and the parameters are not the
            // same, the ID must not be deleted from the network
            for (int j = 0; j < toRemove.size(); j++) {
                // A parameter goes to the solver only if no other, non-equal parameter in this
                // same batch has the same underlying reference. For example, A and B share
                // reference r and are deleted together: both are kept out of toRemovefromNw, so r
                // stays in the network. A lone C with its own reference is removed. Parameters
                // outside the batch are not compared.
                boolean found = false;
                for (int i = 0; i < toRemove.size(); i++) {
                    if (toRemove.elementAt(i).getUnderlyingReference()
                            .equals(toRemove.elementAt(j)
                                    .getUnderlyingReference())) {
                        if (!toRemove.elementAt(i).equals(toRemove.elementAt(j))) {
                            found = true;
                        }
                    }
                }
                if (!found) {
                    toRemovefromNw.add(toRemove.elementAt(j));
                }
            }

            this.solver.removeParameter(toRemovefromNw
                    .toArray(new CSPParameter[toRemovefromNw.size()]));
            // Both branches return true. The return value never reports whether anything was
            // removed from the solver.
            return true;
        }

        return true;
    }

    @Override
    protected boolean finalizeAssertionDeletion(Assertion[] assertions) {
        return true;
    }

    @Override
    public Assertion add(Assertion a) {
        if (this.protect_execution) {

            // type check
            if (!(a instanceof CSPConstraint)) {
                throw new ParameterRuntimeException(
                        "Attempting to add an unknown type of assertion!");
            }

            // check shallow
            if (((CSPConstraint) a).isShallow()) {
                throw new ParameterRuntimeException(
                        "Attempting to add a shallow parameter constraint!");
            }

            // Under protect_execution a constraint must already be in Existing_Assertions and not
            // yet in Assertions. Assertions holds the currently posted constraints.
            if (!super.Existing_Assertions.contains(a)) {
                throw new ParameterRuntimeException(
                        "Attempting to add an unknown parameter constraint!");
            }

            if (super.Assertions.contains(a)) {
                throw new ParameterRuntimeException(
                        "Attempting to re-add a parameter constraint!");
            }
        }

        if (this.verbose) {
            System.out
                    .println("[CSPParameterManager] Adding " + a
                            + ".");
        }

        // Assertions is updated only after the solver accepts the constraint. On rejection this
        // returns null and the repository is left unchanged.
        if (this.solver.addConstraint((CSPConstraint) a)) {
            // add to the repository of currently posted constraints
            super.Assertions.addElement((CSPConstraint) a);

            // done
            return a;

        } else {
            return null;
        }
    }

    @Override
    public Assertion[] add(Assertion[] a) {

        // Every element is validated before anything is posted. One bad element throws and leaves
        // both the solver and Assertions untouched.
        if (this.protect_execution) {

            for (int i = 0; i < a.length; i++) {

                // type check
                if (!(a[i] instanceof CSPConstraint)) {
                    throw new ParameterRuntimeException(
                            "Attempting to add an unknown type of assertion!");
                }

                // check shallow
                if (((CSPConstraint) a[i]).isShallow()) {
                    throw new ParameterRuntimeException(
                            "Attempting to add a shallow parameter constraint!");
                }

                if (!super.Existing_Assertions.contains(a[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to add an unknown parameter constraint!");
                }

                if (super.Assertions.contains(a[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to re-add a parameter constraint!");
                }
            }
        }

        if (this.verbose) {
            System.out.print("[CSPParameterManager] Adding: \n");
            for (int k = 0; k < a.length; k++) {
                System.out.print("\t" + a[k] + "\n");
            }
        }

        // post constraints to underlying solver
        if (this.solver.addConstraint(a)) {
            // add to the repository of currently posted constraints
            for (int i = 0; i < a.length; i++) {
                // Either all constraints are recorded as posted or none are, depending on the
                // single result from the solver.
                super.Assertions.addElement((CSPConstraint) a[i]);
            }

            // done
            return a;

        } else {

            return null;
        }
    }

    @Override
    public boolean retract(Assertion a) {
        if (this.protect_execution) {

            // type check
            if (!(a instanceof CSPConstraint)) {
                throw new ParameterRuntimeException(
                        "Attempting to reract an unknown type of assertion!");
            }

            // check shallow
            if (((CSPConstraint) a).isShallow()) {
                throw new ParameterRuntimeException(
                        "Attempting to retract a shallow parameter constraint!");
            }

            if (!super.Existing_Assertions.contains(a)) {
                throw new ParameterRuntimeException(
                        "Attempting to retract an unknown parameter constraint!");
            }

            if (!super.Assertions.contains(a)) {
                throw new ParameterRuntimeException(
                        "Attempting to retract a no added parameter constraint!");
            }
        }

        // Unlike add, retract drops the constraint from Assertions first and then calls the
        // solver. It returns true whatever removeConstraint reports.
        if (this.verbose) {
            System.out.println("[CSPParameterManager] Retracting "
                    + a + ".");
        }

        // delete from the repository of currently posted constraints
        super.Assertions.remove((CSPConstraint) a);

        // retract constraint from underlying solver
        this.solver.removeConstraint((CSPConstraint) a);

        // done
        return true;
    }

    @Override
    public boolean retract(Assertion[] a) {
        if (this.protect_execution) {
            for (int i = 0; i < a.length; i++) {

                // type check
                if (!(a[i] instanceof CSPConstraint)) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract an unknown type of assertion!");
                }

                // check shallow
                if (((CSPConstraint) a[i]).isShallow()) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract a shallow parameter constraint!");
                }

                if (!super.Existing_Assertions.contains(a[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract an unknown parameter constraint!");
                }

                if (!super.Assertions.contains(a[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract a not added parameter constraint!");
                }
            }
        }

        if (this.verbose) {
            System.out.print("[CSPParameterManager] Retracting: \n");
            for (int k = 0; k < a.length; k++) {
                System.out.print("\t" + a[k] + "\n");
            }
        }

        // delete from the repository of currently posted constraints
        for (int i = 0; i < a.length; i++) {
            // The repository is emptied of the whole batch before the solver call. The method
            // returns true regardless of the solver's result.
            super.Assertions.remove((CSPConstraint) a[i]);
        }

        // retract constraints from underlying solver
        this.solver.removeConstraint(a);

        return true;
    }

    @Override
    public boolean addRetract(Assertion[] add, Assertion[] ret) {

        // Both arrays are fully validated before the solver is touched, so a bad element on either
        // side throws with no partial change.
        if (this.protect_execution) {

            // ----------------------- add
            // -----------------------------------

            for (int i = 0; i < add.length; i++) {

                // type check
                if (!(add[i] instanceof CSPConstraint)) {
                    throw new ParameterRuntimeException(
                            "Attempting to add an unknown type of assertion!");
                }

                // check shallow
                if (((CSPConstraint) add[i]).isShallow()) {
                    throw new ParameterRuntimeException(
                            "Attempting to add a shallow parameter constraint!");
                }

                if (!super.Existing_Assertions.contains(add[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to add an unknown parameter constraint!");
                }

                if (super.Assertions.contains(add[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to re-add a parameter constraint!");
                }
            }

            // ----------------------- retract
            // -----------------------------------
            for (int i = 0; i < ret.length; i++) {

                // type check
                if (!(ret[i] instanceof CSPConstraint)) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract an unknown type of assertion!");
                }

                // check shallow
                if (((CSPConstraint) ret[i]).isShallow()) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract a shallow parameter constraint!");
                }

                if (!super.Existing_Assertions.contains(ret[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract an unknown parameter constraint!");
                }

                if (!super.Assertions.contains(ret[i])) {
                    throw new ParameterRuntimeException(
                            "Attempting to retract a not added parameter constraint!");
                }
            }
        }

        if (this.verbose) {
            System.out.print("[CSPParameterManager] Adding/Retracting: \n");
            for (int k = 0; k < add.length; k++) {
                System.out.print("\t(+)" + add[k] + "\n");
            }
            for (int k = 0; k < ret.length; k++) {
                System.out.print("\t(-)" + ret[k] + "\n");
            }
        }

        // There are four cases. Add only, retract only, both in one addRemoveConstraint call, or
        // nothing. In each case the repository changes only when the solver call returns true.
        if (add.length > 0 && ret.length == 0) {

            // add constraints to underlying solver
            if (this.solver.addConstraint(add)) {
                // add to the repository of currently posted constraints
                for (int i = 0; i < add.length; i++) {
                    super.Assertions.addElement((CSPConstraint) add[i]);
                }
            } else {
                return false;
            }
            return true;

        } else if (add.length == 0 && ret.length > 0) {

            // remove constraints from underlying solver
            if (this.solver.removeConstraint(ret)) {
                // delete from the repository of currently posted constraints
                for (int i = 0; i < ret.length; i++) {
                    super.Assertions.removeElement((CSPConstraint) ret[i]);
                }
            } else {
                return false;
            }
            return true;

        } else if (add.length > 0 && ret.length > 0) {
            // add-remove constraints to underlying solver
            if (this.solver.addRemoveConstraint(add, ret)) {

                // add to constraints to the repository of currently posted
                // constraints
                for (int i = 0; i < add.length; i++) {
                    // Additions are recorded before removals. Under protect_execution the checks
                    // above keep the two arrays disjoint, since an added constraint cannot already
                    // be posted and a retracted one must be.
                    super.Assertions.addElement((CSPConstraint) add[i]);
                }
                // delete from the repository of currently posted constraints
                for (int i = 0; i < ret.length; i++) {
                    super.Assertions.removeElement((CSPConstraint) ret[i]);
                }
            } else {
                return false;
            }
            return true;
        }

        // Both arrays are empty, so the solver is not called.
        return true; // nothing to do
    }

    @Override
    public Element askQuery(ElementQuery q) {

        // if query is ParCExists: check whether a posted constraint exists
        // between the two parameters
        if (q instanceof ParCExists) {

            // set to false by default
            ((ParCExists) q).setExists(false);

            // Exists is set to true at the first posted constraint whose scope contains both Pi
            // and Pj, and it stays false if there is none. Parameters are compared with equals,
            // and the order of Pi and Pj does not matter.
            for (int i = 0; i < super.Assertions.size(); i++) {

                CSPConstraint lpc = (CSPConstraint) super.Assertions
                        .elementAt(i);

                Element[] scope = lpc.getScope();

                boolean found_i = false;
                boolean found_j = false;

                for (int j = 0; j < scope.length; j++) {

                    if (((CSPParameter) scope[j])
                            .equals(((ParCExists) q).getPi())) {
                        found_i = true;
                    }

                    if (((CSPParameter) scope[j])
                            .equals(((ParCExists) q).getPj())) {
                        found_j = true;
                    }
                }

                if (found_i && found_j) {
                    ((ParCExists) q).setExists(true);
                    return null;
                }
            }
        }

        // All results are written into the query object. askQuery itself always returns null.
        if (q instanceof ParameterAllowedValues || q instanceof ProblemSolution
                || q instanceof ExistSolution
                || q instanceof NumberOfSolutions) {

            if (q instanceof ParameterAllowedValues) {
                CSPParameter par = ((ParameterAllowedValues) q)
                        .getP();
                // A singleton is answered without the solver: a Numeric gets lb = ub = its value,
                // and an Enumeration gets a one-element value array.
                if (par.isSingleton()) {

                    if (par instanceof Numeric) {
                        ((ParameterAllowedValues) q)
                                .setLb((Long) ((Numeric) par).getValue());
                        ((ParameterAllowedValues) q)
                                .setUb((Long) ((Numeric) par).getValue());
                    }

                    if (par instanceof Enumeration) {
                        ((ParameterAllowedValues) q)
                                .setValues(new String[] { (String) ((Enumeration) par)
                                        .getValue() });
                    }
                    return null;
                }
            }

            // pass query to the solver
            this.solver.askQuery((ParameterQuery) q);
        }

        // if query is CanUnify
        if (q instanceof CanUnify) {

            // check if it is :
            // NUMERIC - NUMERIC
            // ENUMERATION - ENUMERATION
            // PARAMETERS
            CSPParameter pi = (CSPParameter) ((CanUnify) q).getPi();
            CSPParameter pj = (CSPParameter) ((CanUnify) q).getPj();

            ParameterType pti = pi.getParameterType();
            ParameterType ptj = pj.getParameterType();

            // Unification is possible only when both types are numeric or both are enumerations.
            // Any mixed pair answers false.
            if (!(pti instanceof NumericParameterType)
                    || !(ptj instanceof NumericParameterType)) {
                if (!(pti instanceof EnumerationParameterType)
                        || !(ptj instanceof EnumerationParameterType)) {
                    ((CanUnify) q).setCanUnify(false);
                    return null;
                }
            }

            // Enumeration parameters with different types cannot unify.
            // Otherwise:
            // a) both singleton: true if their values are equal
            // b) one of them is singleton: true if the other has an allowed
            // value equal to the singleton value

            if (pti instanceof EnumerationParameterType
                    && !pti.equals(ptj)
                    && !((CanUnify) q).getPj().getParameterType()
                            .equals(((CanUnify) q).getPi().getParameterType())) {
                ((CanUnify) q).setCanUnify(false);
                return null;
            }

            // Two singletons unify exactly when their values are equal.
            if (pi.isSingleton() && pj.isSingleton()) {
                ((CanUnify) q).setCanUnify(pi.getValue().equals(pj.getValue()));
                return null;
            }

            // A shallow numeric has no solver variable, so the test uses the type bounds as
            // intervals. For example, [0,10] and [5,20] overlap, so the answer is true. [0,4] and
            // [5,20] do not, so it is false.
            if (((pi instanceof Numeric && pi.isShallow()) || (pj instanceof Numeric && pj
                    .isShallow()))) {

                if (((NumericParameterType) pti).getLb() <= ((NumericParameterType) ptj)
                        .getUb()
                        && ((NumericParameterType) pti).getUb() >= ((NumericParameterType) ptj)
                                .getLb()) {
                    ((CanUnify) q).setCanUnify(true);
                } else {
                    ((CanUnify) q).setCanUnify(false);
                }
                return null;
            }

            // A shallow enumeration has no solver variable to consult, so it is always reported as
            // able to unify.
            if (((pi instanceof Enumeration && pi.isShallow()) || (pj instanceof Enumeration && pj
                    .isShallow()))) {

                ((CanUnify) q).setCanUnify(true);

                return null;
            }

            // When exactly one side is a singleton, the free side's allowed values are fetched and
            // the singleton value is looked up among them.
            if ((!pi.isSingleton() && pj.isSingleton())
                    || (pi.isSingleton() && !pj.isSingleton())) {

                CSPParameter singleton = null;
                CSPParameter free = null;

                if (pi.isSingleton()) {
                    singleton = pi;
                    free = pj;
                } else {
                    singleton = pj;
                    free = pi;
                }

                // This recursive query goes through the ParameterAllowedValues branch above.
                // Because free is not a singleton, it reaches solver.askQuery.
                ParameterAllowedValues pav = (ParameterAllowedValues) this
                        .createElementQuery(ParameterElementQueryType.VALUES);
                pav.setP(free);
                this.askQuery(pav);
                if (free instanceof Enumeration) {

                    String[] vals = pav.getValues();
                    // lookup for can unify
                    for (int i = 0; i < vals.length; i++) {
                        if (vals[i].equals(singleton.getValue())) {
                            ((CanUnify) q).setCanUnify(true);
                            return null;
                        }
                    }
                    ((CanUnify) q).setCanUnify(false);
                    return null;

                } else if (free instanceof Numeric) {

                    // Numeric values are handled as Long here and in the singleton branch of
                    // ParameterAllowedValues.
                    Long value = (Long) singleton.getValue();

                    if (value >= pav.getLb() && value <= pav.getUb()) {
                        ((CanUnify) q).setCanUnify(true);
                    } else {
                        ((CanUnify) q).setCanUnify(false);
                    }
                    return null;
                }
            }

            // pass query to the solver
            this.solver.askQuery((ParameterQuery) q);
        }

        return null;
    }

    /**
     * Extracts a solution from the underlying solver. The policy of selection of a
     * solution (if the underlying solver allows it) is determined by the policy of
     * the solver.
     */
    public boolean extractSolution() {
        // This returns the solver's own result from solve, typically false when no solution is
        // found.
        return this.solver.solve();
    }

    /**
     * Rolls-back a solution (if any) of the underlying solver.
     */
    public void extractSolutionRollBack() {
        // Intended to follow extractSolution, to undo the solution the solver committed.
        this.solver.unroll();
    }

    /**
     * @description Assigns the generic numeric type to numeric parameters
     *              without a type and registers the parameter to the
     *              underlying solver, unless it is a ShallowNumeric or
     *              ShallowEnumeration.
     * @param p
     *            the parameter to set up
     */
    public void setParameterData(CSPParameter p) {

        // check data type
        if (p instanceof Numeric || p instanceof ShallowNumeric) {

            // Only numeric parameters receive the generic type. An untyped enumeration is left as
            // it is.
            if (p.getParameterType() == null) {
                p.setParameterType(this.generic_integer);
            }
        }

        // Shallow parameters are kept out of the solver network. finalizeElementDeletion relies on
        // this by not removing them.
        if (!(p instanceof ShallowNumeric)
                && !(p instanceof ShallowEnumeration)) {

            // register parameter to underlying solver
            this.solver.addParameter(p);
        }
    }

    public CSPSolver getUnderlyingSolver() {
        return this.solver;
    }

    @Override
    public String toString() {
        String s = new String("CSPParameterManager - Id = " + this.id + "\n");

        s += " #Parameter Types: " + super.parameter_types.size() + "\n";
        for (int i = 0; i < super.parameter_types.size(); i++) {
            s += "\t" + super.parameter_types.elementAt(i) + "\n";
        }

        s += " #Parameters: " + super.Elements.size() + "\n";
        for (int i = 0; i < super.Elements.size(); i++) {
            s += "\t" + super.Elements.elementAt(i) + "\n";
        }

        s += " #Existing Assertions: " + super.Existing_Assertions.size()
                + "\n";
        for (int i = 0; i < super.Existing_Assertions.size(); i++) {
            s += "\t" + super.Existing_Assertions.elementAt(i) + "\n";
        }

        s += " #Currently Posted Assertions: " + super.Assertions.size();
        // The id list is printed only when there are posted assertions. Otherwise the line ends
        // after the count.
        if (super.Assertions.size() > 0) {
            s += "\n Ids of Currently Posted Assertions: (";
        }
        for (int i = 0; i < super.Assertions.size(); i++) {
            s += super.Assertions.elementAt(i).getId();
            if (i != super.Assertions.size() - 1) {
                s += ",";
            }
        }

        if (super.Assertions.size() > 0) {
            s += ")";
        }
        s += "\n";

        // The deleted counts are ids issued minus items still present. For example,
        // element_id_counter 10 with 7 elements gives 3 deleted.
        s += " #Deleted elemets: "
                + (this.element_id_counter - super.Elements.size()) + "\n";
        s += " #Deleted Assertions: "
                + (this.assertion_id_counter - super.Existing_Assertions.size())
                + "\n";

        s += "Underlying solver: \n" + this.solver;

        return s;
    }
}
