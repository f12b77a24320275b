/*
 * Runs source programs through checking, building and the stack machine and compares what they
 * print with expected text. interpret is the shared path, also used by other test classes: it
 * requires the check to find no errors, sends the machine's output to a buffer and its input from
 * a string, pushes the arguments as an array of string values when the entry point takes them, and
 * then invokes the entry point. The tests cover constants, enums, classes, switch, loops,
 * recursion, stores through qualified names, conversions, reading input, a failing assert and a
 * program with errors.
 */
package kenya.passes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mediator.CheckedCode;
import mediator.stackMachine.IStackMachineInformationProvider;

import org.junit.Test;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.ArrayTypeFactory;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class StackMachineBuilderTest
{
    /**
     * Checks and builds the program, runs it on a new machine with the input and arguments given,
     * and returns what it printed.
     */
    static String interpret(String program, String input, String[] args)
    {
        CheckedCode code = CheckedCode.check(program);
        // An empty error list prints as [], and the program text is the failure message, so a
        // failed check shows which program it was.
        assertEquals(program, "[]", code.getErrors().toString());
        IStackMachineInformationProvider ismip = code.getBaseStackMachine(false);
        StackMachine sm = new StackMachine();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sm.setOut(new PrintStream(out, true));
        sm.setIn(new ByteArrayInputStream(input.getBytes()));
        if(ismip.entryPointTakesArguments())
        {
            IType[] values = new IType[args.length];
            for(int i=0;i<args.length;++i)
            {
                values[i] = StringTypeFactory.createStringType(args[i]);
            }
            // The array is pushed before invokeMethod so the entry point finds it on the stack as
            // its argument.
            sm.push(ArrayTypeFactory.createArrayType(values));
        }
        sm.invokeMethod(ismip.getEntryPointClass(), ismip.getEntryPoint());
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    private static String run(String body)
    {
        return interpret(body, "", new String[0]);
    }

    @Test
    public void runsAProgramThroughTheEntry()
    {
        String program = String.join("\n",
            "const int N = 4;",
            "enum Size { SMALL, BIG }",
            "class Counter { int n; }",
            "int square(int x) { return x * x; }",
            "void main(String[] args) {",
            "    Counter c;",
            "    for (int i = 0; i < N; i++) { c.n = c.n + square(i); }",
            "    Size s = Size.BIG;",
            "    if (s == Size.BIG) { println(args[0] + \" \" + c.n); }",
            "}");
        // The loop adds 0, 1, 4 and 9 to c.n, giving 14; c is used without any new, so declaring
        // it already gives an instance with n at 0.
        assertEquals("hello 14\n", interpret(program, "", new String[] { "hello" }));
    }

    @Test
    public void switchFallsThroughToBreakAndTakesDefault()
    {
        String program = String.join("\n",
            "void show(int n) {",
            "    switch (n) {",
            "        case 1: { print(\"one \"); }",
            "        case 2: { println(\"two\"); break; }",
            "        default: { println(\"other\"); }",
            "        case 3: { println(\"three\"); }",
            "    }",
            "}",
            "void print(String s) { println(s); }",
            "void main() { show(1); show(2); show(5); show(3); }");
        // show(1) prints "one " through print, falls into case 2 and stops at its break; show(2)
        // prints two; show(5) runs default and falls into case 3 below it; show(3) prints only
        // three.
        assertEquals("one \ntwo\ntwo\nother\nthree\nthree\n", run(program));
    }

    @Test
    public void breakAndReturnLeaveOnlyTheirLoopOrFunction()
    {
        String program = String.join("\n",
            "int find(int[] xs, int x) {",
            "    int i = 0;",
            "    while (i < xs.length) { if (xs[i] == x) { return i; } i++; }",
            "    return -1;",
            "}",
            "int fib(int n) { if (n < 2) { return n; } return fib(n - 1) + fib(n - 2); }",
            "void main() {",
            "    int[] xs = {3, 5, 7};",
            "    int total = 0;",
            "    for (int i = 0; i < 10; i++) {",
            "        for (int j = 0; j < 10; j++) { if (j == 2) { break; } total++; }",
            "    }",
            "    println(find(xs, 5) + \" \" + find(xs, 4) + \" \" + total + \" \" + fib(12));",
            "}");
        // find(xs, 5) returns index 1 from inside the while and find(xs, 4) falls through to -1;
        // the inner break leaves only the inner loop, so each of the 10 outer passes adds 2,
        // giving 20; fib(12) is 144.
        assertEquals("1 -1 20 144\n", run(program));
    }

    @Test
    public void storesThroughQualifiedNamesAndConvertsOnAssignment()
    {
        String program = String.join("\n",
            "class Point { int x; double[] ds = {1, 2}; }",
            "class Path { Point[] points; Point end; }",
            "void main() {",
            "    Path p;",
            "    p.points = new Point[2];",
            "    Point q;",
            "    p.points[1] = q;",
            "    p.points[1].x = 6;",
            "    p.end.ds[0] = 4;",
            "    double d = 3;",
            "    char c = 66;",
            "    c++;",
            "    int i = 'a';",
            "    println(q.x + \" \" + p.end.ds[0] + \" \" + d + \" \" + c + \" \" + i);",
            "}");
        // q is placed in the array slot and p.points[1].x = 6 shows as q.x, so both name one
        // object; 4 and 3 become 4.0 and 3.0 in double places; char 66 is 'B' and ++ makes 'C';
        // 'a' stored in an int is 97.
        assertEquals("6 4.0 3.0 C 97\n", run(program));
    }

    @Test
    public void eachInstanceGetsItsOwnArrayAndInstanceFields()
    {
        String program = String.join("\n",
            "class Point { int x; }",
            "class Bag { int[] items = new int[2]; Point corner; String label = \"bag\"; }",
            "void main() {",
            "    Bag a;",
            "    Bag b;",
            "    a.items[0] = 4;",
            "    b.corner.x = 9;",
            "    println(a.items[0] + \" \" + b.items[0] + \" \" + a.corner.x + \" \" + b.corner.x);",
            "}");
        // Each Bag gets its own items array and its own corner, so a.items[0] = 4 leaves
        // b.items[0] at 0 and b.corner.x = 9 leaves a.corner.x at 0.
        assertEquals("4 0 0 9\n", run(program));
    }

    @Test
    public void readsInputUntilItEnds()
    {
        String program = String.join("\n",
            "void main() {",
            "    char c = readChar();",
            "    String word = readString();",
            "    double sum = 0;",
            "    while (!isEOF()) { sum = sum + readDouble(); }",
            "    println(word + c + sum);",
            "}");
        // The expected text shows readChar returning ':' past the leading space, readString
        // returning "total", and the sum 1 + 2.5 = 3.5 with x adding nothing.
        assertEquals("total:3.5\n", interpret(program, " :total\n1 x 2.5\n", new String[0]));
    }

    @Test
    public void aFailingAssertStopsTheRunAndAProgramWithErrorsIsNotBuilt()
    {
        try
        {
            // The failing assert is expected to surface here as a Java AssertionError whose
            // message is the assert's text.
            run("void main() { println(\"before\"); assert 1 > 2 : \"too small\"; println(\"after\"); }");
            fail("the assertion held");
        }
        catch(AssertionError e)
        {
            assertEquals("too small", e.getMessage());
        }
        CheckedCode bad = CheckedCode.check("void main() { int x = \"s\"; }");
        assertEquals(1, bad.getErrors().size());
        // A program with errors gets no machine: null comes back.
        assertNull(bad.getBaseStackMachine(true));
        assertTrue(bad.getErrors().get(0).toString().startsWith("line 1, column 23"));
    }
}
