/*
 * A PForLeftStat alternative holding one PInnerDeclaration child. The setter keeps parent links
 * consistent by releasing the previous child and detaching the new one from its old parent. clone
 * deep-copies the child, and apply dispatches to caseAInnerDecForLeftStat on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AInnerDecForLeftStat extends PForLeftStat
{
    private PInnerDeclaration _innerDeclaration_;

    public AInnerDecForLeftStat()
    {
        // Constructor

    }

    public AInnerDecForLeftStat(
        @SuppressWarnings("hiding") PInnerDeclaration _innerDeclaration_)
    {
        // Constructor
        setInnerDeclaration(_innerDeclaration_);

    }

    @Override
    public Object clone()
    {
        return new AInnerDecForLeftStat(
            (PInnerDeclaration) cloneNode(this._innerDeclaration_));
    }

    /**
     * Throws ClassCastException if the switch is not an Analysis.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAInnerDecForLeftStat(this);
    }

    public PInnerDeclaration getInnerDeclaration()
    {
        return this._innerDeclaration_;
    }

    /**
     * The old declaration's parent is cleared before the new node is adopted, and null leaves the
     * slot empty.
     */
    public void setInnerDeclaration(PInnerDeclaration node)
    {
        if(this._innerDeclaration_ != null)
        {
            this._innerDeclaration_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._innerDeclaration_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._innerDeclaration_);
    }

    @Override
    void removeChild(Node child)
    {
        // Identity match only; the removed child keeps its parent link.
        if(this._innerDeclaration_ == child)
        {
            this._innerDeclaration_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Delegates to the setter, so the cast fails for a node that is not a PInnerDeclaration.
        if(this._innerDeclaration_ == oldChild)
        {
            setInnerDeclaration((PInnerDeclaration) newChild);
            return;
        }

    }
}
