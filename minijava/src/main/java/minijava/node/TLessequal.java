package minijava.node;

import minijava.analysis.Analysis;

/**
 * Token whose text is always "<=". Only its line and position vary.
 */
public final class TLessequal extends Token
{
    public TLessequal()
    {
        // Calls super.setText, because the override below always throws.
        super.setText("<=");
    }

    public TLessequal(
        @SuppressWarnings("hiding") int line,
        @SuppressWarnings("hiding") int pos)
    {
        super.setText("<=");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      return new TLessequal(getLine(), getPos());
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTLessequal(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // The text is fixed, so every call fails. clone rebuilds the token from line and position.
        throw new RuntimeException("Cannot change TLessequal text.");
    }
}
