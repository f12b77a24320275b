package minijava.node;

/**
 * Abstract type shared by all else-follow alternatives. It holds no state itself.
 */
@SuppressWarnings("nls")
public abstract class PElseFollow extends Node
{
    // Empty body
}
