/*
 * Domain description language (ddl3): one grammar reads domain files (.ddl), problem files
 * (.pdl) and files holding a domain followed by its problem. The tree it builds is made of the
 * DDL* node classes that DDLCompiler reads; each node takes its data from its children when
 * parsed. Keywords are the names the code uses: the component type classes, the timeline
 * extraction kinds, the temporal relation constants and the annotation strings.
 */
grammar ddl3;

options {
	output=AST;
	ASTLabelType=CommonTree;
}

tokens {
	// imaginary nodes: the root of the whole tree and the annotations of a decision
	DDL;
	ANNOTATIONS;

	DOMAIN='DOMAIN';
	PROBLEM='PROBLEM';
	TEMPORAL_MODULE='TEMPORAL_MODULE';
	MAX_POINTS='MAX_POINTS';
	NUMERIC_PARAMETER_TYPE='NumericParameterType';
	ENUMERATION_PARAMETER_TYPE='EnumerationParameterType';
	SIMPLE_GROUND_STATE_VARIABLE='SimpleGroundStateVariable';
	SINGLETON_STATE_VARIABLE='SingletonStateVariable';
	RENEWABLE_RESOURCE='RenewableResource';
	CONSUMABLE_RESOURCE='ConsumableResource';
	COMPONENT='COMPONENT';
	SYNCHRONIZATION='SYNCHRONIZATION';
	VALUE='VALUE';
	REQUIREMENT='REQUIREMENT';
	AT='AT';
	INF='INF';

	// timeline extraction kinds
	ESTA_LIGHT='ESTA_LIGHT';
	ESTA_LIGHT_MAX_CONSUMPTION='ESTA_LIGHT_MAX_CONSUMPTION';
	BOUNDED='BOUNDED';
	FLEXIBLE='FLEXIBLE';

	// temporal relations
	MEETS='MEETS';
	MET_BY='MET_BY';
	BEFORE='BEFORE';
	AFTER='AFTER';
	EQUALS='EQUALS';
	STARTS='STARTS';
	STARTED_BY='STARTED_BY';
	FINISHES='FINISHES';
	FINISHED_BY='FINISHED_BY';
	DURING='DURING';
	CONTAINS='CONTAINS';
	OVERLAPS='OVERLAPS';
	OVERLAPPED_BY='OVERLAPPED_BY';
	STARTS_AT='STARTS_AT';
	ENDS_AT='ENDS_AT';
	AT_START='AT_START';
	AT_END='AT_END';
	BEFORE_START='BEFORE_START';
	AFTER_END='AFTER_END';
	START_START='START_START';
	START_END='START_END';
	END_START='END_START';
	END_END='END_END';
	CONTAINS_START='CONTAINS_START';
	CONTAINS_END='CONTAINS_END';
	STARTS_DURING='STARTS_DURING';
	ENDS_DURING='ENDS_DURING';
}

@header {
package it.istc.pst.trf.ddl3.ddlparser;
}

@lexer::header {
package it.istc.pst.trf.ddl3.ddlparser;
}

@members {
	/**
	 * A syntax error stops the parse: the compiler never checks for errors, so a recovered
	 * tree would only fail later and far from its cause.
	 */
	@Override
	public void reportError(RecognitionException e) {
		throw new RuntimeException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
	}
}

@lexer::members {
	/**
	 * A lexical error stops the parse, like a syntax error in the parser.
	 */
	@Override
	public void reportError(RecognitionException e) {
		throw new RuntimeException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
	}
}

// A domain, a domain followed by its problem, or a problem on its own
ddl
	:	domain problem? EOF -> ^(DDL domain problem?)
	|	problem EOF -> ^(DDL problem)
	;

// ---------------------------------------------------------------- domain

domain
	:	DOMAIN ID '{' temporalModule domainElement* '}' -> ^(ID<DDLDomain> temporalModule domainElement*)
	;

temporalModule
	:	TEMPORAL_MODULE range MAX_POINTS INT ';' -> ^(TEMPORAL_MODULE<DDLTemporalModule> range INT)
	;

domainElement
	:	parameterType
	|	componentType
	|	component
	|	timelineSynchronization
	;

parameterType
	:	NUMERIC_PARAMETER_TYPE ID '=' '[' number ',' number ']' ';' -> ^(ID<DDLNumericParameterType> number number)
	|	ENUMERATION_PARAMETER_TYPE ID '=' '{' ID (',' ID)* '}' ';' -> ^(ID<DDLEnumerationParameterType> ID+)
	;

