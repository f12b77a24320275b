package minijava.node;

/**
 * Abstract type shared by all array-initialiser alternatives. It holds no state.
 */
@SuppressWarnings("nls")
public abstract class PArrayInitialiser extends Node
{
    // Empty body
}
