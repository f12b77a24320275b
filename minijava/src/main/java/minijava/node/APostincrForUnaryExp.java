/*
 * Lets a single postfix-increment node stand where a PForUnaryExp is expected. Its one child is
 * attached through setPostincr, which the constructor, clone and replaceChild all use, so the
 * child's parent link is set in one place. apply calls the matching Analysis case, and toString
 * yields the child's text.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APostincrForUnaryExp extends PForUnaryExp
{
    private PPostincr _postincr_;

    public APostincrForUnaryExp()
    {
        // Constructor
    }

    public APostincrForUnaryExp(
        @SuppressWarnings("hiding") PPostincr _postincr_)
    {
        // Constructor
        setPostincr(_postincr_);

    }

    @Override
    public Object clone()
    {
        return new APostincrForUnaryExp(
            (PPostincr) cloneNode(this._postincr_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostincrForUnaryExp(this);
    }

    public PPostincr getPostincr()
    {
        return this._postincr_;
    }

    /**
     * Drops the old child's parent link first, then removes node from any earlier parent and
     * adopts it. Passing null leaves the wrapper empty, as the no-argument constructor does.
     */
    public void setPostincr(PPostincr node)
    {
        if(this._postincr_ != null)
        {
            this._postincr_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._postincr_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._postincr_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._postincr_ == child)
        {
            this._postincr_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._postincr_ == oldChild)
        {
            setPostincr((PPostincr) newChild);
            return;
        }

    }
}
