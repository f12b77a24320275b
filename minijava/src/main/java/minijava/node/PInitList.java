package minijava.node;

/**
 * Abstract type for init-list alternatives, including AScalarInitList. It holds no fields.
 */
@SuppressWarnings("nls")
public abstract class PInitList extends Node
{
    // Empty body
}
