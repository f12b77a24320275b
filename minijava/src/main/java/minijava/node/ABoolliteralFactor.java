/*
 * Makes a factor node from a single PBooleanliteral child and keeps that child's parent link on
 * this node. setBooleanliteral handles every attachment; the constructor, clone and replaceChild
 * all call it. apply passes the node to the Analysis visitor's caseABoolliteralFactor.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class ABoolliteralFactor extends PFactor
{
    private PBooleanliteral _booleanliteral_;

    public ABoolliteralFactor()
    {
        // Constructor
    }

    public ABoolliteralFactor(
        @SuppressWarnings("hiding") PBooleanliteral _booleanliteral_)
    {
        // Constructor
        setBooleanliteral(_booleanliteral_);

    }

    @Override
    public Object clone()
    {
        // The copy receives a cloned literal, since giving it the original would detach that
        // original from this factor.
        return new ABoolliteralFactor(
            (PBooleanliteral) cloneNode(this._booleanliteral_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseABoolliteralFactor(this);
    }

    public PBooleanliteral getBooleanliteral()
    {
        return this._booleanliteral_;
    }

    public void setBooleanliteral(PBooleanliteral node)
    {
        // The previous literal's parent is cleared before the new one is taken from its prior
        // parent and adopted; null leaves the factor empty.
        if(this._booleanliteral_ != null)
        {
            this._booleanliteral_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._booleanliteral_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._booleanliteral_);
    }

    @Override
    void removeChild(Node child)
    {
        // Ignores any node that is not the current literal; the detached literal keeps its parent
        // link.
        if(this._booleanliteral_ == child)
        {
            this._booleanliteral_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._booleanliteral_ == oldChild)
        {
            // Reuses the setter, so parent links on both the old and new literal are adjusted
            // together.
            setBooleanliteral((PBooleanliteral) newChild);
            return;
        }

    }

}
