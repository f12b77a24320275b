package minijava.node;

/**
 * Abstract type shared by all comma-array-init alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PCommaArrayInit extends Node
{
    // Empty body
}
