package minijava.node;

/**
 * Abstract type shared by all block alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PBlock extends Node
{
    // Empty body
}
