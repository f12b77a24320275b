/*
 * Wraps a single function application as a PFactor node, with the setter pointing the child's
 * parent link here. The setter releases any previous child and detaches the incoming node from its
 * old parent. clone deep-copies the child through cloneNode, and apply dispatches to
 * caseAFunctionFactor on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AFunctionFactor extends PFactor
{
    private PFunctionApplication _functionApplication_;

    public AFunctionFactor()
    {
		//Constructor
    }

    public AFunctionFactor(
        @SuppressWarnings("hiding") PFunctionApplication _functionApplication_)
    {
		//Constructor
        setFunctionApplication(_functionApplication_);

    }

    @Override
    public Object clone()
    {
        return new AFunctionFactor(
            (PFunctionApplication) cloneNode(this._functionApplication_));
    }

    /**
     * Casts the switch to Analysis, so any other Switch implementation fails with
     * ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAFunctionFactor(this);
    }

    public PFunctionApplication getFunctionApplication()
    {
        return this._functionApplication_;
    }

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
        // Compares by identity and ignores an unknown child. The removed child's parent link is
        // left as it is.
        if(this._functionApplication_ == child)
        {
            this._functionApplication_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Routes through the setter, so newChild is re-parented, and a null newChild empties the
        // slot.
        if(this._functionApplication_ == oldChild)
        {
            setFunctionApplication((PFunctionApplication) newChild);
            return;
        }

    }
}
