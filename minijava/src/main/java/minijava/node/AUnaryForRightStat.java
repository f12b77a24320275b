package minijava.node;

import minijava.analysis.Analysis;

/**
 * For-loop right-hand statement that wraps exactly one for-unary expression, which may be null.
 */
public final class AUnaryForRightStat extends PForRightStat
{
    private PForUnaryExp _forUnaryExp_;

    public AUnaryForRightStat()
    {
        // Constructor
    }

    public AUnaryForRightStat(
        @SuppressWarnings("hiding") PForUnaryExp _forUnaryExp_)
    {
        // Constructor
        setForUnaryExp(_forUnaryExp_);

    }

    @Override
    public Object clone()
    {
        return new AUnaryForRightStat(
            (PForUnaryExp) cloneNode(this._forUnaryExp_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAUnaryForRightStat(this);
    }

    public PForUnaryExp getForUnaryExp()
    {
        return this._forUnaryExp_;
    }

    public void setForUnaryExp(PForUnaryExp node)
    {
        // Unlinks the previous child first, so it no longer points at this node.
        if(this._forUnaryExp_ != null)
        {
            this._forUnaryExp_.parent(null);
        }

        if(node != null)
        {
            // Detaches the node from its prior parent so one node never sits in two trees.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._forUnaryExp_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._forUnaryExp_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._forUnaryExp_ == child)
        {
            // Clears only the field. Setting the parent is the caller's job.
            this._forUnaryExp_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._forUnaryExp_ == oldChild)
        {
            // A null newChild empties the slot. A child of the wrong type throws
            // ClassCastException.
            setForUnaryExp((PForUnaryExp) newChild);
            return;
        }

    }
}
