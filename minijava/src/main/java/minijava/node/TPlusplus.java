/*
 * Lexer token for the fixed "++" text, keeping only its source line and position, with the text
 * locked after construction.
 */
package minijava.node;

import minijava.analysis.Analysis;

public final class TPlusplus extends Token
{
    public TPlusplus()
    {
        // Calls the superclass setter directly because this class's own setText override always
        // throws.
        super.setText("++");
    }

    public TPlusplus(int line, int pos)
    {
        super.setText("++");
        setLine(line);
        setPos(pos);
    }

    public Object clone()
    {
      return new TPlusplus(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTPlusplus(this);
    }

    public void setText(String text)
    {
        // Any change attempt fails, so every instance keeps the text "++".
        throw new RuntimeException("Cannot change TPlusplus text.");
    }
}
