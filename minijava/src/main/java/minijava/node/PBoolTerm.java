package minijava.node;

/**
 * Abstract type for boolean-term alternatives. It is the child type of ATermBoolExpression.
 */
@SuppressWarnings("nls")
public abstract class PBoolTerm extends Node
{
    // Empty body
}
