/*
 * A postfix increment node made of a field-access operand followed by the plus-plus token. Each
 * child sits in its own field and is attached through its setter. The setter unlinks the previous
 * occupant and takes the new node away from any other parent. The constructor, clone and
 * replaceChild all reuse those setters, and toString prints the operand and then the token.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APostincr extends PPostincr
{
    private PFieldAccess _fieldAccess_;
    private TPlusplus _plusplus_;

    public APostincr()
    {
        // Constructor
    }

    public APostincr(
        @SuppressWarnings("hiding") PFieldAccess _fieldAccess_,
        @SuppressWarnings("hiding") TPlusplus _plusplus_)
    {
        // Constructor
        setFieldAccess(_fieldAccess_);

        setPlusplus(_plusplus_);

    }

    /**
     * Deep-copies by cloning each child and passing the copies to the two-argument constructor.
     * The copies belong to the new node, and the original tree is unchanged.
     */
    @Override
    public Object clone()
    {
        return new APostincr(
            (PFieldAccess) cloneNode(this._fieldAccess_),
            (TPlusplus) cloneNode(this._plusplus_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostincr(this);
    }

    public PFieldAccess getFieldAccess()
    {
        return this._fieldAccess_;
    }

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

    @Override
    public String toString()
    {
        return ""
            + toString(this._fieldAccess_)
            + toString(this._plusplus_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._fieldAccess_ == child)
        {
            this._fieldAccess_ = null;
            return;
        }

        if(this._plusplus_ == child)
        {
            this._plusplus_ = null;
            return;
        }

    }

    /**
     * Tests the operand slot before the token slot and returns on the first identity match.
     * newChild must be of that slot's type, or the cast throws ClassCastException.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._fieldAccess_ == oldChild)
        {
            setFieldAccess((PFieldAccess) newChild);
            return;
        }

        if(this._plusplus_ == oldChild)
        {
            setPlusplus((TPlusplus) newChild);
            return;
        }

    }
}