componentType
	:	SIMPLE_GROUND_STATE_VARIABLE ID '(' groundValueType (',' groundValueType)* ')' '{' groundTransition* '}'
			-> ^(ID<DDLSimpleGroundStateVariableComponentType> groundValueType+ groundTransition*)
	|	SINGLETON_STATE_VARIABLE ID '(' singletonValueType (',' singletonValueType)* ')' '{' singletonTransition* '}'
			-> ^(ID<DDLSingletonStateVariableComponentType> singletonValueType+ singletonTransition*)
	|	RENEWABLE_RESOURCE ID '(' INT ')' ';' -> ^(ID<DDLRenewableResourceComponentType> INT)
	|	CONSUMABLE_RESOURCE ID '(' INT ')' ';' -> ^(ID<DDLConsumableResourceComponentType> INT)
	;

// allowed values: a ground value is a bare name, a singleton value lists its parameter types
groundValueType
	:	ID ('(' ')')? -> ID<DDLSimpleGroundStateVariableComponentDecisionType>
	;

singletonValueType
	:	ID ('(' (ID (',' ID)*)? ')')? -> ^(ID<DDLSingletonStateVariableComponentDecisionType> ID*)
	;

// transitions: a value, its duration range and the values that may follow it
groundTransition
	:	VALUE groundValue range MEETS '{' (groundTarget ';')* '}'
			-> ^(VALUE<DDLSimpleGroundStateVariableTransitionConstraint> groundValue range groundTarget*)
	;

singletonTransition
	:	VALUE singletonValue range MEETS '{' (transitionElement ';')* '}'
			-> ^(VALUE<DDLSingletonStateVariableTransitionConstraint> singletonValue range transitionElement*)
	;

transitionElement
	:	singletonTarget
	|	parameterConstraint
	;

groundValue
	:	ID ('(' ')')? -> ID<DDLSimpleGroundStateVariableComponentDecision>
	;

groundTarget
	:	annotations? ID ('(' ')')? -> ^(ID<DDLSimpleGroundStateVariableComponentDecision> annotations?)
	;

singletonValue
	:	ID arguments? -> ^(ID<DDLSingletonStateVariableComponentDecision> arguments?)
	;

singletonTarget
	:	annotations? ID arguments? -> ^(ID<DDLSingletonStateVariableComponentDecision> arguments? annotations?)
	;

arguments
	:	'(' (argument (',' argument)*)? ')' -> argument*
	;

// a parameter variable, or a ground numeric or enumeration value
argument
	:	VAR
	|	number
	|	ID
	;

component
	:	COMPONENT ID ':' ID '{' timeline* '}' -> ^(ID<DDLComponent> ID timeline*)
	;

timeline
	:	timelineType ID ('(' timelineParameter (',' timelineParameter)* ')')? ';'
			-> ^(ID<DDLTimeline> timelineType timelineParameter*)
	;

timelineType
	:	ESTA_LIGHT
	|	ESTA_LIGHT_MAX_CONSUMPTION
	|	BOUNDED
	|	FLEXIBLE
	;

timelineParameter
	:	ID
	|	INT
	;

timelineSynchronization
	:	SYNCHRONIZATION ID '.' ID '{' synchronization* '}' -> ^(ID<DDLTimelineSynchronization> ID synchronization*)
	;

synchronization
	:	VALUE value '{' (synchronizationElement ';')* '}' -> ^(VALUE<DDLSynchronization> value synchronizationElement*)
	;

synchronizationElement
	:	targetDecision
	|	temporalRelation
	|	parameterConstraint
	;

targetDecision
	:	ID annotations? ID '.' ID '.' decisionValue
			-> ^(ID<DDLInstantiatedComponentDecision> ID ID decisionValue annotations?)
	;

// ---------------------------------------------------------------- problem

problem
	:	PROBLEM ID '(' DOMAIN ID ')' '{' (problemElement ';')* '}' -> ^(ID<DDLProblem> ID problemElement*)
	;

problemElement
	:	problemDecision
	|	temporalRelation
	|	parameterConstraint
	;

problemDecision
	:	ID annotations? ID '.' ID '.' decisionValue window?
			-> ^(ID<DDLInstantiatedComponentDecision> ID ID decisionValue annotations? window?)
	;

