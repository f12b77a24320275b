/*
 * Wraps a single TDpnumber token as a number node, keeping the token's parent link on this node.
 * setDpnumber performs every attachment and is used by the constructor, clone and replaceChild.
 * apply forwards the node to caseADNumber on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class ADNumber extends PNumber
{
    private TDpnumber _dpnumber_;

    public ADNumber()
    {
        // Constructor
    }

    public ADNumber(
        @SuppressWarnings("hiding") TDpnumber _dpnumber_)
    {
        // Constructor
        setDpnumber(_dpnumber_);

    }

    @Override
    public Object clone()
    {
        // A cloned token is handed to the copy so the original stays attached to this node.
        return new ADNumber(
            (TDpnumber) cloneNode(this._dpnumber_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseADNumber(this);
    }

    public TDpnumber getDpnumber()
    {
        return this._dpnumber_;
    }

    public void setDpnumber(TDpnumber node)
    {
        // Clears the outgoing token's parent, then detaches the incoming token from its old owner
        // before adopting it; null empties the slot.
        if(this._dpnumber_ != null)
        {
            this._dpnumber_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._dpnumber_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._dpnumber_);
    }

    @Override
    void removeChild(Node child)
    {
        // Nothing happens if the given node is not the current token.
        if(this._dpnumber_ == child)
        {
            this._dpnumber_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._dpnumber_ == oldChild)
        {
            // Goes through setDpnumber so the reparenting of both tokens happens in one place.
            setDpnumber((TDpnumber) newChild);
            return;
        }

    }

}
