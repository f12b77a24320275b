/*
 * Wraps one PBoolExpression child as an expression node of the syntax tree, with the child's
 * parent link kept on this node. All attachment goes through setBoolExpression, which the
 * constructor, clone and replaceChild call. apply sends the node to caseABoolexpExpression on an
 * Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class ABoolexpExpression extends PExpression
{
    private PBoolExpression _boolExpression_;

    public ABoolexpExpression()
    {
        // Constructor
    }

    public ABoolexpExpression(
        @SuppressWarnings("hiding") PBoolExpression _boolExpression_)
    {
        // Constructor
        setBoolExpression(_boolExpression_);

    }

    @Override
    public Object clone()
    {
        // Cloning the child first keeps the original under this node; the setter would otherwise
        // take it from here.
        return new ABoolexpExpression(
            (PBoolExpression) cloneNode(this._boolExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseABoolexpExpression(this);
    }

    public PBoolExpression getBoolExpression()
    {
        return this._boolExpression_;
    }

    public void setBoolExpression(PBoolExpression node)
    {
        // Unlinks the child being dropped, then removes the new child from its previous owner and
        // sets its parent to this node. A null argument clears the slot.
        if(this._boolExpression_ != null)
        {
            this._boolExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._boolExpression_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._boolExpression_);
    }

    @Override
    void removeChild(Node child)
    {
        // Matches by reference; when the node is not the current child nothing happens.
        if(this._boolExpression_ == child)
        {
            this._boolExpression_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._boolExpression_ == oldChild)
        {
            // The setter does the reparenting, so a null newChild simply empties the slot.
            setBoolExpression((PBoolExpression) newChild);
            return;
        }

    }

}
