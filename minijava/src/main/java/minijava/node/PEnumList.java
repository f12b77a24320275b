package minijava.node;

/**
 * Abstract type shared by all enum-list alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PEnumList extends Node
{
    // Empty body
}
