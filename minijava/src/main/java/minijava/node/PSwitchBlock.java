package minijava.node;

/**
 * Abstract type shared by all switch-block alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PSwitchBlock extends Node
{
    // Empty body
}
