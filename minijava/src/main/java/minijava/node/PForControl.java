package minijava.node;

/**
 * Abstract type shared by all for-control alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PForControl extends Node
{
    // Empty body
}
