/*
 * A unary-expression node whose only content is a postfix-expression child, letting a PPostfixExp
 * appear where a PUnaryExp is required. setPostfixExp is the path that attaches the child, keeping
 * the parent link in step. apply, clone, toString, removeChild and replaceChild each work on that
 * single slot.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APostfixExpUnaryExp extends PUnaryExp
{
    private PPostfixExp _postfixExp_;

    public APostfixExpUnaryExp()
    {
        // Constructor
    }

    public APostfixExpUnaryExp(
        @SuppressWarnings("hiding") PPostfixExp _postfixExp_)
    {
        // Constructor
        setPostfixExp(_postfixExp_);

    }

    @Override
    public Object clone()
    {
        return new APostfixExpUnaryExp(
            (PPostfixExp) cloneNode(this._postfixExp_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostfixExpUnaryExp(this);
    }

    public PPostfixExp getPostfixExp()
    {
        return this._postfixExp_;
    }

    public void setPostfixExp(PPostfixExp node)
    {
        if(this._postfixExp_ != null)
        {
            this._postfixExp_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._postfixExp_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._postfixExp_);
    }

    /**
     * Clears the slot only when child is the very object held; any other node is ignored. The
     * detached child keeps whatever parent it had until its new owner resets it.
     */
    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._postfixExp_ == child)
        {
            this._postfixExp_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._postfixExp_ == oldChild)
        {
            setPostfixExp((PPostfixExp) newChild);
            return;
        }

    }
}
