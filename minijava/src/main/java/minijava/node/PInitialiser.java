package minijava.node;

/**
 * Abstract type shared by all initialiser alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PInitialiser extends Node
{
    // Empty body
}
