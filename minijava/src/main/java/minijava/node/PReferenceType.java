package minijava.node;

/**
 * Abstract type shared by all reference-type alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PReferenceType extends Node
{
    // Empty body
}
