/*
 * Models a syntax-tree node for an initializer list: one leading PArrayInit child plus an ordered
 * list of PCommaArrayInit children. A child is adopted the same way in both places: it is taken
 * from its previous parent and then parented here. setArrayInit does this for the single slot and
 * CommaArrayInit_Cast does it for list elements. The XPCommaArrayInit constructor turns a nested
 * chain into list order, and clone rebuilds the node from cloned children. removeChild and
 * replaceChild let a former parent or a caller drop or swap one child.
 */
package minijava.node;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import minijava.analysis.Analysis;

@SuppressWarnings("nls")
public final class AArrayInitList extends PInitList
{
    private PArrayInit _arrayInit_;
    /**
     * Each element is meant to pass through CommaArrayInit_Cast, which insists on PCommaArrayInit
     * and claims the node for this list owner.
     */
    private final LinkedList _commaArrayInit_ = new TypedLinkedList(new CommaArrayInit_Cast());

    public AArrayInitList()
    {
        // Constructor
    }

    public AArrayInitList(
        @SuppressWarnings("hiding") PArrayInit _arrayInit_,
        @SuppressWarnings("hiding") List _commaArrayInit_)
    {
        // Constructor
        setArrayInit(_arrayInit_);

        // The fresh list is empty already; addAll copies the references from the argument, leaving
        // the caller's list untouched.
        this._commaArrayInit_.clear();
        this._commaArrayInit_.addAll(_commaArrayInit_);

    }

    public AArrayInitList(
        @SuppressWarnings("hiding") PArrayInit _arrayInit_,
        @SuppressWarnings("hiding") XPCommaArrayInit _commaArrayInit_)
    {
        // Constructor
        setArrayInit(_arrayInit_);

        if(_commaArrayInit_ != null)
        {
            // Each X1PCommaArrayInit link yields one element, prepended so the innermost element
            // ends up first. Example: X1(z) -> X2(y) gives [z] and then [y, z].
            while(_commaArrayInit_ instanceof X1PCommaArrayInit)
            {
                this._commaArrayInit_.addFirst(((X1PCommaArrayInit) _commaArrayInit_).getPCommaArrayInit());
                _commaArrayInit_ = ((X1PCommaArrayInit) _commaArrayInit_).getXPCommaArrayInit();
            }
            // The terminal link is cast to X2PCommaArrayInit; if the chain ends in another type
            // the constructor throws ClassCastException.
            this._commaArrayInit_.addFirst(((X2PCommaArrayInit) _commaArrayInit_).getPCommaArrayInit());
        }

    }

    @Override
    public Object clone()
    {
        // Cloned children go into the new node, because the setter and cast hook would otherwise
        // detach the originals from this list.
        return new AArrayInitList(
            (PArrayInit) cloneNode(this._arrayInit_),
            cloneList(this._commaArrayInit_));
    }

    /**
     * Dispatches to caseAArrayInitList; a Switch that is not an Analysis fails the cast.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAArrayInitList(this);
    }

    public PArrayInit getArrayInit()
    {
        return this._arrayInit_;
    }

    public void setArrayInit(PArrayInit node)
    {
        // Clears the parent link of the child being replaced before anything else, so it no longer
        // points at this node.
        if(this._arrayInit_ != null)
        {
            this._arrayInit_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // The incoming node is removed from whichever parent held it before it is attached
                // here.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._arrayInit_ = node;
    }

    /**
     * Hands back the backing list, not a copy; edits through it alter the children of this node.
     */
    public LinkedList getCommaArrayInit()
    {
        return this._commaArrayInit_;
    }

    /**
     * Empties and refills the same final list, so any reference obtained from getCommaArrayInit
     * stays valid.
     */
    public void setCommaArrayInit(List list)
    {
        this._commaArrayInit_.clear();
        this._commaArrayInit_.addAll(list);
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._arrayInit_)
            + toString(this._commaArrayInit_);
    }

    @Override
    void removeChild(Node child)
    {
        if(this._arrayInit_ == child)
        {
            this._arrayInit_ = null;
            return;
        }

        // Uses LinkedList.remove(Object), removing at most the first matching element; if nothing
        // matches the call does nothing.
        if(this._commaArrayInit_.remove(child))
        {
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._arrayInit_ == oldChild)
        {
            setArrayInit((PArrayInit) newChild);
            return;
        }

        // Finds the old child by reference equality. A non-null replacement is set in place; null
        // removes the entry. The old child's parent link is cleared in both cases.
        for(ListIterator i = this._commaArrayInit_.listIterator(); i.hasNext();)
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
     * Typed-list hook: rejects anything but PCommaArrayInit with ClassCastException. It unhooks
     * the node from a different parent and then sets this list's owner as its parent.
     */
    private class CommaArrayInit_Cast implements Cast
    {

        public Object cast(Object o)
        {
            PCommaArrayInit node = (PCommaArrayInit) o;

            if((node.parent() != null) &&
                (node.parent() != AArrayInitList.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != AArrayInitList.this))
            {
                node.parent(AArrayInitList.this);
            }

            return node;
        }

    }

}
