package minijava.node;

/**
 * Abstract type for unary expressions. It is the child type of AUnaryTerm.
 */
@SuppressWarnings("nls")
public abstract class PUnaryExp extends Node
{
    // Empty body
}
