/*
 * Models a greater-or-equal comparison as a left PRelational operand, a TGreaterequal token and a
 * right PMathExpression operand, and keeps each child's parent link pointing here. Because the
 * left operand is a PRelational, a >= b >= c can be held as AGteqRelational(AGteqRelational(a, >=,
 * b), >=, c). The setters detach incoming nodes from their old parents, clone deep-copies all
 * three children, and apply dispatches to caseAGteqRelational on an Analysis visitor.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AGteqRelational extends PRelational
{
	private PRelational _relational_;
    private TGreaterequal _greaterequal_;
	private PMathExpression _mathExpression_;
    public AGteqRelational()
    {
		//Constructor
    }
    
    public AGteqRelational(
        @SuppressWarnings("hiding") PRelational _relational_,
		@SuppressWarnings("hiding") TGreaterequal _greaterequal_,
        @SuppressWarnings("hiding") PMathExpression _mathExpression_)
    {
		//Constructor
		setRelational(_relational_);
    	// Each setter also removes its argument from any other parent, so passing nodes owned
    	// elsewhere moves them here.
    	setGreaterequal(_greaterequal_);
        setMathExpression(_mathExpression_);
    }
    
    @Override
    public Object clone()
    {
        return new AGteqRelational(
            (PRelational) cloneNode(this._relational_),
			(TGreaterequal) cloneNode(this._greaterequal_),
            (PMathExpression) cloneNode(this._mathExpression_));
    }
	
	@Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAGteqRelational(this);
    }

	public PRelational getRelational()
    {
        return this._relational_;
    }
	
	/**
	 * Releases the current left operand, detaches node from its previous parent, then adopts it; a
	 * null argument leaves the slot empty.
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
	
    public TGreaterequal getGreaterequal()
    {
        return this._greaterequal_;
    }

    public void setGreaterequal(TGreaterequal node)
    {
        if(this._greaterequal_ != null)
        {
            this._greaterequal_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._greaterequal_ = node;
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
        // Builds the text left operand first, then the operator token, then the right operand.
        return ""
            + toString(this._relational_)
			+ toString(this._greaterequal_)
            + toString(this._mathExpression_);
    }

    @Override
    void removeChild(Node child)
    {
        // Only the first field that is identical to child is nulled. A child that is not held here
        // is silently ignored.
        if(this._relational_ == child)
        {
            this._relational_ = null;
            return;
        }
        
        if(this._greaterequal_ == child)
        {
            this._greaterequal_ = null;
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
        // Each branch casts newChild to the slot's type, so a mismatched node throws
        // ClassCastException, and a null newChild empties the slot.
        if(this._relational_ == oldChild)
        {
            setRelational((PRelational) newChild);
            return;
        }
    
        if(this._greaterequal_ == oldChild)
        {
            setGreaterequal((TGreaterequal) newChild);
            return;
        }
		if(this._mathExpression_ == oldChild)
        {
            setMathExpression((PMathExpression) newChild);
            return;
        }
        
	}
}
