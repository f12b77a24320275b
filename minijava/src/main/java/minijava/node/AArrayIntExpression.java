/*
 * Wraps a single PArrayAllocate child as an expression node in the syntax tree, keeping that
 * child's parent link pointed here. setArrayAllocate is the one place the child is attached, and
 * the constructor, clone and replaceChild all go through it. apply routes the node to the Analysis
 * visitor's case method.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AArrayIntExpression extends PExpression
{
    private PArrayAllocate _arrayAllocate_;

    public AArrayIntExpression()
    {
        // Constructor
    }

    public AArrayIntExpression(
        @SuppressWarnings("hiding") PArrayAllocate _arrayAllocate_)
    {
        // Constructor
        setArrayAllocate(_arrayAllocate_);

    }

    @Override
    public Object clone()
    {
        // Clones the child before passing it in, since the setter would otherwise move the
        // original child away from this node.
        return new AArrayIntExpression(
            (PArrayAllocate) cloneNode(this._arrayAllocate_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAArrayIntExpression(this);
    }

    public PArrayAllocate getArrayAllocate()
    {
        return this._arrayAllocate_;
    }

    public void setArrayAllocate(PArrayAllocate node)
    {
        // Order matters: the old child is unlinked first, then the new one is pulled out of its
        // former parent via removeChild before being adopted. Passing null simply empties the
        // slot.
        if(this._arrayAllocate_ != null)
        {
            this._arrayAllocate_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._arrayAllocate_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._arrayAllocate_);
    }

    @Override
    void removeChild(Node child)
    {
        // A node other than the current child is ignored; the removed child's parent link is not
        // changed here.
        if(this._arrayAllocate_ == child)
        {
            this._arrayAllocate_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._arrayAllocate_ == oldChild)
        {
            // Routes through the setter so the replacement is detached from its old parent and the
            // outgoing child is unlinked; a null replacement leaves the slot empty.
            setArrayAllocate((PArrayAllocate) newChild);
            return;
        }

    }

}
