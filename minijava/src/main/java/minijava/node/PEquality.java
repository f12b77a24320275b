package minijava.node;

/**
 * Abstract type shared by all equality alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PEquality extends Node
{
    // Empty body
}
