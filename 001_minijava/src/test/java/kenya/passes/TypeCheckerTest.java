package kenya.passes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.types.KBasicType;

import mediator.CheckedCode;
import mediator.CodeError;
import mediator.util.InformationHolder;

import minijava.analysis.DepthFirstAdapter;
import minijava.lexer.Lexer;
import minijava.node.AFunctionApplication;
import minijava.node.AINumber;
import minijava.node.APlusMathExpression;
import minijava.node.AQualifiedName;
import minijava.node.Node;
import minijava.node.Start;
import minijava.parser.Parser;

import org.junit.Test;

public class TypeCheckerTest
{
    private static final String PROGRAM = String.join("\n",
        "class Point { int x; }",
        "class Pair<A, B> { A first; B second; }",
        "<T> T pick(T a, T b) { return a; }",
        "void main() {",
        "    Point[] pts = new Point[2];",
        "    Pair<int[], String> p;",
        "    char c = 66;",
        "    String s = \"n\" + pts[0].x;",
        "    int[] xs = pick(p.first, new int[1]);",
        "    println(s + c + xs.length);",
        "}");

    private static List<Node> nodes(Node tree, final Class<?> kind)
    {
        final List<Node> found = new ArrayList<Node>();
        tree.apply(new DepthFirstAdapter()
        {
            public void defaultIn(Node node)
            {
                if(kind.isInstance(node))
                {
                    found.add(node);
                }
            }
        });
        return found;
    }

    @Test
    public void acceptedProgramTellsTheBuilderItsTypes() throws Exception
    {
        Start tree = new Parser(new Lexer(new PushbackReader(new StringReader(PROGRAM), 1024))).parse();
        InformationHolder ih = new InformationHolder();
        assertEquals(new ArrayList<Object>(), new TypeChecker(ih).check(tree));
        IClass[] none = new IClass[0];

        IClass concat = ih.getTypeFromNode(nodes(tree, APlusMathExpression.class).get(0), none);
        assertSame(ih.getTypeFromName("String"), concat);
        assertSame(KBasicType.getChar(), ih.getTypeFromNode(nodes(tree, AINumber.class).get(1), none));
        List<Node> fields = nodes(tree, AQualifiedName.class);
        assertEquals("int", ih.getTypeFromNode(fields.get(0), none).getName());
        assertEquals("int[]", ih.getTypeFromNode(fields.get(1), none).getName());
        AFunctionApplication pick = (AFunctionApplication) nodes(tree, AFunctionApplication.class).get(0);
        assertEquals("int[]", ih.getTypeFromNode(pick, none).getName());
        assertEquals("pick", ih.getFunction(pick).getName());
        assertTrue(ih.isArrayLengthReference(fields.get(2)));
    }

    @Test
    public void rejectedProgramsNameTheirLineAndColumn()
    {
        String[][] cases = {
            { "void main() {\n    int x = y;\n}", "2,13" },
            { "void main() {\n    boolean b = 5;\n}", "2,17" },
            { "int f(int a) { return a; }\nvoid main() {\n    f(\"s\");\n}", "3,5" },
            { "void main() {\n    boolean b = \"a\" < \"b\";\n}", "2,21" },
            { "void start() {\n}", "1,1" },
            { "void main() {\n    int x = ;\n}", "2,13" },
        };
        for(int i=0;i<cases.length;++i)
        {
            List errors = CheckedCode.check(cases[i][0]).getErrors();
            assertEquals(cases[i][0], 1, errors.size());
            CodeError e = (CodeError) errors.get(0);
            assertEquals(e.toString(), cases[i][1],
                e.getLocation().getLineNumber() + "," + e.getLocation().getColumnNumber());
        }
    }
}
