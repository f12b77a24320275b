package minijava.node;

/**
 * Abstract type shared by all type-name alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PTypeName extends Node
{
    // Empty body
}
