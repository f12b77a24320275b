package minijava.node;

/**
 * Abstract type shared by all field-access alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PFieldAccess extends Node
{
    // Empty body
}
