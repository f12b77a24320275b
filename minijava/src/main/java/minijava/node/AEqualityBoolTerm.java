/*
 * Wraps a single PEquality child as a boolean-term node, keeping that child's parent link on this
 * node. setEquality does every attachment and is called by the constructor, clone and
 * replaceChild. apply dispatches to the Analysis visitor's caseAEqualityBoolTerm.
 */
package minijava.node;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AEqualityBoolTerm extends PBoolTerm
{
    private PEquality _equality_;

    public AEqualityBoolTerm()
    {
        // Constructor
    }

    public AEqualityBoolTerm(
        @SuppressWarnings("hiding") PEquality _equality_)
    {
        // Constructor
        setEquality(_equality_);

    }

    @Override
    public Object clone()
    {
        // Passes a cloned child so the original is not detached from this term by the setter.
        return new AEqualityBoolTerm(
            (PEquality) cloneNode(this._equality_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAEqualityBoolTerm(this);
    }

    public PEquality getEquality()
    {
        return this._equality_;
    }

    public void setEquality(PEquality node)
    {
        // The old child is unlinked before the new one is removed from its prior parent and
        // adopted; null simply clears the slot.
        if(this._equality_ != null)
        {
            this._equality_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._equality_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._equality_);
    }

    @Override
    void removeChild(Node child)
    {
        // Clears the slot only for the current child; other nodes are ignored.
        if(this._equality_ == child)
        {
            this._equality_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._equality_ == oldChild)
        {
            // Reuses setEquality, so both children's parent links are updated together.
            setEquality((PEquality) newChild);
            return;
        }

    }

}
