/*
 * Makes a factor node from a single TCharliteral token child, keeping the token's parent link on
 * this node. The constructor, clone and replaceChild attach the token only through setCharliteral.
 * apply passes the node to the Analysis visitor's caseACharliteralFactor.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class ACharliteralFactor extends PFactor
{
    private TCharliteral _charliteral_;

    public ACharliteralFactor()
    {
        // Constructor
    }

    public ACharliteralFactor(
        @SuppressWarnings("hiding") TCharliteral _charliteral_)
    {
        // Constructor
        setCharliteral(_charliteral_);

    }

    @Override
    public Object clone()
    {
        // Clones the token so the copy does not steal the original from this node through the
        // setter.
        return new ACharliteralFactor(
            (TCharliteral) cloneNode(this._charliteral_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseACharliteralFactor(this);
    }

    public TCharliteral getCharliteral()
    {
        return this._charliteral_;
    }

    public void setCharliteral(TCharliteral node)
    {
        // First unlinks the old token, then removes the new one from any former parent before
        // claiming it; null just clears the field.
        if(this._charliteral_ != null)
        {
            this._charliteral_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._charliteral_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._charliteral_);
    }

    @Override
    void removeChild(Node child)
    {
        // Takes effect only when the given node is the current token; any other node is ignored.
        if(this._charliteral_ == child)
        {
            this._charliteral_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._charliteral_ == oldChild)
        {
            // Uses the setter so the replacement token is detached from its old parent and the
            // outgoing one unlinked.
            setCharliteral((TCharliteral) newChild);
            return;
        }

    }

}
