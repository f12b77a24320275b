package minijava.node;

/**
 * Abstract type shared by all statements alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PStatements extends Node
{
    // Empty body
}
