/*
 * Wraps one PFieldAccess child as a factor node and keeps that child's parent link pointed at this
 * node. Attachment always goes through setFieldAccess, which the constructor, clone and
 * replaceChild call. apply sends the node to caseAFieldaccessFactor on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AFieldaccessFactor extends PFactor
{
    private PFieldAccess _fieldAccess_;

    public AFieldaccessFactor()
    {
        // Constructor
    }

    public AFieldaccessFactor(
        @SuppressWarnings("hiding") PFieldAccess _fieldAccess_)
    {
        // Constructor
        setFieldAccess(_fieldAccess_);

    }

    @Override
    public Object clone()
    {
        // The copy gets a cloned field access; handing over the original would move it out of this
        // factor.
        return new AFieldaccessFactor(
            (PFieldAccess) cloneNode(this._fieldAccess_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAFieldaccessFactor(this);
    }

    public PFieldAccess getFieldAccess()
    {
        return this._fieldAccess_;
    }

    public void setFieldAccess(PFieldAccess node)
    {
        // Drops the current child's parent link, then detaches the new child from its former
        // parent before adopting it; null empties the field.
        if(this._fieldAccess_ != null)
        {
            this._fieldAccess_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._fieldAccess_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._fieldAccess_);
    }

    @Override
    void removeChild(Node child)
    {
        // Does nothing unless the given node is the current field access.
        if(this._fieldAccess_ == child)
        {
            this._fieldAccess_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._fieldAccess_ == oldChild)
        {
            // Relies on the setter for reparenting, so a null replacement just empties the slot.
            setFieldAccess((PFieldAccess) newChild);
            return;
        }

    }

}
