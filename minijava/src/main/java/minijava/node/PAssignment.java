package minijava.node;

/**
 * Abstract type shared by all assignment alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PAssignment extends Node
{
    // Empty body
}
