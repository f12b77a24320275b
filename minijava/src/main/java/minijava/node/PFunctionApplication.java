package minijava.node;

/**
 * Abstract type shared by all function-application alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PFunctionApplication extends Node
{
    // Empty body
}
