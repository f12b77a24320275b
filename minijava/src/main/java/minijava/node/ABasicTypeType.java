/*
 * Holds a single PBasicType child as a type node and keeps that child's parent link aimed at this
 * node. The constructor, clone and replaceChild all attach the child through setBasicType. apply
 * forwards the node to the Analysis visitor's caseABasicTypeType.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class ABasicTypeType extends PType
{
    private PBasicType _basicType_;

    public ABasicTypeType()
    {
        // Constructor
    }

    public ABasicTypeType(
        @SuppressWarnings("hiding") PBasicType _basicType_)
    {
        // Constructor
        setBasicType(_basicType_);

    }

    @Override
    public Object clone()
    {
        // Gives the new node a cloned child so the original stays attached to this node.
        return new ABasicTypeType(
            (PBasicType) cloneNode(this._basicType_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseABasicTypeType(this);
    }

    public PBasicType getBasicType()
    {
        return this._basicType_;
    }

    public void setBasicType(PBasicType node)
    {
        // Releases the current child's parent link, then detaches the new child from its prior
        // parent before adopting it; null leaves no child.
        if(this._basicType_ != null)
        {
            this._basicType_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._basicType_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._basicType_);
    }

    @Override
    void removeChild(Node child)
    {
        // Only clears the slot when the given node is the current child; other nodes are ignored.
        if(this._basicType_ == child)
        {
            this._basicType_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Delegates to setBasicType so both the outgoing and incoming child have their parent
        // links updated.
        if(this._basicType_ == oldChild)
        {
            setBasicType((PBasicType) newChild);
            return;
        }

    }

}
