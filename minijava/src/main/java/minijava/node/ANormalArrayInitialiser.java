/*
 * An array-initialiser node wrapping a single initialiser child, linked both ways through
 * setInitialiser. The constructor, clone and replaceChild all assign the child through that
 * setter, so the parent link is updated in one place. apply dispatches to the matching Analysis
 * case, and toString gives the child's text.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class ANormalArrayInitialiser extends PArrayInitialiser
{
    private PInitialiser _initialiser_;

    public ANormalArrayInitialiser()
    {
        // Constructor
    }

    public ANormalArrayInitialiser(
        @SuppressWarnings("hiding") PInitialiser _initialiser_)
    {
        // Constructor
        setInitialiser(_initialiser_);

    }

    @Override
    public Object clone()
    {
        return new ANormalArrayInitialiser(
            (PInitialiser) cloneNode(this._initialiser_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseANormalArrayInitialiser(this);
    }

    public PInitialiser getInitialiser()
    {
        return this._initialiser_;
    }

    public void setInitialiser(PInitialiser node)
    {
        if(this._initialiser_ != null)
        {
            this._initialiser_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._initialiser_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._initialiser_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._initialiser_ == child)
        {
            this._initialiser_ = null;
            return;
        }

    }

    /**
     * Goes through the setter rather than assigning the field, so oldChild loses its parent link
     * and newChild is detached from wherever it was. A newChild that is not a PInitialiser throws
     * ClassCastException.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._initialiser_ == oldChild)
        {
            setInitialiser((PInitialiser) newChild);
            return;
        }

    }
}
