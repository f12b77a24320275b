package minijava.node;

import minijava.analysis.Analysis;

/**
 * Token whose text is always "class". Only its line and position vary.
 */
public final class TKlass extends Token
{
    public TKlass()
    {
        // Calls super.setText, because the override below always throws.
        super.setText("class");
    }

    public TKlass(
        @SuppressWarnings("hiding") int line,
        @SuppressWarnings("hiding") int pos)
    {
        super.setText("class");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      return new TKlass(getLine(), getPos());
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTKlass(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // The text is fixed, so every call fails. clone rebuilds the token from line and position.
        throw new RuntimeException("Cannot change TKlass text.");
    }
}
