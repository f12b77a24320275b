package minijava.node;

/**
 * Abstract type shared by all class inner-declaration alternatives. It holds no state.
 */
@SuppressWarnings("nls")
public abstract class PClassInnerDeclaration extends Node
{
    // Empty body
}
