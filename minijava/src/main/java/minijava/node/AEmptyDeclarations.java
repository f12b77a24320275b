/*
 * Represents a declarations node with no children: clone returns a fresh instance, toString yields
 * an empty string, and both child hooks do nothing.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AEmptyDeclarations extends PDeclarations
{

    public AEmptyDeclarations()
    {
        // Constructor
    }

    @Override
    public Object clone()
    {
        return new AEmptyDeclarations(
        );
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAEmptyDeclarations(this);
    }

    @Override
    public String toString()
    {
        return ""
        ;
    }

    /**
     * Nothing can be removed or replaced, because the node has no child slots.
     */
    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
    }

}
