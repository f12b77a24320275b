package minijava.node;

/**
 * Abstract type shared by all for-left-statement alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PForLeftStat extends Node
{
    // Empty body
}
