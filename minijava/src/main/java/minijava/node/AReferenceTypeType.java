/*
 * A type node whose content is a reference-type child, placing a PReferenceType where a PType is
 * needed. Attachment goes through setReferenceType, which the constructor, clone and replaceChild
 * share, and it keeps the field and the child's parent in step. apply dispatches to the Analysis
 * case, and toString prints the child.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AReferenceTypeType extends PType
{
    private PReferenceType _referenceType_;

    public AReferenceTypeType()
    {
        // Constructor
    }

    public AReferenceTypeType(
        @SuppressWarnings("hiding") PReferenceType _referenceType_)
    {
        // Constructor
        setReferenceType(_referenceType_);

    }

    @Override
    public Object clone()
    {
        return new AReferenceTypeType(
            (PReferenceType) cloneNode(this._referenceType_));
    }

    /**
     * The Switch must be an Analysis; otherwise the cast throws ClassCastException.
     */
    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAReferenceTypeType(this);
    }

    public PReferenceType getReferenceType()
    {
        return this._referenceType_;
    }

    /**
     * Clears the previous child's parent, removes node from any earlier owner, then adopts it.
     * Passing null empties the slot, matching the no-argument constructor.
     */
    public void setReferenceType(PReferenceType node)
    {
        if(this._referenceType_ != null)
        {
            this._referenceType_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._referenceType_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._referenceType_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._referenceType_ == child)
        {
            this._referenceType_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._referenceType_ == oldChild)
        {
            setReferenceType((PReferenceType) newChild);
            return;
        }

    }
}
