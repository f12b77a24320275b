package minijava.node;

import minijava.analysis.Analysis;

/**
 * Factor node that wraps exactly one string-literal token, which may be null.
 */
public final class AStringliteralFactor extends PFactor
{
    private TStringliteral _stringliteral_;

    public AStringliteralFactor()
    {
        // Constructor
    }

    public AStringliteralFactor(
        @SuppressWarnings("hiding") TStringliteral _stringliteral_)
    {
        // Constructor
        setStringliteral(_stringliteral_);

    }

    @Override
    public Object clone()
    {
        return new AStringliteralFactor(
            (TStringliteral) cloneNode(this._stringliteral_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStringliteralFactor(this);
    }

    public TStringliteral getStringliteral()
    {
        return this._stringliteral_;
    }

    public void setStringliteral(TStringliteral node)
    {
        // Unlinks the previous token first, so it no longer reports this node as parent.
        if(this._stringliteral_ != null)
        {
            this._stringliteral_.parent(null);
        }

        if(node != null)
        {
            // The token is removed from any former parent, so it is never shared between two
            // trees.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._stringliteral_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._stringliteral_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._stringliteral_ == child)
        {
            // Clears only the field. Setting the parent is the caller's job.
            this._stringliteral_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._stringliteral_ == oldChild)
        {
            // A null newChild empties the slot. A token of any other type throws
            // ClassCastException.
            setStringliteral((TStringliteral) newChild);
            return;
        }

    }
}