// start window, or start, end and duration windows
window
	:	AT range (range range)? -> range+
	;

// ---------------------------------------------------------------- shared

// a value with arguments is a singleton value, one without is a ground value
value
	:	ID '(' argument (',' argument)* ')' -> ^(ID<DDLSingletonStateVariableComponentDecision> argument+)
	|	ID ('(' ')')? -> ID<DDLSimpleGroundStateVariableComponentDecision>
	;

decisionValue
	:	value
	|	REQUIREMENT '(' VAR ('=' number)? ')' -> ^(REQUIREMENT<DDLRenewableResourceComponentDecision> VAR number?)
	;

annotations
	:	'<' annotation (',' annotation)* '>' -> ^(ANNOTATIONS annotation+)
	;

// fact, goal, u, only_goal, ! or ?
annotation
	:	ID
	|	'!'
	|	'?'
	;

// "from relation to": without from, the relation leaves the synchronization's reference value
temporalRelation
	:	ID? temporalRelationType ID -> ^(ID<DDLTemporalRelation> temporalRelationType ID?)
	;

temporalRelationType
	:	(	MEETS<DDLTemporalRelationType>^ | MET_BY<DDLTemporalRelationType>^ | EQUALS<DDLTemporalRelationType>^
		|	STARTS<DDLTemporalRelationType>^ | STARTED_BY<DDLTemporalRelationType>^
		|	FINISHES<DDLTemporalRelationType>^ | FINISHED_BY<DDLTemporalRelationType>^
		|	STARTS_AT<DDLTemporalRelationType>^ | ENDS_AT<DDLTemporalRelationType>^
		|	AT_START<DDLTemporalRelationType>^ | AT_END<DDLTemporalRelationType>^
		)
	|	(	BEFORE<DDLTemporalRelationType>^ | AFTER<DDLTemporalRelationType>^ | OVERLAPS<DDLTemporalRelationType>^
		|	BEFORE_START<DDLTemporalRelationType>^ | AFTER_END<DDLTemporalRelationType>^
		|	START_START<DDLTemporalRelationType>^ | START_END<DDLTemporalRelationType>^
		|	END_START<DDLTemporalRelationType>^ | END_END<DDLTemporalRelationType>^
		) range
	|	(	DURING<DDLTemporalRelationType>^ | CONTAINS<DDLTemporalRelationType>^
		|	CONTAINS_START<DDLTemporalRelationType>^ | CONTAINS_END<DDLTemporalRelationType>^
		|	STARTS_DURING<DDLTemporalRelationType>^ | ENDS_DURING<DDLTemporalRelationType>^
		) range range
	|	OVERLAPPED_BY<DDLTemporalRelationType>^ range?
	;

// "?x = literal" compares an enumeration; anything else is a numeric (linear) comparison
parameterConstraint
	:	VAR ('='<DDLEnumerationParameterConstraint>^ | '!='<DDLEnumerationParameterConstraint>^) ID
	|	(INT '*'!)? VAR
		(	'='<DDLNumericParameterConstraint>^ | '!='<DDLNumericParameterConstraint>^
		|	'<'<DDLNumericParameterConstraint>^ | '<='<DDLNumericParameterConstraint>^
		|	'>'<DDLNumericParameterConstraint>^ | '>='<DDLNumericParameterConstraint>^
		) linearSum
	;

linearSum
	:	('+' | '-')? linearTerm (('+' | '-') linearTerm)*
	;

linearTerm
	:	INT ('*'! VAR)?
	|	VAR
	;

range
	:	'[' bound ',' bound ']' -> ^('['<DDLRange> bound bound)
	;

bound
	:	number
	|	INF
	;

number
	:	INT
	|	'-' INT -> INT[$INT, "-" + $INT.text]
	;

// ---------------------------------------------------------------- lexer

VAR	:	'?' ID_START ID_PART* ;

ID	:	ID_START ID_PART* ;

INT	:	'0'..'9'+ ;

fragment ID_START : 'a'..'z' | 'A'..'Z' | '_' ;

fragment ID_PART : ID_START | '0'..'9' ;

COMMENT
	:	'//' ~('\n' | '\r')* { $channel = HIDDEN; }
	;

BLOCK_COMMENT
	:	'/*' (options { greedy = false; } : .)* '*/' { $channel = HIDDEN; }
	;

WS	:	(' ' | '\t' | '\r' | '\n' | '\f')+ { $channel = HIDDEN; }
	;
