/*
 * Checks the generated parser on a program written to use each construct of the language, and on a
 * syntax error. The top-level declaration list is followed link by link to check the kinds and
 * order of declarations; then a depth-first walk collects every node so that three constructs can
 * be searched for: an else if, an array access followed by a field, and an array allocation with
 * one sized and one empty bracket. A declaration missing its value must raise ParserException,
 * whose message begins with the line and column.
 */
package minijava.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import minijava.analysis.DepthFirstAdapter;
import minijava.lexer.Lexer;
import minijava.node.AArrayAllocate;
import minijava.node.AArrayFieldAccess;
import minijava.node.AClassDecDeclaration;
import minijava.node.AConstDecDeclaration;
import minijava.node.AElsePart;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AIfElseFollow;
import minijava.node.AIfStat;
import minijava.node.AListDeclarations;
import minijava.node.AQualifiedName;
import minijava.node.Node;
import minijava.node.PDeclarations;
import minijava.node.Start;

import org.junit.Test;

public class ParserTest
{
    private static final String PROGRAM = String.join("\n",
        "// every construct of the language",
        "const int MAX = 10;",
        "enum Colour { RED, GREEN, BLUE }",
        "class Pair<A, B> { A first; B second; int[] xs = {1, 2}; }",
        "<T> T pick(T a, T b, boolean first) { if (first) { return a; } return b; }",
        "void main() {",
        "    int i = 0; double d = 1.5; char c = '\\n'; String s = \"a\\\"b\";",
        "    boolean ok = true ^ false; Colour col = Colour.RED;",
        "    int[][] grid = new int[3][]; int[] row = {1, 2, 3}; int[][] m = {{1}, {2, 3}};",
        "    Pair<int[], String>[] ps = new Pair<int[], String>[2];",
        "    grid[i][1] = -i + +2 * (3 % 2) / 1 - MAX;",
        "    ps[i].first = row; i = ps[0].first.length;",
        "    i++; i--; ++i; --i; /* increments */",
        "    if (i < 1 && !ok || i >= 2) { i = 1; } else if (i != 2) { i = 2; } else { i = 3; }",
        "    while (i <= 10) { i++; if (i == 5) { break; } }",
        "    for (int k = 0; k > -1; k++) { pick(k, i, true); }",
        "    switch (i) { case 1: { break; } default: { s = null; } }",
        "    assert i >= 0 : \"negative\"; assert ok;",
        "    { return; }",
        "}");

    private static Start parse(String src) throws Exception
    {
        // The lexer reads through a PushbackReader whose pushback buffer holds 1024 characters.
        return new Parser(new Lexer(new PushbackReader(new StringReader(src), 1024))).parse();
    }

    @Test
    public void parsesEveryConstruct() throws Exception
    {
        Start start = parse(PROGRAM);

        List<Class<?>> declarations = new ArrayList<Class<?>>();
        PDeclarations list = start.getPDeclarations();
        // The declarations form a linked list: each AListDeclarations holds one declaration and
        // the rest, and the loop stops at the first node of another kind, which ends the list.
        while(list instanceof AListDeclarations)
        {
            declarations.add(((AListDeclarations) list).getDeclaration().getClass());
            list = ((AListDeclarations) list).getDeclarations();
        }
        // Expected order: the constant, the enum, the class, then the two functions pick and main.
        assertEquals(List.of(AConstDecDeclaration.class, AEnumDecDeclaration.class,
            AClassDecDeclaration.class, AFuncDecDeclaration.class, AFuncDecDeclaration.class),
            declarations);

        final List<Node> nodes = new ArrayList<Node>();
        start.apply(new DepthFirstAdapter()
        {
            public void defaultIn(Node node)
            {
                nodes.add(node);
            }
        });
        // Each flag is ORed over all nodes, so a single match anywhere sets it.
        boolean elseIf = false, qualifiedArray = false, allocate = false;
        for(Node node : nodes)
        {
            if(node instanceof AIfStat && ((AIfStat) node).getElsePart() != null)
            {
                // An else whose follow is AIfElseFollow is the else if written in the program.
                elseIf |= ((AElsePart) ((AIfStat) node).getElsePart()).getElseFollow()
                    instanceof AIfElseFollow;
            }
            qualifiedArray |= node instanceof AQualifiedName
                && ((AQualifiedName) node).getFieldAccess() instanceof AArrayFieldAccess;
            // One sized access and one empty pair is new int[3][]; new Pair<int[], String>[2] has
            // no empty pair and so does not count.
            allocate |= node instanceof AArrayAllocate
                && ((AArrayAllocate) node).getArrayAccess().size() == 1
                && ((AArrayAllocate) node).getBracketPair().size() == 1;
        }
        assertTrue("if with else if", elseIf);
        assertTrue("a[i].b", qualifiedArray);
        assertTrue("new int[3][]", allocate);
    }

    @Test
    public void syntaxErrorNamesLineAndColumn() throws Exception
    {
        try
        {
            parse("void main() {\n    int x = ;\n}");
            fail("parsed a declaration without its value");
        }
        catch (ParserException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("[2,13]"));
        }
    }
}
