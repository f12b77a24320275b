package minijava.node;

/**
 * Abstract type shared by all if-statement alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PIfStat extends Node
{
    // Empty body
}
