package minijava.node;

/**
 * Abstract type shared by boolean-expression alternatives such as ATermBoolExpression. It holds no
 * state.
 */
@SuppressWarnings("nls")
public abstract class PBoolExpression extends Node
{
    // Empty body
}
