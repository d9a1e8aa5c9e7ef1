/*
 * A predicate: a signature plus an optional vector of parameters. The ground and shallow flags are
 * derived from those parameters. setParameters recomputes the flags from the parameter kinds and
 * whether each is a singleton. The copying constructor asks the signature for a fresh instance
 * with the same parameter names. It copies over singleton shallow values and marks unresolved
 * shallow ones depending on whether it is instantiating. canUnify checks the signatures and then,
 * position by position, asks each parameter's ParameterManager a CAN_UNIFY query. equals compares
 * only signatures.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.CanUnify;
import it.istc.pst.trf.framework.Parameter.ParameterElementQueryType;
import it.istc.pst.trf.framework.Parameter.ShallowEnumeration;
import it.istc.pst.trf.framework.Parameter.ShallowNumeric;
import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterManager;

import java.util.Vector;

public class Predicate {

    /**
     * A null Parameters vector means the predicate has no parameters, and getParameters then
     * returns null.
     */
    private PredicateSignature type;
    private Vector<Parameter> Parameters;
    /**
     * Ground means every parameter is a singleton. Shallow means every parameter is a
     * ShallowNumeric or ShallowEnumeration that is not yet a singleton.
     */
    private boolean isGround = false;
    private boolean isShallow = false;

    /**
     * Parameters stays null here. The predicate counts as ground only when the signature declares
     * no parameter types.
     */
    public Predicate(PredicateSignature type) {
        this.type = type;
        if (type.getParameterTypes().size() == 0) {
            isGround = true;
        }
    }

    /**
     * Builds a predicate with new parameters from p's signature, named like p's parameters. The
     * instantiate flag decides whether unresolved shallow parameters stay shallow.
     */
    public Predicate(Predicate p, boolean instantiate) {
        Parameter[] ppars = p.getParameters();
        // A parameterless source gives a ground copy that shares its signature.
        if (ppars == null) {
            type = p.type;
            isGround = true;
        } else {
            // A shallow source: getInstance(names) is used when not instantiating, and
            // getInstance(names, false) when instantiating. Each new parameter must be a
            // CSPParameter.
            if (p.isShallow) {
                Parameter[] pars = p.getParameters();
                String[] names = new String[pars.length];

                for (int k = 0; k < pars.length; k++) {
                    names[k] = pars[k].getName();
                }
                Predicate pnew = null;
                if (!instantiate) {
                    pnew =
                            ((PredicateSignature) p.type).getInstance(names);
                } else {
                    pnew =
                            ((PredicateSignature) p.type).getInstance(names, false);
                }

                Parameter[] pnewpars = pnew.getParameters();
                Parameters = new Vector<Parameter>();
                for (int i = 0; i < pnewpars.length; i++) {
                    Parameters.add((CSPParameter) pnewpars[i]);
                }
                isShallow = true;
                isGround = false;
                type = ((PredicateSignature) p.type);



            } else {
                if (!p.isShallow) {
                    Parameter[] pars = p.getParameters();
                    String[] names = new String[pars.length];
                    // vals[k] stays null for every parameter except singleton shallow ones.
                    // shallow[k] stays false for every parameter except unresolved shallow ones
                    // when instantiate is false.
                    Object[] vals = new Object[pars.length];
                    boolean[] shallow = new boolean[pars.length];
                    for (int k = 0; k < pars.length; k++) {
                        names[k] = pars[k].getName();

                        if (pars[k] instanceof ShallowNumeric || pars[k] instanceof ShallowEnumeration) {
                            // A singleton shallow parameter passes its single value on. A numeric
                            // value is rewrapped in a new Long object.
                            if (((CSPParameter) pars[k]).isSingleton()) {
                                if (pars[k] instanceof ShallowNumeric) {
                                    vals[k] = new Long(
                                            (Long) ((ShallowNumeric) pars[k]).getValue());
                                }
                                if (pars[k] instanceof ShallowEnumeration) {
                                    vals[k] = ((ShallowEnumeration) pars[k]).getValue();
                                }
                            } else {
                                // An unresolved shallow parameter stays shallow only when not
                                // instantiating.
                                if (instantiate) {
                                    shallow[k] = false;
                                } else {
                                    shallow[k] = true;
                                }
                            }
                        } else {
                            shallow[k] = false;
                        }
                    }


                    // The signature builds the new parameters from the names, the fixed values and
                    // the shallow marks gathered above.
                    Predicate pnew =
                            ((PredicateSignature) p.type).getInstance(names, vals, shallow);

                    Parameter[] pnewpars = pnew.getParameters();
                    Parameters = new Vector<Parameter>();
                    for (int i = 0; i < pnewpars.length; i++) {
                        Parameters.add(pnewpars[i]);
                    }
                    isShallow = false;
                    // The ground flag is copied from p, not recomputed from the new parameters.
                    isGround = p.isGround;
                    type = ((PredicateSignature) p.type);



                }

            }
        }
    }

    /**
     * Keeps the given vector itself, not a copy. Example: [ShallowNumeric with several values,
     * ShallowEnumeration singleton] gives isGround=false and isShallow=false. An empty vector
     * leaves both flags true.
     */
    public void setParameters(Vector<Parameter> pars) {
        Parameters = pars;

        boolean allGround = true;
        boolean allShallow = true;
        for (int i = 0; i < pars.size(); i++) {
            Parameter p = pars.elementAt(i);
            // Every parameter is cast to CSPParameter, so any other kind throws
            // ClassCastException.
            if (!((CSPParameter) p).isSingleton()) {
                allGround = false;
            }
            if (!(p instanceof ShallowNumeric) && !(p instanceof ShallowEnumeration)) {
                allShallow = false;
            }
            // A shallow parameter that has already become a singleton counts as resolved, so it
            // clears isShallow.
            if (p instanceof ShallowNumeric) {
                if (((CSPParameter) p).isSingleton()) {
                    allShallow = false;
                }
            }
            if (p instanceof ShallowEnumeration) {
                if (((CSPParameter) p).isSingleton()) {
                    allShallow = false;
                }
            }
        }

        isGround = allGround;
        isShallow = allShallow;

    }

    /**
     * Returns a new array each time, but the Parameter objects in it are shared.
     */
    public Parameter[] getParameters() {
        if (Parameters != null) {
            return Parameters.toArray(new Parameter[Parameters.size()]);
        } else {
            return null;
        }
    }

    public Parameter getParameter(int i) {
        if (Parameters == null) {
            return null;
        }
        // Indexes past the end give null. A negative index throws from Vector.
        if (Parameters.size() <= i) {
            return null;
        }
        return (Parameter) Parameters.elementAt(i);
    }

    /**
     * Returns the first parameter whose name matches, or null if none does.
     */
    public Parameter getParameterFromName(String name) {
        if (Parameters == null) {
            return null;
        }
        for (int i = 0; i < Parameters.size(); i++) {
            if (Parameters.elementAt(i).getName().equals(name)) {
                return Parameters.elementAt(i);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String ret = new String();
        ret += type.getName() + "(";
        // Prints as name(p1,p2,...) using each parameter's standard string, or as name() when
        // there are no parameters.
        if (Parameters != null && Parameters.size() > 0) {
            for (int i = 0; i < Parameters.size() - 1; i++) {
                ret += (Parameters.elementAt(i).toStandardString() + ",");
            }
            ret += Parameters.lastElement().toStandardString();
        }
        ret += ")";
        return ret;
    }

    @Override
    public boolean equals(Object val) {
        if (!(val instanceof Predicate)) {
            return false;
        }
        // Parameters are ignored, so two predicates of the same signature with different values
        // are equal.
        if (((Predicate) val).type.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * The clone shares this predicate's parameter vector through setParameters. The ground flag is
     * then forced to this predicate's own value.
     */
    @Override
    public Object clone() {
        Predicate ret = new Predicate(type);
        if (Parameters != null) {
            ret.setParameters(Parameters);
        }
        ret.isGround = isGround;
        return ret;
    }

    public PredicateSignature getSignature() {
        return type;
    }

    public boolean isGround() {
        return isGround;
    }

    /**
     * Delegates to the signature's equals.
     */
    public boolean isInstanceOf(PredicateSignature l) {
        return this.type.equals(l);
    }

    /**
     * Returns false at the first position whose parameters cannot be unified. If v has no
     * parameters, only the signatures are compared.
     */
    public boolean canUnify(Predicate v) {
        if (v.Parameters == null) {
            return v.getSignature().equals(getSignature());
        }
        // The size check runs before the signature check, so differing arities fail at once.
        if (v.Parameters.size() != Parameters.size()) {
            return false;
        }
        if (!v.getSignature().equals(getSignature())) {
            return false;
        }
        for (int j = 0; j < this.Parameters.size(); j++) {
            // Each parameter's reasoner must be a ParameterManager, since the query is created and
            // answered through it.
            ParameterManager pm = (ParameterManager) Parameters.elementAt(j).getReasoner();
            CanUnify q = (CanUnify) pm.createElementQuery(ParameterElementQueryType.CAN_UNIFY);
            q.setPi(this.Parameters.elementAt(j));
            q.setPj(v.getParameter(j));
            pm.askQuery(q);
            if (!q.canUnify()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new predicate of the same signature with no parameters, marked ground.
     */
    public Predicate getGround(Vector<Object> values) {
        Predicate val = new Predicate(type);
        val.Parameters = null;
        val.isGround = true;
        return val;
    }
}
