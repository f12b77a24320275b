/*
 * Wraps an integer-number token as a PNumber node with a single TIntnumber child. The setter
 * releases the previous token and detaches the new one from its old parent before adopting it.
 * clone copies the token through cloneNode, and apply dispatches to caseAINumber.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AINumber extends PNumber
{
    private TIntnumber _intnumber_;

    public AINumber()
    {
		//Constructor
    }

    public AINumber(
        @SuppressWarnings("hiding") TIntnumber _intnumber_)
    {
		//Constructor
        setIntnumber(_intnumber_);
    }

    @Override
    public Object clone()
    {
        return new AINumber(
            (TIntnumber) cloneNode(this._intnumber_));
    }

    /**
     * The switch must be an Analysis, or the cast throws ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAINumber(this);
    }

    public TIntnumber getIntnumber()
    {
        return this._intnumber_;
    }

    public void setIntnumber(TIntnumber node)
    {
        if(this._intnumber_ != null)
        {
            this._intnumber_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._intnumber_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._intnumber_);
    }

    @Override
    void removeChild(Node child)
    {
        // Identity match; the field is nulled, but the token's parent link is left unchanged.
        if(this._intnumber_ == child)
        {
            this._intnumber_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._intnumber_ == oldChild)
        {
            setIntnumber((TIntnumber) newChild);
            return;
        }

    }
}
