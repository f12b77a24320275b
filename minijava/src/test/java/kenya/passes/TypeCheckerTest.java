/*
 * Tests the type checker both directly and through CheckedCode. The direct test parses a generic
 * program, runs TypeChecker with a fresh InformationHolder, and then asks the holder for the types
 * and the function it recorded against chosen parse nodes, found by node kind. The other tests
 * require each rejected program to give exactly one error at the expected line and column, and
 * overloads among double, int and generic parameters to be chosen as Java chooses them.
 */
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
        // Gathers the nodes of the given kind in the order a depth-first walk enters them, so the
        // indexes used below count occurrences in that order.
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
        // An empty list from check means the program was accepted.
        assertEquals(new ArrayList<Object>(), new TypeChecker(ih).check(tree));
        IClass[] none = new IClass[0];

        // The first + is "n" + pts[0].x, whose type must be the very String type the holder gives
        // by name.
        IClass concat = ih.getTypeFromNode(nodes(tree, APlusMathExpression.class).get(0), none);
        assertSame(ih.getTypeFromName("String"), concat);
        // Index 1 among integer literals is the 66 of char c = 66, recorded as char because it is
        // assigned to a char.
        assertSame(KBasicType.getChar(), ih.getTypeFromNode(nodes(tree, AINumber.class).get(1), none));
        // In order these are pts[0].x, p.first, whose A is bound to int[], and xs.length.
        List<Node> fields = nodes(tree, AQualifiedName.class);
        assertEquals("int", ih.getTypeFromNode(fields.get(0), none).getName());
        assertEquals("int[]", ih.getTypeFromNode(fields.get(1), none).getName());
        AFunctionApplication pick = (AFunctionApplication) nodes(tree, AFunctionApplication.class).get(0);
        // pick gets p.first of type int[], so T becomes int[] and the whole call has that type.
        assertEquals("int[]", ih.getTypeFromNode(pick, none).getName());
        assertEquals("pick", ih.getFunction(pick).getName());
        assertTrue(ih.isArrayLengthReference(fields.get(2)));
    }

    @Test
    public void rejectedProgramsNameTheirLineAndColumn()
    {
        // Expected places: the unknown y at column 13, the 5 given to a boolean at 17, the call
        // f("s") at its start, the < between strings at 21, a program without main at 1,1, and the
        // ; where a value should be at 13.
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

    @Test
    public void overloadsPreferExactParametersAndLiteralsFitChar()
    {
        // f(1) gives 2, f(g(66)) gives 2, f("s") gives 3 and f(1.5) gives 1, so the printed sum is
        // 8.
        String program = String.join("\n",
            "int f(double d) { return 1; }",
            "int f(int i) { return 2; }",
            "<T> int f(T t) { return 3; }",
            "char g(char c) { return c; }",
            "void main() { int[] a = {1}; int[] b = new int[1]; arraycopy(a, b); println(f(1) + f(g(66)) + f(\"s\") + f(1.5)); }");
        CheckedCode code = CheckedCode.check(program);
        // The arraycopy call on two int arrays must also pass the check.
        assertEquals("[]", code.getErrors().toString());
        // As Java chooses: f(int) for 1 and for the char 'B', f(T) for "s", f(double) for 1.5.
        assertEquals("8\n", StackMachineBuilderTest.interpret(program, "", new String[0]));
    }

    @Test
    public void rulesOfStatementsAreEnforced()
    {
        // Each case breaks one rule: a function whose if path alone returns, reported at the name
        // f; break outside a loop; assignment to the constant N; first(a) with an int[] argument
        // where T[] is expected, reported at the call; and an inner x declared again inside the
        // outer x's scope.
        String[][] cases = {
            { "int f() { if (true) { return 1; } }\nvoid main() { }", "1,5" },
            { "void main() {\n  break;\n}", "2,3" },
            { "const int N = 1;\nvoid main() { N = 2; }", "2,15" },
            { "<T> T first(T[] xs) { return xs[0]; }\nvoid main() { int[] a = {1}; first(a); }", "2,30" },
            { "void main() {\n  int x = 1;\n  { int x = 2; }\n}", "3,9" },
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
