package minijava.node;

/**
 * Abstract type shared by all pre-decrement alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PPredecr extends Node
{
    // Empty body
}
