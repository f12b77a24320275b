package minijava.node;

/**
 * Abstract type shared by all postfix-expression alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PPostfixExp extends Node
{
    // Empty body
}
