/*
 * Models a formal parameter list as one leading type name followed by a flat list of
 * comma-prefixed type names, and keeps each child's parent link pointing at this node. The setter
 * and the list's cast both take an incoming child out of its old parent before adopting it. The
 * second constructor flattens a nested chain of X1/X2 wrappers into that list. apply hands the
 * node to an Analysis visitor, and removeChild and replaceChild let the tree unhook or swap a
 * child.
 */
package minijava.node;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import minijava.analysis.Analysis;

public final class AFormalParamList extends PFormalParamList
{
    private PTypeName _typeName_;
    /**
     * Holds PCommaTypeName nodes only; the list is built with CommaTypeName_Cast, which casts each
     * element and re-parents it to this node.
     */
    private final LinkedList _commaTypeName_ = new TypedLinkedList(new CommaTypeName_Cast());

    public AFormalParamList()
    {
        // Constructor
    }

    public AFormalParamList(
        @SuppressWarnings("hiding") PTypeName _typeName_,
        @SuppressWarnings("hiding") List _commaTypeName_)
    {
        // Constructor
        setTypeName(_typeName_);

        this._commaTypeName_.clear();
        this._commaTypeName_.addAll(_commaTypeName_);

    }

    public AFormalParamList(
        @SuppressWarnings("hiding") PTypeName _typeName_,
        @SuppressWarnings("hiding") XPCommaTypeName _commaTypeName_)
    {
        // Constructor
        setTypeName(_typeName_);

        // A null chain leaves the list empty.
        if(_commaTypeName_ != null)
        {
            // Unwraps X1 links from the outside in and pushes each one to the front, so the result
            // is reversed: X1(a, X1(b, X2(c))) yields [c, b, a]. The chain must end in an
            // X2PCommaTypeName, or the cast below throws ClassCastException.
            while(_commaTypeName_ instanceof X1PCommaTypeName)
            {
                this._commaTypeName_.addFirst(((X1PCommaTypeName) _commaTypeName_).getPCommaTypeName());
                _commaTypeName_ = ((X1PCommaTypeName) _commaTypeName_).getXPCommaTypeName();
            }

            this._commaTypeName_.addFirst(((X2PCommaTypeName) _commaTypeName_).getPCommaTypeName());
        }

    }

    @Override
    public Object clone()
    {
        return new AFormalParamList(
            (PTypeName) cloneNode(this._typeName_),
            cloneList(this._commaTypeName_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAFormalParamList(this);
    }

    public PTypeName getTypeName()
    {
        return this._typeName_;
    }

    public void setTypeName(PTypeName node)
    {
        if(this._typeName_ != null)
        {
            this._typeName_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._typeName_ = node;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this node.
     */
    public LinkedList getCommaTypeName()
    {
        return this._commaTypeName_;
    }

    /**
     * Replaces the whole contents. Passing the list returned by getCommaTypeName leaves it empty,
     * because clear runs before addAll.
     */
    public void setCommaTypeName(List list)
    {
        this._commaTypeName_.clear();
        this._commaTypeName_.addAll(list);
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._typeName_)
            + toString(this._commaTypeName_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._typeName_ == child)
        {
            this._typeName_ = null;
            return;
        }

        if(this._commaTypeName_.remove(child))
        {
            return;
        }
    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._typeName_ == oldChild)
        {
            setTypeName((PTypeName) newChild);
            return;
        }

        for(ListIterator i = this._commaTypeName_.listIterator(); i.hasNext();)
        {
            // Matches by identity. A null newChild deletes the entry; otherwise the replacement
            // takes the same position. In both cases oldChild loses its parent link.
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

    /**
     * Casts to PCommaTypeName, so any other element type throws ClassCastException. A node owned
     * by a different parent is removed from it first, and a node this list already owns is left
     * where it is.
     */
    private class CommaTypeName_Cast implements Cast
    {
        public Object cast(Object o)
        {
            PCommaTypeName node = (PCommaTypeName) o;

            if((node.parent() != null) &&
                (node.parent() != AFormalParamList.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != AFormalParamList.this))
            {
                node.parent(AFormalParamList.this);
            }

            return node;
        }
    }
}
