package minijava.node;

/**
 * Abstract type shared by all relational alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PRelational extends Node
{
    // Empty body
}
