package minijava.node;

/**
 * Abstract type shared by all possible-case alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PPossibleCase extends Node
{
    // Empty body
}
