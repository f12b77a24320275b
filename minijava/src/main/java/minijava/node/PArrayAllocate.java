package minijava.node;

/**
 * Abstract type shared by all array-allocation alternatives. It holds no state.
 */
@SuppressWarnings("nls")
public abstract class PArrayAllocate extends Node
{
    // Empty body
}
