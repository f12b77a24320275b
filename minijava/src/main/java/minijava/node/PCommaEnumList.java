package minijava.node;

/**
 * Abstract type shared by all comma-enum-list alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PCommaEnumList extends Node
{
    // Empty body
}
