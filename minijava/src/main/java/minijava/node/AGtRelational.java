/*
 * Models a greater-than comparison as a left PRelational operand, a TGreater token and a right
 * PMathExpression operand, each stored as a child that the setters re-parent to this node. The
 * left operand is itself a PRelational, so comparisons can nest: (a > b) > c becomes
 * AGtRelational(AGtRelational(a, >, b), >, c). clone deep-copies all three children, and apply
 * dispatches to caseAGtRelational on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AGtRelational extends PRelational
{
	private PRelational _relational_;
    private TGreater _greater_;
	private PMathExpression _mathExpression_;
    public AGtRelational()
    {
		//Constructor
    }
    
    public AGtRelational(
        @SuppressWarnings("hiding") PRelational _relational_,
		@SuppressWarnings("hiding") TGreater _greater_,
        @SuppressWarnings("hiding") PMathExpression _mathExpression_)
    {
		//Constructor
		setRelational(_relational_);
    	// Children are set left to right, and each setter may pull its node out of another parent.
    	setGreater(_greater_);
        setMathExpression(_mathExpression_);
    }
    
    @Override
    public Object clone()
    {
        return new AGtRelational(
            (PRelational) cloneNode(this._relational_),
			(TGreater) cloneNode(this._greater_),
            (PMathExpression) cloneNode(this._mathExpression_));
    }
	
	@Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAGtRelational(this);
    }
	public PRelational getRelational()
    {
        return this._relational_;
    }
	
	/**
	 * Clears the old operand's parent link, removes node from any previous parent, then adopts it;
	 * null empties the slot.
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
	
    public TGreater getGreater()
    {
        return this._greater_;
    }

    public void setGreater(TGreater node)
    {
        if(this._greater_ != null)
        {
            this._greater_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._greater_ = node;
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
        // Concatenates the text in source order: left operand, operator token, right operand.
        return ""
            + toString(this._relational_)
			+ toString(this._greater_)
            + toString(this._mathExpression_);
    }

    @Override
    void removeChild(Node child)
    {
        // Checks the fields in declaration order by identity and stops at the first match. An
        // unknown child is ignored.
        if(this._relational_ == child)
        {
            this._relational_ = null;
            return;
        }
        
        if(this._greater_ == child)
        {
            this._greater_ = null;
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
        // Delegates to the typed setter, so a newChild of the wrong kind throws
        // ClassCastException, and null clears the slot.
        if(this._relational_ == oldChild)
        {
            setRelational((PRelational) newChild);
            return;
        }
    
        if(this._greater_ == oldChild)
        {
            setGreater((TGreater) newChild);
            return;
        }
		if(this._mathExpression_ == oldChild)
        {
            setMathExpression((PMathExpression) newChild);
            return;
        }
        
	}

}
