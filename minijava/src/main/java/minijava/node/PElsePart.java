package minijava.node;

/**
 * Abstract type shared by all else-part alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PElsePart extends Node
{
    // Empty body
}
