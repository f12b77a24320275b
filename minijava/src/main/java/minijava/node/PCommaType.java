package minijava.node;

/**
 * Element type of ATypeParamList's comma-type list. CommaType_Cast casts every added element to
 * it.
 */
@SuppressWarnings("nls")
public abstract class PCommaType extends Node
{
    // Empty body
}
