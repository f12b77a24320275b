package minijava.node;

/**
 * Abstract type for name alternatives, including ASimpleNameName. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PName extends Node
{
    // Empty body
}
