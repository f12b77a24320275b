package minijava.node;

/**
 * Abstract type shared by all type-parameter alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PTypeParam extends Node
{
    // Empty body
}
