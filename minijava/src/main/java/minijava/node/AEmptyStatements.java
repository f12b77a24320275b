/*
 * Represents a statements node with no children: clone makes a new instance, toString returns an
 * empty string, and both child hooks are no-ops.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AEmptyStatements extends PStatements
{

    public AEmptyStatements()
    {
        // Constructor
    }

    @Override
    public Object clone()
    {
        return new AEmptyStatements(
        );
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAEmptyStatements(this);
    }

    @Override
    public String toString()
    {
        return ""
        ;
    }

    /**
     * Both hooks are empty, since the node owns no children.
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
