/*
 * A postfix decrement node: a field-access operand followed by the minus-minus token, stored in
 * that order and printed in that order by toString. Both children are attached through their
 * setters, which point each child's parent here and pull it out of any earlier parent. clone
 * builds a fresh node from copies of both children. removeChild and replaceChild let a child edit
 * this node's slots by identity.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APostdecr extends PPostdecr
{
    private PFieldAccess _fieldAccess_;
    private TMinusminus _minusminus_;

    public APostdecr()
    {
        // Constructor
    }

    /**
     * Either argument may be null; the setter then leaves that slot empty, just as the no-argument
     * constructor leaves both slots empty.
     */
    public APostdecr(
        @SuppressWarnings("hiding") PFieldAccess _fieldAccess_,
        @SuppressWarnings("hiding") TMinusminus _minusminus_)
    {
        // Constructor
        setFieldAccess(_fieldAccess_);

        setMinusminus(_minusminus_);

    }

    @Override
    public Object clone()
    {
        return new APostdecr(
            (PFieldAccess) cloneNode(this._fieldAccess_),
            (TMinusminus) cloneNode(this._minusminus_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostdecr(this);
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

    public TMinusminus getMinusminus()
    {
        return this._minusminus_;
    }

    public void setMinusminus(TMinusminus node)
    {
        if(this._minusminus_ != null)
        {
            this._minusminus_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._minusminus_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._fieldAccess_)
            + toString(this._minusminus_);
    }

    /**
     * Checks the operand slot first, then the token slot, and returns after the first identity
     * match. The removed child's own parent field is not touched here.
     */
    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._fieldAccess_ == child)
        {
            this._fieldAccess_ = null;
            return;
        }

        if(this._minusminus_ == child)
        {
            this._minusminus_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._fieldAccess_ == oldChild)
        {
            setFieldAccess((PFieldAccess) newChild);
            return;
        }

        if(this._minusminus_ == oldChild)
        {
            setMinusminus((TMinusminus) newChild);
            return;
        }

    }
}
