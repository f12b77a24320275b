package kenya.passes;

import java.util.LinkedList;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.ACharliteralFactor;
import minijava.node.AExpressionActualParamList;
import minijava.node.AListActualParamList;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.PActualParamList;
import minijava.node.PInnerDeclaration;
import minijava.node.TIdentifier;
import minijava.node.Node;
import minijava.node.Token;

/**
 * Helpers the passes share: where a node starts, and the values of char and string literals.
 */
public class Util
{
    private Util()
    {}

    /**
     * @return the first token of the node, or null if it has none.
     */
    public static Token getFirstToken(Node node)
    {
        final Token[] first = new Token[1];
        node.apply(new DepthFirstAdapter()
        {
            public void defaultCase(Node n)
            {
                if(first[0] == null && n instanceof Token)
                {
                    first[0] = (Token) n;
                }
            }
        });
        return first[0];
    }

    /**
     * @return the line, the column and the length of the node's first token.
     */
    public static int[] getFirstIdent(Node node)
    {
        Token t = getFirstToken(node);
        return new int[] { t.getLine(), t.getPos(), t.getText().trim().length() };
    }

    /**
     * @return the name a variable or array declaration declares.
     */
    public static TIdentifier getDeclaredIdentifier(PInnerDeclaration inner)
    {
        return inner instanceof AVarDecInnerDeclaration ? ((AVarDecInnerDeclaration) inner).getIdentifier()
            : ((AArrayDecInnerDeclaration) inner).getIdentifier();
    }

    /**
     * Replaces the escapes of a literal's text by the characters they stand for: a\tb gives a,
     * a tab and b.
     */
    public static String escapeString(String text)
    {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<text.length();++i)
        {
            char c = text.charAt(i);
            if(c != '\\' || i+1 == text.length())
            {
                sb.append(c);
                continue;
            }
            char e = text.charAt(++i);
            switch(e)
            {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                default: sb.append(e); // \\, \" and \' stand for the character itself
            }
        }
        return sb.toString();
    }

    /**
     * @return the character a char literal such as 'a' or '\n' stands for.
     */
    public static char parseCharacter(ACharliteralFactor node)
    {
        String text = node.getCharliteral().getText().trim();
        return escapeString(text.substring(1, text.length() - 1)).charAt(0);
    }

    /**
     * @return a call's argument expressions, first to last; empty for null.
     */
    public static LinkedList getArguments(PActualParamList list)
    {
        LinkedList args = new LinkedList();
        for(PActualParamList p = list; p != null; )
        {
            if(p instanceof AListActualParamList)
            {
                args.addFirst(((AListActualParamList) p).getExpression());
                p = ((AListActualParamList) p).getActualParamList();
            }
            else
            {
                args.addFirst(((AExpressionActualParamList) p).getExpression());
                p = null;
            }
        }
        return args;
    }
}
