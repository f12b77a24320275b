/*
 * An equality node with no operator: it wraps one relational child so a PRelational can stand
 * where a PEquality is expected, beside the three-part ANeqEquality form. The child is attached
 * through setRelational in the constructor, clone and replaceChild. apply dispatches to the
 * Analysis case, and toString returns the child's text.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class ARelationalEquality extends PEquality
{
    private PRelational _relational_;

    public ARelationalEquality()
    {
        // Constructor
    }

    public ARelationalEquality(
        @SuppressWarnings("hiding") PRelational _relational_)
    {
        // Constructor
        setRelational(_relational_);

    }

    @Override
    public Object clone()
    {
        return new ARelationalEquality(
            (PRelational) cloneNode(this._relational_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARelationalEquality(this);
    }

    public PRelational getRelational()
    {
        return this._relational_;
    }

    public void setRelational(PRelational node)
    {
        if(this._relational_ != null)
        {
            this._relational_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._relational_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._relational_);
    }

    /**
     * Empties the slot only on an identity match with child, and anything else is ignored. The
     * removed node's parent pointer is left unchanged.
     */
    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._relational_ == child)
        {
            this._relational_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._relational_ == oldChild)
        {
            setRelational((PRelational) newChild);
            return;
        }

    }
}
