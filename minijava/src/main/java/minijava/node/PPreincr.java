package minijava.node;

/**
 * Abstract type shared by all pre-increment alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PPreincr extends Node
{
    // Empty body
}
