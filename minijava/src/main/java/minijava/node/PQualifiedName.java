package minijava.node;

/**
 * Abstract type shared by all qualified-name alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PQualifiedName extends Node
{
    // Empty body
}
