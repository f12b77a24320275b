package minijava.node;

/**
 * Abstract type shared by all formal-parameter-list alternatives. It holds no state.
 */
@SuppressWarnings("nls")
public abstract class PFormalParamList extends Node
{
    // Empty body
}
