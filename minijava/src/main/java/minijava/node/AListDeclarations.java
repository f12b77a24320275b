/*
 * Forms a chain of declarations from a PDeclaration head and a PDeclarations tail. The tail may
 * itself be another AListDeclarations, so d1, d2, ... nests as AListDeclarations(d1,
 * AListDeclarations(d2, ...)). Both children are re-parented to this node by their setters. clone
 * copies both children through cloneNode, and toString prints the head before the tail.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class AListDeclarations extends PDeclarations
{
		private PDeclaration _declaration_;
    private PDeclarations _declarations_;

    public AListDeclarations() {
        //Constructor
    }

    public AListDeclarations(
        @SuppressWarnings("hiding") PDeclaration _declaration_,
        @SuppressWarnings("hiding") PDeclarations _declarations_) {

				// Constructor
				setDeclaration(_declaration_);
				// The head is attached before the tail; each setter detaches its argument from any
				// previous parent.
				setDeclarations(_declarations_);
    }

    @Override
    public Object clone() {
        return new AListDeclarations(
           	(PDeclaration) cloneNode(this._declaration_),
						(PDeclarations) cloneNode(this._declarations_));
    }

    @Override
    public void apply(Switch sw) {
        ((Analysis) sw).caseAListDeclarations(this);
    }

		public PDeclaration getDeclaration(){
			return this._declaration_;
		}

		/**
		 * Releases the old head, takes node out of any previous parent, then adopts it; null
		 * leaves the head empty.
		 */
		public void setDeclaration(PDeclaration node){
			if (this._declaration_ != null) {
				this._declaration_.parent(null);
			}

			if (node != null) {
					if (node.parent() != null) {
							node.parent().removeChild(node);
					}

					node.parent(this);
			}

			this._declaration_ = node;
		}

    public PDeclarations getDeclarations() {
        return this._declarations_;
    }

    /**
     * Works like setDeclaration, but for the tail; null ends the chain at this node.
     */
    public void setDeclarations(PDeclarations node) {

				if (this._declarations_ != null) {
						this._declarations_.parent(null);
				}

				if (node != null) {
						if (node.parent() != null) {
								node.parent().removeChild(node);
						}

						node.parent(this);
				}

				this._declarations_ = node;
    }

    @Override
    public String toString() {
        return ""
            + toString(this._declaration_)
						+ toString(this._declarations_);
    }

    @Override
    void removeChild(Node child) {

				// Checks the head first, then the tail, by identity; a child that is neither is
				// ignored.
				if (this._declaration_ == child) {
						this._declaration_ = null;
						return;
				}

				if (this._declarations_ == child) {
						this._declarations_ = null;
						return;
				}
    }

    @Override
    void replaceChild(Node oldChild, Node newChild) {

				// The setters cast newChild, so the wrong node kind throws ClassCastException.
				if (this._declaration_ == oldChild) {
						setDeclaration((PDeclaration) newChild);
						return;
				}

				if (this._declarations_ == oldChild) {
						setDeclarations((PDeclarations) newChild);
						return;
				}
    }
}
