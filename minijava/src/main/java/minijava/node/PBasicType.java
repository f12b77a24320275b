package minijava.node;

/**
 * Abstract type shared by all basic-type alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PBasicType extends Node
{
    // Empty body
}
