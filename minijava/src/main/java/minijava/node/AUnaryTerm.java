package minijava.node;

import minijava.analysis.Analysis;

/**
 * Term node that wraps exactly one unary-expression child, which may be null.
 */
public final class AUnaryTerm extends PTerm
{
    private PUnaryExp _unaryExp_;

    public AUnaryTerm()
    {
        // Constructor
    }

    public AUnaryTerm(
        @SuppressWarnings("hiding") PUnaryExp _unaryExp_)
    {
        // Constructor
        setUnaryExp(_unaryExp_);

    }

    @Override
    public Object clone()
    {
        return new AUnaryTerm(
            (PUnaryExp) cloneNode(this._unaryExp_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAUnaryTerm(this);
    }

    public PUnaryExp getUnaryExp()
    {
        return this._unaryExp_;
    }

    public void setUnaryExp(PUnaryExp node)
    {
        // Unlinks the outgoing child first, so its parent pointer does not stay on this node.
        if(this._unaryExp_ != null)
        {
            this._unaryExp_.parent(null);
        }

        if(node != null)
        {
            // Removes the node from its old parent so it belongs to one tree only.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._unaryExp_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._unaryExp_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._unaryExp_ == child)
        {
            // Clears only the field. Setting the parent is the caller's job.
            this._unaryExp_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._unaryExp_ == oldChild)
        {
            // A null newChild empties the slot. A wrong child type throws ClassCastException.
            setUnaryExp((PUnaryExp) newChild);
            return;
        }

    }
}
