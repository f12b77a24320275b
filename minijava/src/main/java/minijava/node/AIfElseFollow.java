/*
 * A PElseFollow alternative holding one PIfStat child. The setter maintains the child's parent
 * link, clone deep-copies the child through cloneNode, and apply dispatches to caseAIfElseFollow
 * on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AIfElseFollow extends PElseFollow
{
    private PIfStat _ifStat_;

    public AIfElseFollow()
    {
				// Constructor
    }

    /**
     * Goes through the setter, so the child is detached from any old parent and linked to this
     * node.
     */
    public AIfElseFollow(PIfStat _ifStat_){
			setIfStat(_ifStat_);
		}

    @Override
    public Object clone()
    {
        return new AIfElseFollow(
            (PIfStat) cloneNode(this._ifStat_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAIfElseFollow(this);
    }

    public PIfStat getIfStat()
    {
        return this._ifStat_;
    }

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
        // Identity check; any other node is ignored.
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
