/*
 * Adapts a single prefix-increment node to the PForUnaryExp position. The constructor, clone and
 * replaceChild all attach the child through setPreincr, so the child's parent link is set in one
 * place. apply calls the Analysis case for this class, and toString gives the child's text.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APreincrForUnaryExp extends PForUnaryExp
{
    private PPreincr _preincr_;

    public APreincrForUnaryExp()
    {
        // Constructor
    }

    public APreincrForUnaryExp(
        @SuppressWarnings("hiding") PPreincr _preincr_)
    {
        // Constructor
        setPreincr(_preincr_);

    }

    @Override
    public Object clone()
    {
        return new APreincrForUnaryExp(
            (PPreincr) cloneNode(this._preincr_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPreincrForUnaryExp(this);
    }

    public PPreincr getPreincr()
    {
        return this._preincr_;
    }

    public void setPreincr(PPreincr node)
    {
        if(this._preincr_ != null)
        {
            this._preincr_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._preincr_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._preincr_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._preincr_ == child)
        {
            this._preincr_ = null;
            return;
        }

    }

    /**
     * Acts only if oldChild is the preincrement held here. The setter then unlinks it and adopts
     * newChild; a newChild of another type throws ClassCastException.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._preincr_ == oldChild)
        {
            setPreincr((PPreincr) newChild);
            return;
        }

    }
}
