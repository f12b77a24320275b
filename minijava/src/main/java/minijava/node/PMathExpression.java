package minijava.node;

/**
 * Abstract type shared by all math-expression alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PMathExpression extends Node
{
    // Empty body
}
