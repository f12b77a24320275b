/*
 * Holds one function application as a PForRightStat alternative. The setter keeps parent links
 * consistent, clone copies the child through cloneNode, and apply dispatches to
 * caseAFunctioncallForRightStat on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AFunctioncallForRightStat extends PForRightStat
{
    private PFunctionApplication _functionApplication_;


	public AFunctioncallForRightStat(){

	}

    public AFunctioncallForRightStat(
        @SuppressWarnings("hiding") PFunctionApplication _functionApplication_)
    {
        // Constructor
        setFunctionApplication(_functionApplication_);

    }

    @Override
    public Object clone()
    {
        return new AFunctioncallForRightStat(
            (PFunctionApplication) cloneNode(this._functionApplication_));
    }

    /**
     * A Switch that is not an Analysis throws ClassCastException here.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAFunctioncallForRightStat(this);
    }

    public PFunctionApplication getFunctionApplication()
    {
        return this._functionApplication_;
    }

    /**
     * Clears the old child's parent link first, then takes the new node out of its previous parent
     * before adopting it. Passing null just empties the slot.
     */
    public void setFunctionApplication(PFunctionApplication node)
    {
        if(this._functionApplication_ != null)
        {
            this._functionApplication_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._functionApplication_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._functionApplication_);
    }

    @Override
    void removeChild(Node child)
    {
        // Identity match; the field is nulled, but the child's parent link is not touched.
        if(this._functionApplication_ == child)
        {
            this._functionApplication_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // A null newChild clears the slot through the setter.
        if(this._functionApplication_ == oldChild)
        {
            setFunctionApplication((PFunctionApplication) newChild);
            return;
        }

    }
}
