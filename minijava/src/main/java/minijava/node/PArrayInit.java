package minijava.node;

/**
 * Abstract type shared by all array-init alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PArrayInit extends Node
{
    // Empty body
}
