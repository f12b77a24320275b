package minijava.node;

/**
 * Abstract type shared by all comma-type-name alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PCommaTypeName extends Node
{
    // Empty body
}
