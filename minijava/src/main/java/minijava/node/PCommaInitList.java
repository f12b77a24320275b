package minijava.node;

/**
 * Abstract type shared by all comma-init-list alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PCommaInitList extends Node
{
    // Empty body
}
