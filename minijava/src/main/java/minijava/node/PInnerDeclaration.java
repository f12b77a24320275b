package minijava.node;

/**
 * Abstract type shared by all inner-declaration alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PInnerDeclaration extends Node
{
    // Empty body
}
