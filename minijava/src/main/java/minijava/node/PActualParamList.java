package minijava.node;

/**
 * Abstract type shared by all actual-parameter-list alternatives. It holds no state.
 */
@SuppressWarnings("nls")
public abstract class PActualParamList extends Node
{
    // Empty body
}
