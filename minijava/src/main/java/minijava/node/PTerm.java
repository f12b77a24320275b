package minijava.node;

/**
 * Abstract type for term alternatives, including AUnaryTerm. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PTerm extends Node
{
    // Empty body
}
