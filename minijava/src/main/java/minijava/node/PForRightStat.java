package minijava.node;

/**
 * Abstract type for for-right-statement alternatives, including AUnaryForRightStat. It holds no
 * state.
 */
@SuppressWarnings("nls")
public abstract class PForRightStat extends Node
{
    // Empty body
}
