package minijava.node;

import minijava.analysis.Analysis;

/**
 * Boolean expression node that wraps exactly one boolean-term child, which may be null.
 */
public final class ATermBoolExpression extends PBoolExpression
{
    private PBoolTerm _boolTerm_;

    public ATermBoolExpression()
    {
        // Constructor
    }

    public ATermBoolExpression(
        @SuppressWarnings("hiding") PBoolTerm _boolTerm_)
    {
        // Constructor
        setBoolTerm(_boolTerm_);

    }

    @Override
    public Object clone()
    {
        return new ATermBoolExpression(
            (PBoolTerm) cloneNode(this._boolTerm_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseATermBoolExpression(this);
    }

    public PBoolTerm getBoolTerm()
    {
        return this._boolTerm_;
    }

    public void setBoolTerm(PBoolTerm node)
    {
        // Unlinks the previous term before adopting the new one, so its parent pointer does not go
        // stale.
        if(this._boolTerm_ != null)
        {
            this._boolTerm_.parent(null);
        }

        if(node != null)
        {
            // Detaches the node from its old parent so it belongs to one tree only.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._boolTerm_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._boolTerm_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._boolTerm_ == child)
        {
            // Clears only the field. Setting the parent is the caller's job.
            this._boolTerm_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._boolTerm_ == oldChild)
        {
            // A null newChild empties the slot. A wrong child type throws ClassCastException.
            setBoolTerm((PBoolTerm) newChild);
            return;
        }

    }
}
