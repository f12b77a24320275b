package minijava.node;

/**
 * Abstract type shared by all post-decrement alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PPostdecr extends Node
{
    // Empty body
}
