/*
 * Wraps a single prefix-decrement node so it can appear where a PForUnaryExp is required. The
 * constructor, clone and replaceChild all attach the child through setPredecr, which keeps its
 * parent link pointed here. apply dispatches to the Analysis case for this class, and toString
 * returns the child's text.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APredecrForUnaryExp extends PForUnaryExp
{
    private PPredecr _predecr_;

    public APredecrForUnaryExp()
    {
        // Constructor
    }

    public APredecrForUnaryExp(
        @SuppressWarnings("hiding") PPredecr _predecr_)
    {
        // Constructor
        setPredecr(_predecr_);

    }

    /**
     * The copy is made with cloneNode of the child and parented to the new wrapper by the
     * constructor's setter. This node's own child stays attached here.
     */
    @Override
    public Object clone()
    {
        return new APredecrForUnaryExp(
            (PPredecr) cloneNode(this._predecr_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPredecrForUnaryExp(this);
    }

    public PPredecr getPredecr()
    {
        return this._predecr_;
    }

    public void setPredecr(PPredecr node)
    {
        if(this._predecr_ != null)
        {
            this._predecr_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._predecr_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._predecr_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._predecr_ == child)
        {
            this._predecr_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._predecr_ == oldChild)
        {
            setPredecr((PPredecr) newChild);
            return;
        }

    }
}
