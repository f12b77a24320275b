package minijava.node;

import minijava.analysis.Analysis;

/**
 * Token whose text is always ">=". Only its line and position vary.
 */
public final class TGreaterequal extends Token
{
    public TGreaterequal()
    {
        // Calls super.setText, because this class's own setText always throws.
        super.setText(">=");
    }

    public TGreaterequal(
        @SuppressWarnings("hiding") int line,
        @SuppressWarnings("hiding") int pos)
    {
        super.setText(">=");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      return new TGreaterequal(getLine(), getPos());
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTGreaterequal(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // The text is fixed, so every call fails. clone goes through the constructor instead.
        throw new RuntimeException("Cannot change TGreaterequal text.");
    }
}
