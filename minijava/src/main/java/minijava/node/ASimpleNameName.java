package minijava.node;

import minijava.analysis.Analysis;

/**
 * Name node that wraps exactly one simple-name child, which may be null.
 */
public final class ASimpleNameName extends PName
{
    private PSimpleName _simpleName_;

    public ASimpleNameName()
    {
        // Constructor
    }

    public ASimpleNameName(
        @SuppressWarnings("hiding") PSimpleName _simpleName_)
    {
        // Constructor
        setSimpleName(_simpleName_);

    }

    @Override
    public Object clone()
    {
        return new ASimpleNameName(
            (PSimpleName) cloneNode(this._simpleName_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseASimpleNameName(this);
    }

    public PSimpleName getSimpleName()
    {
        return this._simpleName_;
    }

    public void setSimpleName(PSimpleName node)
    {
        // Unlinks the previous child before attaching the new one, so no stale parent pointer
        // survives.
        if(this._simpleName_ != null)
        {
            this._simpleName_.parent(null);
        }

        if(node != null)
        {
            // Takes the node out of its current parent so it belongs to one tree only.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._simpleName_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._simpleName_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._simpleName_ == child)
        {
            // Clears only the field. Setting the parent is the caller's job.
            this._simpleName_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._simpleName_ == oldChild)
        {
            // A null newChild empties the slot. A child of the wrong type throws
            // ClassCastException.
            setSimpleName((PSimpleName) newChild);
            return;
        }

    }
}
