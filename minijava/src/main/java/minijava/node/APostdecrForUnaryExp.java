/*
 * Wraps one postfix-decrement node so it can stand where a PForUnaryExp is expected. The single
 * child is attached through setPostdecr, which the constructor, clone and replaceChild share.
 * apply dispatches to the Analysis case, and toString returns the child's text.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APostdecrForUnaryExp extends PForUnaryExp
{
    private PPostdecr _postdecr_;

    public APostdecrForUnaryExp()
    {
        // Constructor
    }

    public APostdecrForUnaryExp(
        @SuppressWarnings("hiding") PPostdecr _postdecr_)
    {
        // Constructor
        setPostdecr(_postdecr_);

    }

    @Override
    public Object clone()
    {
        return new APostdecrForUnaryExp(
            (PPostdecr) cloneNode(this._postdecr_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostdecrForUnaryExp(this);
    }

    public PPostdecr getPostdecr()
    {
        return this._postdecr_;
    }

    /**
     * Example: moving a postdecrement P from wrapper W1 to W2 calls W1.removeChild(P), so W1's
     * slot becomes null, and then points P's parent at W2. W2's former child, if any, is unlinked
     * first.
     */
    public void setPostdecr(PPostdecr node)
    {
        if(this._postdecr_ != null)
        {
            this._postdecr_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._postdecr_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._postdecr_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._postdecr_ == child)
        {
            this._postdecr_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._postdecr_ == oldChild)
        {
            setPostdecr((PPostdecr) newChild);
            return;
        }

    }
}
