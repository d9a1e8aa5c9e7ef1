package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.TransitionConstraint;
import it.istc.pst.trf.framework.Parameter.CSPConstraint;
import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.LinearParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.DecisionParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.parameters.Parameter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Transition between two state variable values that also carries constraints over their
 * parameters; it builds a decision network linking a from and a to decision.
 */
public class ParameterizedTransitionConstraint extends TransitionConstraint {
    /*CSPParameterTransitionConstraint fields*/	
    private Vector<CSPConstraint> constraints;	
    
    /**
     * Default constructor
     * @param svTemplate
     */
    public ParameterizedTransitionConstraint(Component svTemplate){
	super(svTemplate);
	constraints = new Vector<CSPConstraint>();
    }
		
    public void draw() {
	
    }
	
   
    /**
     * Returns the constraints of this simple transition
     * @return
     */
    public Vector<CSPConstraint> getConstraints(){
	return constraints;
    }
    
    public void setConstraints(Vector<CSPConstraint> newVal){
	constraints = newVal;
    }
    
    /**
     * Replaces any previous constraints with a fresh vector holding the given linear constraints
     * in array order.
     */
    public void setConstraints(LinearParameterConstraint[] newVal){
	constraints = new Vector<CSPConstraint>();
	
	for(int i=0;i<newVal.length;i++)
	    constraints.add(newVal[i]);
    }
	
    @Override
    public String toString(){
	String ret = new String();
	ret += "Parameterized Transition Constraint From: "+from+" To: "+to+" Constraints: "+constraints;
	
	return ret;
    }
	
    @Override
    public void setComponent(Component c) {
	// Both ends are moved to the component; the constraint list is left as is.
	from.setComponent(c);
	to.setComponent(c);
    }
	
    @Override
    public boolean equates(Object obj) {
	// Two transitions are equated by their from and to ends only; their constraints are not
	// compared.
	if (!(obj instanceof ParameterizedTransitionConstraint))
	    return false;
		
  	if (from.equals(((ParameterizedTransitionConstraint) obj).from) && 
  				to.equals(((ParameterizedTransitionConstraint) obj).to))
  	    return true;
		
	return false;
    }
	
