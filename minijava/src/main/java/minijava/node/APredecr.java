/*
 * A prefix decrement node: the minus-minus token comes first and the field-access operand second,
 * matching both the constructor's argument order and toString's output. Each child is attached
 * through its setter, which keeps the two-way parent link consistent and removes the node from any
 * former parent. clone rebuilds the node from copies, and apply hands it to the Analysis case
 * method. removeChild and replaceChild edit a slot matched by identity.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class APredecr extends PPredecr
{
    private TMinusminus _minusminus_;
    private PFieldAccess _fieldAccess_;

    public APredecr()
    {
        // Constructor
    }

    public APredecr(
        @SuppressWarnings("hiding") TMinusminus _minusminus_,
        @SuppressWarnings("hiding") PFieldAccess _fieldAccess_)
    {
        // Constructor
        setMinusminus(_minusminus_);

        setFieldAccess(_fieldAccess_);

    }

    @Override
    public Object clone()
    {
        // Clones the token before the operand so the copies line up with the constructor's
        // parameter order. The fresh node becomes their parent through the setters.
        return new APredecr(
            (TMinusminus) cloneNode(this._minusminus_),
            (PFieldAccess) cloneNode(this._fieldAccess_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPredecr(this);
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

    @Override
    public String toString()
    {
        return ""
            + toString(this._minusminus_)
            + toString(this._fieldAccess_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._minusminus_ == child)
        {
            this._minusminus_ = null;
            return;
        }

        if(this._fieldAccess_ == child)
        {
            this._fieldAccess_ = null;
            return;
        }

    }

    /**
     * Routes through the setter so the swap also fixes the parent links. With null as newChild,
     * the slot is emptied and oldChild is unlinked.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._minusminus_ == oldChild)
        {
            setMinusminus((TMinusminus) newChild);
            return;
        }

        if(this._fieldAccess_ == oldChild)
        {
            setFieldAccess((PFieldAccess) newChild);
            return;
        }

    }
}
