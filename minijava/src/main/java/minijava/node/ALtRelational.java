/*
 * Models a less-than comparison from a left PRelational operand, a TLess token and a right
 * PMathExpression operand, and keeps each child's parent link pointing here. Since the left
 * operand is a PRelational, (a < b) < c is held as ALtRelational(ALtRelational(a, <, b), <, c).
 * The setters move incoming nodes out of their old parents, clone deep-copies all three children,
 * and apply dispatches to caseALtRelational.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class ALtRelational extends PRelational
{
	private PRelational _relational_;
    private TLess _less_;
	private PMathExpression _mathExpression_;
    public ALtRelational()
    {
		//Constructor
    }
    
    public ALtRelational(
        @SuppressWarnings("hiding") PRelational _relational_,
		@SuppressWarnings("hiding") TLess _less_,
        @SuppressWarnings("hiding") PMathExpression _mathExpression_)
    {
		//Constructor
		setRelational(_relational_);
    	// The operands and token are set in source order, each through a setter that re-parents
    	// it.
    	setLess(_less_);
        setMathExpression(_mathExpression_);
    }
    
    @Override
    public Object clone()
    {
        return new ALtRelational(
            (PRelational) cloneNode(this._relational_),
			(TLess) cloneNode(this._less_),
            (PMathExpression) cloneNode(this._mathExpression_));
    }
	
	@Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseALtRelational(this);
    }

	public PRelational getRelational()
    {
        return this._relational_;
    }
	
	/**
	 * Unlinks the old left operand, detaches node from its previous parent, then adopts it; null
	 * clears the slot.
	 */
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
	
    public TLess getLess()
    {
        return this._less_;
    }

    public void setLess(TLess node)
    {
        if(this._less_ != null)
        {
            this._less_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._less_ = node;
    }
	
    public PMathExpression getMathExpression()
    {
        return this._mathExpression_;
    }

    public void setMathExpression(PMathExpression node)
    {
        if(this._mathExpression_ != null)
        {
            this._mathExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._mathExpression_ = node;
    }
	
	@Override
    public String toString()
    {
        // Yields left operand, operator and right operand text, in that order.
        return ""
            + toString(this._relational_)
			+ toString(this._less_)
            + toString(this._mathExpression_);
    }

    @Override
    void removeChild(Node child)
    {
        // Fields are checked in declaration order by identity, and a child not found is ignored.
        if(this._relational_ == child)
        {
            this._relational_ = null;
            return;
        }
        
        if(this._less_ == child)
        {
            this._less_ = null;
            return;
        }
        
        if(this._mathExpression_ == child)
        {
            this._mathExpression_ = null;
            return;
        }
        
    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Each branch reuses the typed setter, so null clears the slot and a mismatched node
        // throws ClassCastException.
        if(this._relational_ == oldChild)
        {
            setRelational((PRelational) newChild);
            return;
        }
    
        if(this._less_ == oldChild)
        {
            setLess((TLess) newChild);
            return;
        }
		if(this._mathExpression_ == oldChild)
        {
            setMathExpression((PMathExpression) newChild);
            return;
        }
        
	}
}
