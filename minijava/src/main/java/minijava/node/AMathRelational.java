/*
 * A relational node holding one math-expression child, used by visitors and tree-editing code. The
 * child is linked both ways: the field points down and the child's parent points back here. Each
 * change goes through setMathExpression so the two links stay in step. clone, apply, toString,
 * removeChild and replaceChild each act on that single slot.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AMathRelational extends PRelational
{
    private PMathExpression _mathExpression_;

    public AMathRelational()
    {
        // Constructor
    }

    public AMathRelational(
        @SuppressWarnings("hiding") PMathExpression _mathExpression_)
    {
        // Constructor
        setMathExpression(_mathExpression_);

    }

    @Override
    public Object clone()
    {
        return new AMathRelational(
            (PMathExpression) cloneNode(this._mathExpression_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAMathRelational(this);
    }

    public PMathExpression getMathExpression()
    {
        return this._mathExpression_;
    }

    /**
     * First unlinks the current child. Then, if node has an earlier parent, that parent's
     * removeChild takes it out, so node is not left listed under its old owner. Only then is node
     * adopted here; passing null simply empties the slot.
     */
    public void setMathExpression(PMathExpression node)
    {
        if(this._mathExpression_ != null)
        {
            this._mathExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._mathExpression_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._mathExpression_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._mathExpression_ == child)
        {
            this._mathExpression_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._mathExpression_ == oldChild)
        {
            setMathExpression((PMathExpression) newChild);
            return;
        }

    }
}
