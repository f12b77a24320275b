package minijava.node;

/**
 * Abstract type shared by all post-increment alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PPostincr extends Node
{
    // Empty body
}
