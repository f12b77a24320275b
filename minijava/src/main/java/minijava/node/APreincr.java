/*
 * A prefix increment node holding the plus-plus token followed by a field-access operand; the
 * constructor, clone and toString all use that order. Each slot is filled through its setter,
 * which unlinks the previous child and pulls the new one from any other parent. The node is
 * therefore not left listed under its old owner. apply dispatches to the matching Analysis case.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APreincr extends PPreincr
{
    private TPlusplus _plusplus_;
    private PFieldAccess _fieldAccess_;

    public APreincr()
    {
        // Constructor
    }

    public APreincr(
        @SuppressWarnings("hiding") TPlusplus _plusplus_,
        @SuppressWarnings("hiding") PFieldAccess _fieldAccess_)
    {
        // Constructor
        setPlusplus(_plusplus_);

        setFieldAccess(_fieldAccess_);

    }

    @Override
    public Object clone()
    {
        return new APreincr(
            (TPlusplus) cloneNode(this._plusplus_),
            (PFieldAccess) cloneNode(this._fieldAccess_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPreincr(this);
    }

    public TPlusplus getPlusplus()
    {
        return this._plusplus_;
    }

    public void setPlusplus(TPlusplus node)
    {
        if(this._plusplus_ != null)
        {
            this._plusplus_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._plusplus_ = node;
    }

    public PFieldAccess getFieldAccess()
    {
        return this._fieldAccess_;
    }

    /**
     * Example: if operand F is held by a postincrement P, calling setFieldAccess(F) here runs
     * P.removeChild(F), which leaves P's operand null. It then makes this node F's parent.
     */
    public void setFieldAccess(PFieldAccess node)
    {
        if(this._fieldAccess_ != null)
        {
            this._fieldAccess_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._fieldAccess_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._plusplus_)
            + toString(this._fieldAccess_);
    }

    /**
     * Identity checks run on the token first and then the operand, stopping at the first match.
     * Only this node's field is cleared; the child's parent is left for the caller to reset.
     */
    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._plusplus_ == child)
        {
            this._plusplus_ = null;
            return;
        }

        if(this._fieldAccess_ == child)
        {
            this._fieldAccess_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._plusplus_ == oldChild)
        {
            setPlusplus((TPlusplus) newChild);
            return;
        }

        if(this._fieldAccess_ == oldChild)
        {
            setFieldAccess((PFieldAccess) newChild);
            return;
        }

    }
}
