package minijava.node;

/**
 * Abstract type for type-parameter lists, including ATypeParamList. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PTypeParamList extends Node
{
    // Empty body
}
