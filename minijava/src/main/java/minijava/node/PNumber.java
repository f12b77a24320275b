package minijava.node;

/**
 * Abstract type shared by all number alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PNumber extends Node
{
    // Empty body
}
