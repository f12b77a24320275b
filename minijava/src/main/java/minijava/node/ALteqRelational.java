/*
 * Models a less-or-equal comparison as a left PRelational operand, a TLessequal token and a right
 * PMathExpression operand, each kept as a child whose parent link the setters point here. The left
 * operand is a PRelational, so a <= b <= c can nest as ALteqRelational(ALteqRelational(a, <=, b),
 * <=, c). clone deep-copies the three children, and apply dispatches to caseALteqRelational on an
 * Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class ALteqRelational extends PRelational
{
	private PRelational _relational_;
    private TLessequal _lessequal_;
	private PMathExpression _mathExpression_;
    public ALteqRelational()
    {
		//Constructor
    }
    
    public ALteqRelational(
        @SuppressWarnings("hiding") PRelational _relational_,
		@SuppressWarnings("hiding") TLessequal _lessequal_,
        @SuppressWarnings("hiding") PMathExpression _mathExpression_)
    {
		//Constructor
		setRelational(_relational_);
    	// Each setter removes its argument from any other parent, so nodes owned elsewhere move
    	// here.
    	setLessequal(_lessequal_);
        setMathExpression(_mathExpression_);
    }
    
    @Override
    public Object clone()
    {
        return new ALteqRelational(
            (PRelational) cloneNode(this._relational_),
			(TLessequal) cloneNode(this._lessequal_),
            (PMathExpression) cloneNode(this._mathExpression_));
    }
	
	@Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseALteqRelational(this);
    }

	public PRelational getRelational()
    {
        return this._relational_;
    }
	
	/**
	 * The current left operand loses its parent link before node is detached from its old parent
	 * and adopted; null empties the slot.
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
	
    public TLessequal getLessequal()
    {
        return this._lessequal_;
    }

    public void setLessequal(TLessequal node)
    {
        if(this._lessequal_ != null)
        {
            this._lessequal_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lessequal_ = node;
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
        // Concatenates left operand, operator token and right operand text in source order.
        return ""
            + toString(this._relational_)
			+ toString(this._lessequal_)
            + toString(this._mathExpression_);
    }

    @Override
    void removeChild(Node child)
    {
        // Stops at the first field identical to child; an unknown child leaves the node unchanged.
        if(this._relational_ == child)
        {
            this._relational_ = null;
            return;
        }
        
        if(this._lessequal_ == child)
        {
            this._lessequal_ = null;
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
        // Delegates to the setter for the matching slot; a wrong node kind throws
        // ClassCastException, and null clears the slot.
        if(this._relational_ == oldChild)
        {
            setRelational((PRelational) newChild);
            return;
        }
    
        if(this._lessequal_ == oldChild)
        {
            setLessequal((TLessequal) newChild);
            return;
        }
		if(this._mathExpression_ == oldChild)
        {
            setMathExpression((PMathExpression) newChild);
            return;
        }
        
	}
}