    /**
     * Builds the decision network that instantiates this transition between the from
     * and to decisions. Decisions that have to be generated get a new value; then every
     * constraint is instantiated on the matching parameters and a Meets temporal
     * constraint is added between from and to.
     * @param from the from decision of this temporal relation
     * @param to the to decision of this temporal relation
     * @param generate_from whether the from decision has to be generated
     * @param generate_to whether the to decision has to be generated
     * @return the new decision network, or null if an already instantiated constraint does not hold
     */
    @Override
    public DecisionNetwork getInstance(ComponentDecision from, ComponentDecision to, boolean generate_from, boolean generate_to){
      	/*A new decision network is created*/
      	DecisionNetwork dn = new DecisionNetwork();
      	// Maps each template parameter of this transition to the CSP parameter of the concrete
      	// from or to value, so constraint scopes can be rewritten onto the decisions.
      	Hashtable<Parameter,CSPParameter> par_correspondance = new Hashtable<Parameter,CSPParameter>();
      	// Records for each template parameter whether it belongs to the from side (true) or the to
      	// side (false); used to decide which decisions a constraint scope touches.
      	Hashtable<Parameter,Boolean> par_correspondance_from_to = new Hashtable<Parameter,Boolean>();
      	
      	/*If the from decision has to be generated, then a new maching value must be created*/
      	if(generate_from){
      	    /*We first collect the names of the parameters*/
      	    Parameter[] pars = this.getFrom().getParameters();
      	    String[] par_names = new String[pars.length];
      	    for(int i=0;i<pars.length;i++) par_names[i] = pars[i].getName();
      	
      	    /*A new value is instantiated*/
      	    SingletonSVValue newVal = new SingletonSVValue(this.getFrom().getPredicate().getSignature(),this.the_component,true,par_names);
      	
      	    /*Then, the new value is assigned to the from decision*/
      	    from.setValue(newVal);
      	    from.setLabel(newVal.getSignature().getName());
      	
      	    /*The new value decision is recorded and added to the new decision network*/
      	    Parameter[] new_pars = ((SingletonSVValue)newVal).getParameters();
                // Relies on the new value having its parameters in the same order and number as
                // the template, since they were created from the same names in that order.
                for(int k=0;k<pars.length;k++){
                    par_correspondance.put(pars[k],(CSPParameter)new_pars[k]);
                    par_correspondance_from_to.put(pars[k],true);
                }
      				
                dn.addNode(from);
      	}
      	/*Otherwise, the matching values must be extracted from the from decision*/
      	else{
              // A decision that is not generated must already be a SingletonValueChoice; its
              // single value supplies the parameters, matched by position to the template ones.
              Parameter[] pars = ((SingletonValueChoice)from).getValues()[0].getParameters();
              Parameter[] t_pars = this.getFrom().getParameters();
              for(int k=0;k<pars.length;k++) {
                  par_correspondance.put(t_pars[k],(CSPParameter)pars[k]);
                  par_correspondance_from_to.put(t_pars[k],true);
              }
      	}
      				
      	/*If the to decision has to be generated, then a new maching value must be created*/
      	if(generate_to){
              /*We first collect the names of the parameters*/
              Parameter[] pars = this.getTo().getParameters();
              String[] par_names = new String[pars.length];
                      for(int i=0;i<pars.length;i++) par_names[i] = pars[i].getName();
              /*A new value is instantiated*/
              SingletonSVValue newVal = new SingletonSVValue(this.getTo().getPredicate().getSignature(),this.the_component,true,par_names);
              /*Then, the new value is assigned to the to decision*/
              to.setValue(newVal);
              to.setLabel(newVal.getSignature().getName());
      						
              /*The new value decision is recorded and added to the new decision network*/
              dn.addNode(to);
              Parameter[] new_pars = ((SingletonSVValue)newVal).getParameters();
                      // If a template parameter object is shared by from and to, this later put
                      // overwrites the from entry and the parameter is counted as a to parameter.
                      for(int k=0;k<pars.length;k++) {
                          par_correspondance.put(pars[k],(CSPParameter)new_pars[k]);
                          par_correspondance_from_to.put(pars[k],false);
                      }
      	}
      	/*Otherwise, the matching values must be extracted from the to decision*/
      	else{
              Parameter[] pars = ((SingletonValueChoice)to).getValues()[0].getParameters();
              Parameter[] t_pars = this.getTo().getParameters();
              for(int k=0;k<pars.length;k++) {
                  par_correspondance.put(t_pars[k],(CSPParameter)pars[k]);
                  par_correspondance_from_to.put(t_pars[k],false);
              }
      	}
      				
      	/*Then, for every constraint that must be applied we instantiate
      	new constraints together with their scope and add them
      	to the network as (parameter) relations.*/
      	if(constraints!=null)
      	for(int i=0;i<constraints.size();i++){
              CSPConstraint c = constraints.elementAt(i);
      							
              /*Firstly, the corrispondent parameters in the new decision network are used to create a new scope*/
              Element[] orig_pars = c.getScope();
              CSPParameter[] c_pars = new CSPParameter[orig_pars.length];
              boolean from_in_the_scope = false;
              boolean to_in_the_scope = false;
              for(int j=0;j<c_pars.length;j++){
                  // A scope element with no mapping leaves a null here, and the Boolean lookup
                  // below then unboxes null and throws.
                  c_pars[j] = par_correspondance.get((Parameter)orig_pars[j]);
      		// Once both sides have been seen, further lookups cannot change the scope, so they are
      		// skipped.
      		if(!from_in_the_scope || !to_in_the_scope)
                  if(par_correspondance_from_to.get((Parameter)orig_pars[j]))
                    from_in_the_scope = true;
                  else to_in_the_scope = true;
              }

                /*Then, we instantiate a new constraint with the parameters of the scope*/
              CSPConstraint new_constr = c.getInstantiatedConstraint(c_pars);
              // A null instance means the constraint cannot be instantiated further, so it is
              // checked directly: if it holds it adds no edge, if it fails the whole transition is
              // rejected with a null network.
              if(new_constr==null){
                  /*If the method returned null, this means that the class is already an instantiated one. We should then
                   * test it.*/
                  if(c.evaluate(c_pars)) continue;
                  else return null;
              	}
      							
              /*Then, this new constraint is added as new undecided
               * parameterCSP relation to the decision network*/
              new_constr.setGenerator(this);
              DecisionParameterConstraint new_dpc = (DecisionParameterConstraint)the_component.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);
              new_dpc.setAssertion(new_constr);
      		// With an empty constraint scope neither flag is set and the relation gets a null
      		// scope.
      		Assertion[] new_scope = null;
      		// The relation is scoped only to the decisions whose parameters appear in the
      		// constraint, so a constraint on from parameters alone depends only on from.
      		if(from_in_the_scope && to_in_the_scope) new_scope = new Assertion[]{from,to};
      		if(!from_in_the_scope && to_in_the_scope) new_scope = new Assertion[]{to};
      		if(from_in_the_scope && !to_in_the_scope) new_scope = new Assertion[]{from};
      		new_dpc.setScope(new_scope);
      		new_dpc.setGenerator(this);
                  dn.addEdge(new_dpc);
          }
      			
      	/*Finally we reinforce the order between the value choices that produce the from and to
      	 * bounds*/
      	MetaAssertion[] new_tcs = the_component.getDomainManager().createMetaAssertion(RelationTypes.TEMPORAL,1);
      	((STPTemporalConstraint)new_tcs[0]).setFrom(from);
      	((STPTemporalConstraint)new_tcs[0]).setTo(to);
      	((STPTemporalConstraint)new_tcs[0]).setType(TemporalConstraintType.Meets);
      	((STPTemporalConstraint)new_tcs[0]).setGenerator(this);
      	// The Meets edge is added after the parameter relations, always, whether or not either
      	// decision was generated.
      	dn.addEdge((Relation)new_tcs[0]);
      	
      	return dn;
      }
	
}
