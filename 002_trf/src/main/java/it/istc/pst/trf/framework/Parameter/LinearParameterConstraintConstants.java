/*
 * Lists the relation operators of a linear constraint together with the term kinds used by
 * ExpressionTerm.
 */
package it.istc.pst.trf.framework.Parameter;

public enum LinearParameterConstraintConstants {
    Equals, 
    Less, 
    LessEq, 
    Greater, 
    GreaterEq, 
    NotEquals,
    Plus,
    Minus,
    Times,
    Divided,
    Term,
    String,
    Number,
    Enum,
    Function;
}
