/*
 * A PStatement alternative wrapping a single PIfStat child. The setter keeps the child's parent
 * link pointing here, clone copies the child through cloneNode, and apply dispatches to
 * caseAIfStatement.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AIfStatement extends PStatement
{
    private PIfStat _ifStat_;

    public AIfStatement()
    {
		//Constructor
    }

    /**
     * Uses the setter so the child leaves any previous parent before being adopted.
     */
    public AIfStatement(PIfStat _ifStat_){
			// Constructor
			setIfStat(_ifStat_);
		}

    @Override
    public Object clone()
    {
        return new AIfStatement(
            (PIfStat) cloneNode(this._ifStat_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAIfStatement(this);
    }

    public PIfStat getIfStat()
    {
        return this._ifStat_;
    }

    /**
     * Unlinks the current child, pulls node out of its old parent, then adopts it; null just
     * empties the slot.
     */
    public void setIfStat(PIfStat node)
    {
        if(this._ifStat_ != null)
        {
            this._ifStat_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._ifStat_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._ifStat_);
    }

    @Override
    void removeChild(Node child)
    {
        if(this._ifStat_ == child)
        {
            this._ifStat_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // A null newChild clears the slot.
        if(this._ifStat_ == oldChild)
        {
            setIfStat((PIfStat) newChild);
            return;
        }

    }
}
