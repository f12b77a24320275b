/*
 * A not-equal comparison node with three children in source order: a left equality operand, the
 * not-equal token and a right relational operand. Each child is held in its own field and kept
 * linked to this node through the matching setter. The constructor, clone and replaceChild all
 * reuse those setters. apply hands the node to an Analysis, and toString joins the three
 * children's text from left to right.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class ANeqEquality extends PEquality
{
    private PEquality _equality_;
    private TNotequal _notequal_;
    private PRelational _relational_;

    public ANeqEquality()
    {
        // Constructor
    }

    public ANeqEquality(
        @SuppressWarnings("hiding") PEquality _equality_,
        @SuppressWarnings("hiding") TNotequal _notequal_,
        @SuppressWarnings("hiding") PRelational _relational_)
    {
        // Constructor
        setEquality(_equality_);

        setNotequal(_notequal_);

        setRelational(_relational_);

    }

    @Override
    public Object clone()
    {
        // Each child is copied with cloneNode and passed to the constructor, whose setters make
        // the new node the parent of the copies. The original's children stay where they are.
        return new ANeqEquality(
            (PEquality) cloneNode(this._equality_),
            (TNotequal) cloneNode(this._notequal_),
            (PRelational) cloneNode(this._relational_));
    }

    /**
     * The cast to Analysis means a Switch that is not an Analysis fails with ClassCastException
     * before any case method runs.
     */
    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseANeqEquality(this);
    }

    public PEquality getEquality()
    {
        return this._equality_;
    }

    /**
     * Example: if node already belongs to another ANeqEquality X, X.removeChild clears X's
     * equality slot before node is re-parented here. The child that node replaces is left with no
     * parent.
     */
    public void setEquality(PEquality node)
    {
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

    public TNotequal getNotequal()
    {
        return this._notequal_;
    }

    public void setNotequal(TNotequal node)
    {
        if(this._notequal_ != null)
        {
            this._notequal_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._notequal_ = node;
    }

    public PRelational getRelational()
    {
        return this._relational_;
    }

    public void setRelational(PRelational node)
    {
        if(this._relational_ != null)
        {
            this._relational_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._relational_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._equality_)
            + toString(this._notequal_)
            + toString(this._relational_);
    }

    /**
     * Matches by identity and stops at the first hit; a node that is not one of the three children
     * changes nothing. Only the field is cleared here, and the caller is left to set the child's
     * parent.
     */
    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._equality_ == child)
        {
            this._equality_ = null;
            return;
        }

        if(this._notequal_ == child)
        {
            this._notequal_ = null;
            return;
        }

        if(this._relational_ == child)
        {
            this._relational_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._equality_ == oldChild)
        {
            setEquality((PEquality) newChild);
            return;
        }

        if(this._notequal_ == oldChild)
        {
            setNotequal((TNotequal) newChild);
            return;
        }

        if(this._relational_ == oldChild)
        {
            setRelational((PRelational) newChild);
            return;
        }

    }
}
