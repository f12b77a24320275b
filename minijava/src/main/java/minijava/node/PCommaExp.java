package minijava.node;

/**
 * Element type of AScalarInitList's comma list. CommaExp_Cast casts every added element to it.
 */
@SuppressWarnings("nls")
public abstract class PCommaExp extends Node
{
    // Empty body
}
