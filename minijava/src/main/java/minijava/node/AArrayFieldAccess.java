/*
 * Models a syntax-tree node made of one name child followed by an ordered list of array-access
 * children. Both the setter and the typed list's cast hook ask a child's former parent to drop it
 * and then point the child's parent link here. The XPArrayAccess constructor flattens a nested
 * chain of X1PArrayAccess links into that list. apply hands the node to an Analysis visitor.
 * removeChild is what another node's setter calls on the former parent when it adopts one of these
 * children.
 */
package minijava.node;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AArrayFieldAccess extends PFieldAccess
{
    private PName _name_;
    /**
     * Built with an ArrayAccess_Cast, whose cast method accepts only PArrayAccess nodes and
     * reparents each one to this node.
     */
    private final LinkedList _arrayAccess_ = new TypedLinkedList(new ArrayAccess_Cast());

    public AArrayFieldAccess()
    {
        // Constructor
    }

    public AArrayFieldAccess(
        @SuppressWarnings("hiding") PName _name_,
        @SuppressWarnings("hiding") List _arrayAccess_)
    {
        // Constructor
        setName(_name_);

        // addAll copies the element references out of the caller's list, so later edits to that
        // list leave this node's list alone.
        this._arrayAccess_.clear();
        this._arrayAccess_.addAll(_arrayAccess_);

    }

    public AArrayFieldAccess(
        @SuppressWarnings("hiding") PName _name_,
        @SuppressWarnings("hiding") XPArrayAccess _arrayAccess_)
    {
        // Constructor
        setName(_name_);

        if(_arrayAccess_ != null)
        {
            // Walks the chain from the outer link inward, and addFirst reverses that walk order.
            // Example: X1(c) -> X1(b) -> X2(a) yields [c], then [b, c], then [a, b, c].
            while(_arrayAccess_ instanceof X1PArrayAccess)
            {
                this._arrayAccess_.addFirst(((X1PArrayAccess) _arrayAccess_).getPArrayAccess());
                _arrayAccess_ = ((X1PArrayAccess) _arrayAccess_).getXPArrayAccess();
            }
            // The chain must end in an X2PArrayAccess link, which supplies the first element; any
            // other terminal type makes this cast throw ClassCastException.
            this._arrayAccess_.addFirst(((X2PArrayAccess) _arrayAccess_).getPArrayAccess());
        }

    }

    @Override
    public Object clone()
    {
        // Passes cloned children, not the originals; handing over the originals would let setName
        // and the cast hook pull them away from this node.
        return new AArrayFieldAccess(
            (PName) cloneNode(this._name_),
            cloneList(this._arrayAccess_));
    }

    /**
     * The switch must be an Analysis; any other Switch makes the cast throw ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAArrayFieldAccess(this);
    }

    public PName getName()
    {
        return this._name_;
    }

    public void setName(PName node)
    {
        // The outgoing child loses its parent link before the new one is adopted; passing null
        // just empties the slot.
        if(this._name_ != null)
        {
            this._name_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Asks the former parent to drop its reference, so the node is not left listed
                // under it as well.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._name_ = node;
    }

    /**
     * Returns the live list itself, so callers that modify it change this node's children
     * directly.
     */
    public LinkedList getArrayAccess()
    {
        return this._arrayAccess_;
    }

    /**
     * Keeps the same final list object and swaps its contents; an empty list leaves the node with
     * no array accesses.
     */
    public void setArrayAccess(List list)
    {
        this._arrayAccess_.clear();
        this._arrayAccess_.addAll(list);
    }

    @Override
    public String toString()
    {
        // Joins the child renderings with nothing inserted between them.
        return ""
            + toString(this._name_)
            + toString(this._arrayAccess_);
    }

    @Override
    void removeChild(Node child)
    {
        if(this._name_ == child)
        {
            this._name_ = null;
            return;
        }

        // Matches through LinkedList.remove(Object); a child found in neither slot is ignored
        // without error.
        if(this._arrayAccess_.remove(child))
        {
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._name_ == oldChild)
        {
            setName((PName) newChild);
            return;
        }

        // Compares by identity. A non-null replacement takes the old child's slot, while null
        // deletes the slot and keeps the remaining order. Either way the old child is unlinked.
        for(ListIterator i = this._arrayAccess_.listIterator(); i.hasNext();)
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
     * Cast hook for the typed list. A node owned by another parent is removed there first and then
     * reparented here. A node already parented here passes through unchanged, and a
     * non-PArrayAccess object throws ClassCastException.
     */
    private class ArrayAccess_Cast implements Cast
    {

        public Object cast(Object o)
        {
            PArrayAccess node = (PArrayAccess) o;

            if((node.parent() != null) &&
                (node.parent() != AArrayFieldAccess.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != AArrayFieldAccess.this))
            {
                node.parent(AArrayFieldAccess.this);
            }

            return node;
        }

    }

}
