package minijava.node;

/**
 * Abstract type for factor alternatives, including AStringliteralFactor. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PFactor extends Node
{
    // Empty body
}
