package minijava.node;

/**
 * Abstract type shared by all declarations-list alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PDeclarations extends Node
{
    // Empty body
}
