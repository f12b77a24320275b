package minijava.node;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import minijava.analysis.Analysis;

/**
 * Type parameter list: a leading type, its bracket-pair tokens, then the further comma-separated
 * types. This node owns every element.
 */
public final class ATypeParamList extends PTypeParamList
{
    private PType _type_;
    /**
     * Both lists reparent each added element through their cast classes, so elements always point
     * back to this node.
     */
    private final LinkedList _bracketPair_ = new TypedLinkedList(new BracketPair_Cast());
    private final LinkedList _commaType_ = new TypedLinkedList(new CommaType_Cast());

    public ATypeParamList()
    {
        // Constructor
    }

    public ATypeParamList(
        @SuppressWarnings("hiding") PType _type_,
        @SuppressWarnings("hiding") List _bracketPair_,
        @SuppressWarnings("hiding") List _commaType_)
    {
        // Constructor
        setType(_type_);

        // Uses clear and addAll rather than assignment, so every incoming element goes through the
        // reparenting cast.
        this._bracketPair_.clear();
        this._bracketPair_.addAll(_bracketPair_);

        this._commaType_.clear();
        this._commaType_.addAll(_commaType_);

    }

    public ATypeParamList(
        @SuppressWarnings("hiding") PType _type_,
        @SuppressWarnings("hiding") XTBracketPair _bracketPair_,
        @SuppressWarnings("hiding") XPCommaType _commaType_)
    {
        // Constructor
        setType(_type_);

        if(_bracketPair_ != null)
        {
            // Each link is prepended, so the innermost chain item ends up first in the list.
            while(_bracketPair_ instanceof X1TBracketPair)
            {
                this._bracketPair_.addFirst(((X1TBracketPair) _bracketPair_).getTBracketPair());
                _bracketPair_ = ((X1TBracketPair) _bracketPair_).getXTBracketPair();
            }

            // The bracket chain must end in an X2TBracketPair. Any other final type throws
            // ClassCastException.
            this._bracketPair_.addFirst(((X2TBracketPair) _bracketPair_).getTBracketPair());
        }

        // A null chain leaves the comma-type list empty. Otherwise it is built the same way,
        // innermost item first.
        if(_commaType_ != null)
        {
            while(_commaType_ instanceof X1PCommaType)
            {
                this._commaType_.addFirst(((X1PCommaType) _commaType_).getPCommaType());
                _commaType_ = ((X1PCommaType) _commaType_).getXPCommaType();
            }

            // The chain must end in an X2PCommaType, or the cast throws.
            this._commaType_.addFirst(((X2PCommaType) _commaType_).getPCommaType());
        }

    }

    @Override
    public Object clone()
    {
        // The lists go through the list constructor, so the copy's cast classes reparent the
        // cloned elements to the copy.
        return new ATypeParamList(
            (PType) cloneNode(this._type_),
            cloneList(this._bracketPair_),
            cloneList(this._commaType_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseATypeParamList(this);
    }

    public PType getType()
    {
        return this._type_;
    }

    public void setType(PType node)
    {
        // Unlinks the outgoing type first, so it no longer names this node as parent.
        if(this._type_ != null)
        {
            this._type_.parent(null);
        }

        if(node != null)
        {
            // Removes the node from its former owner before adopting it, so it is never in two
            // trees.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._type_ = node;
    }

    public LinkedList getBracketPair()
    {
        return this._bracketPair_;
    }

    public void setBracketPair(List list)
    {
        // Replaces the whole list. Each new element is reparented by BracketPair_Cast as it is
        // added.
        this._bracketPair_.clear();
        this._bracketPair_.addAll(list);
    }

    public LinkedList getCommaType()
    {
        return this._commaType_;
    }

    public void setCommaType(List list)
    {
        // Replaces the whole list. Each new element is reparented by CommaType_Cast as it is
        // added.
        this._commaType_.clear();
        this._commaType_.addAll(list);
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._type_)
            + toString(this._bracketPair_)
            + toString(this._commaType_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._type_ == child)
        {
            // Clears only the slot. Setting the parent is the caller's job.
            this._type_ = null;
            return;
        }

        // The bracket pairs are searched before the comma types. The first list that removes the
        // child ends the search.
        if(this._bracketPair_.remove(child))
        {
            return;
        }

        if(this._commaType_.remove(child))
        {
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._type_ == oldChild)
        {
            setType((PType) newChild);
            return;
        }

        {
            // Matches by identity, and only the first match is changed. A null newChild removes
            // the entry.
            ListIterator i = this._bracketPair_.listIterator();
            while(i.hasNext())
            {
                if(i.next() == oldChild)
                {
                    if(newChild != null)
                    {
                        i.set(newChild);
                        // The old child's parent is cleared only after the list no longer holds
                        // it.
                        oldChild.parent(null);
                        return;
                    }

                    i.remove();
                    oldChild.parent(null);
                    return;
                }
            }
        }

        {
            // Reached only when oldChild was neither the type nor a bracket pair.
            ListIterator i = this._commaType_.listIterator();
            while(i.hasNext())
            {
                if(i.next() == oldChild)
                {
                    if(newChild != null)
                    {
                        i.set(newChild);
                        oldChild.parent(null);
                        return;
                    }

                    i.remove();
                    oldChild.parent(null);
                    return;
                }
            }
        }

    }

    private class BracketPair_Cast implements Cast
    {
        public Object cast(Object o)
        {
            TBracketPair node = (TBracketPair) o;

            // A token already owned here is not removed from itself. That keeps it in place while
            // addAll runs.
            if((node.parent() != null) &&
                (node.parent() != ATypeParamList.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != ATypeParamList.this))
            {
                node.parent(ATypeParamList.this);
            }

            return node;
        }

    }

    private class CommaType_Cast implements Cast
    {
        public Object cast(Object o)
        {
            PCommaType node = (PCommaType) o;

            // Same rule as the bracket cast: only a foreign parent gives up the node before it is
            // attached here.
            if((node.parent() != null) &&
                (node.parent() != ATypeParamList.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != ATypeParamList.this))
            {
                node.parent(ATypeParamList.this);
            }

            return node;
        }

    }
}
