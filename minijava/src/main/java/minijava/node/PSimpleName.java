package minijava.node;

/**
 * Abstract type for simple names. It is the child type of ASimpleNameName.
 */
@SuppressWarnings("nls")
public abstract class PSimpleName extends Node
{
    // Empty body
}
