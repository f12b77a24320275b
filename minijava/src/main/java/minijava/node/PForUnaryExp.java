package minijava.node;

/**
 * Abstract type for for-unary expressions. It is the child type of AUnaryForRightStat.
 */
@SuppressWarnings("nls")
public abstract class PForUnaryExp extends Node
{
    // Empty body
}
