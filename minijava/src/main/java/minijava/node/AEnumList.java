/*
 * Models a syntax-tree node holding one TIdentifier child and then an ordered list of
 * PCommaEnumList children. Ownership is kept consistent in both slots: setIdentifier and the
 * CommaEnumList_Cast hook each pull a child from its old parent before parenting it here. The
 * XPCommaEnumList constructor unrolls a nested chain into the list in source order. clone copies
 * both slots from cloned children, and removeChild and replaceChild let callers drop or swap a
 * single child.
 */
package minijava.node;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AEnumList extends PEnumList
{
    private TIdentifier _identifier_;
    /**
     * Constructed with a CommaEnumList_Cast, whose cast method accepts only PCommaEnumList and
     * reparents the node to this one.
     */
    private final LinkedList _commaEnumList_ = new TypedLinkedList(new CommaEnumList_Cast());

    public AEnumList()
    {
        // Constructor
    }

    public AEnumList(
        @SuppressWarnings("hiding") TIdentifier _identifier_,
        @SuppressWarnings("hiding") List _commaEnumList_)
    {
        // Constructor
        setIdentifier(_identifier_);

        // Copies the element references from the argument, so the caller's list is not shared with
        // this node.
        this._commaEnumList_.clear();
        this._commaEnumList_.addAll(_commaEnumList_);

    }

    public AEnumList(
        @SuppressWarnings("hiding") TIdentifier _identifier_,
        @SuppressWarnings("hiding") XPCommaEnumList _commaEnumList_)
    {
        // Constructor
        setIdentifier(_identifier_);

        if(_commaEnumList_ != null)
        {
            // Prepends one element per X1PCommaEnumList link while moving inward. Example: X1(r)
            // -> X1(q) -> X2(p) builds [r], then [q, r], then [p, q, r].
            while(_commaEnumList_ instanceof X1PCommaEnumList)
            {
                this._commaEnumList_.addFirst(((X1PCommaEnumList) _commaEnumList_).getPCommaEnumList());
                _commaEnumList_ = ((X1PCommaEnumList) _commaEnumList_).getXPCommaEnumList();
            }
            // The final link has to be an X2PCommaEnumList; anything else throws
            // ClassCastException at this cast.
            this._commaEnumList_.addFirst(((X2PCommaEnumList) _commaEnumList_).getPCommaEnumList());
        }

    }

    @Override
    public Object clone()
    {
        // Supplies cloned children so the originals are not pulled out of this node by the setter
        // and cast hook.
        return new AEnumList(
            (TIdentifier) cloneNode(this._identifier_),
            cloneList(this._commaEnumList_));
    }

    /**
     * Requires the switch to be an Analysis; otherwise the cast throws ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAEnumList(this);
    }

    public TIdentifier getIdentifier()
    {
        return this._identifier_;
    }

    public void setIdentifier(TIdentifier node)
    {
        // Unlinks the identifier being replaced, then takes the new one from its previous parent
        // and adopts it; null leaves no identifier.
        if(this._identifier_ != null)
        {
            this._identifier_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._identifier_ = node;
    }

    /**
     * Exposes the backing list directly; modifying it changes this node's children.
     */
    public LinkedList getCommaEnumList()
    {
        return this._commaEnumList_;
    }

    /**
     * Refills the existing final list in place rather than swapping in the argument.
     */
    public void setCommaEnumList(List list)
    {
        this._commaEnumList_.clear();
        this._commaEnumList_.addAll(list);
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._identifier_)
            + toString(this._commaEnumList_);
    }

    @Override
    void removeChild(Node child)
    {
        if(this._identifier_ == child)
        {
            this._identifier_ = null;
            return;
        }

        // Delegates to LinkedList.remove(Object), which drops only the first match and does
        // nothing when the child is absent.
        if(this._commaEnumList_.remove(child))
        {
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._identifier_ == oldChild)
        {
            setIdentifier((TIdentifier) newChild);
            return;
        }

        // Looks for the old child by identity. A non-null replacement occupies its slot, while
        // null removes the entry. Either way the old child's parent is cleared.
        for(ListIterator i = this._commaEnumList_.listIterator(); i.hasNext();)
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

    /**
     * List hook: a node held by a different parent is removed from it and then given this node as
     * parent. A node already parented here is left as is.
     */
    private class CommaEnumList_Cast implements Cast
    {

        public Object cast(Object o)
        {
            PCommaEnumList node = (PCommaEnumList) o;

            if((node.parent() != null) &&
                (node.parent() != AEnumList.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != AEnumList.this))
            {
                node.parent(AEnumList.this);
            }

            return node;
        }

    }

}
