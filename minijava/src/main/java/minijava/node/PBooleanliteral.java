package minijava.node;

/**
 * Abstract type shared by all boolean-literal alternatives. It holds no fields itself.
 */
@SuppressWarnings("nls")
public abstract class PBooleanliteral extends Node
{
    // Empty body
}
