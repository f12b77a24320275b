package minijava.node;

/**
 * Abstract type shared by all declaration alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PDeclaration extends Node
{
    // Empty body
}
