package minijava.node;

/**
 * Abstract type shared by all array-access alternatives. It holds no fields.
 */
@SuppressWarnings("nls")
public abstract class PArrayAccess extends Node
{
    // Empty body
}
