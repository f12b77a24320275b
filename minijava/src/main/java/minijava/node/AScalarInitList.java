package minijava.node;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import minijava.analysis.Analysis;

/**
 * Initializer list node: one leading expression, then zero or more comma-expression children in
 * source order. This node owns all of them.
 */
public final class AScalarInitList extends PInitList
{
    private PExpression _expression_;
    /**
     * Every element added to this list passes through CommaExp_Cast, which moves that element
     * under this node.
     */
    private final LinkedList _commaExp_ = new TypedLinkedList(new CommaExp_Cast());

    public AScalarInitList()
    {
        // Constructor
    }

    public AScalarInitList(
        @SuppressWarnings("hiding") PExpression _expression_,
        @SuppressWarnings("hiding") List _commaExp_)
    {
        // Constructor
        setExpression(_expression_);

        // Uses clear and addAll instead of replacing the list, so each incoming element still
        // passes through the reparenting cast.
        this._commaExp_.clear();
        this._commaExp_.addAll(_commaExp_);

    }

    public AScalarInitList(
        @SuppressWarnings("hiding") PExpression _expression_,
        @SuppressWarnings("hiding") XPCommaExp _commaExp_)
    {
        // Constructor
        setExpression(_expression_);

        if(_commaExp_ != null)
        {
            // Each chain link is prepended, so the item reached last in the walk ends up first in
            // the list.
            while(_commaExp_ instanceof X1PCommaExp)
            {
                this._commaExp_.addFirst(((X1PCommaExp) _commaExp_).getPCommaExp());
                _commaExp_ = ((X1PCommaExp) _commaExp_).getXPCommaExp();
            }

            // The chain must end in an X2PCommaExp. Any other final type throws ClassCastException
            // here.
            this._commaExp_.addFirst(((X2PCommaExp) _commaExp_).getPCommaExp());
        }

    }

    @Override
    public Object clone()
    {
        return new AScalarInitList(
            (PExpression) cloneNode(this._expression_),
            cloneList(this._commaExp_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAScalarInitList(this);
    }

    public PExpression getExpression()
    {
        return this._expression_;
    }

    public void setExpression(PExpression node)
    {
        // Clears the outgoing child's parent first, so it no longer points back at this node.
        if(this._expression_ != null)
        {
            this._expression_.parent(null);
        }

        if(node != null)
        {
            // A node has only one parent. It is unlinked from its old owner before being adopted
            // here.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._expression_ = node;
    }

    public LinkedList getCommaExp()
    {
        return this._commaExp_;
    }

    public void setCommaExp(List list)
    {
        this._commaExp_.clear();
        this._commaExp_.addAll(list);
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._expression_)
            + toString(this._commaExp_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._expression_ == child)
        {
            // Clears only the slot. The caller is responsible for setting the child's new parent.
            this._expression_ = null;
            return;
        }

        if(this._commaExp_.remove(child))
        {
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._expression_ == oldChild)
        {
            setExpression((PExpression) newChild);
            return;
        }

        {
            // Matches by identity and stops at the first hit. A null newChild deletes the entry
            // instead of replacing it.
            ListIterator i = this._commaExp_.listIterator();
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

    private class CommaExp_Cast implements Cast
    {
        public Object cast(Object o)
        {
            PCommaExp node = (PCommaExp) o;

            // A node already owned by this list is not removed from itself, which keeps it in
            // place during addAll.
            if((node.parent() != null) &&
                (node.parent() != AScalarInitList.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != AScalarInitList.this))
            {
                node.parent(AScalarInitList.this);
            }

            return node;
        }

    }
}
