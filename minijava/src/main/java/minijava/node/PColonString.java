package minijava.node;

/**
 * Abstract type shared by all colon-string alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PColonString extends Node
{
    // Empty body
}
