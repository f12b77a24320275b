/*
 * Checks that a program translated to Java compiles and runs with the given input and arguments,
 * prints exactly what the stack machine interpreter prints for a shared sample program, and can be
 * stopped while it loops forever. Each run uses a fresh temporary folder, and execute asserts that
 * nothing reached standard error, putting the generated Java code in the failure message.
 */
package kenya.passes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import mediator.CheckedCode;
import mediator.IJavaCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaTranslatorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String execute(String program, String input, String[] args) throws Exception
    {
        IJavaCode java = CheckedCode.check(program).getJavaCode("Translated");
        StringWriter out = new StringWriter();
        StringWriter err = new StringWriter();
        java.execute(folder.getRoot().getPath(), "Translated", new StringReader(input), null, out, err, args);
        assertEquals(java.getCode(), "", err.toString());
        // Platform line separators become \n so expected strings can be written one way.
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void translatesCompilesAndRunsWithInputAndArguments() throws Exception
    {
        String program = String.join("\n",
            "const int START = 1;",
            "void main(String[] args) {",
            "    int sum = START;",
            "    while (!isEOF()) { sum = sum + readInt(); }",
            "    char c = 'a';",
            "    c++;",
            "    println(args[1] + \" \" + sum + \" \" + c + (c + 1));",
            "}");
        // The expected 7 is START 1 plus 2 and 4, so the non-number x adds nothing; c++ turns 'a'
        // into 'b', and the expected text shows c + 1 printing as the character c rather than the
        // number 99.
        assertEquals("b 7 bc\n", execute(program, "2 x 4\n", new String[] { "a", "b" }));
    }

    @Test
    public void javaPrintsWhatTheInterpreterPrints() throws Exception
    {
        InputStream in = getClass().getResourceAsStream("everything.k");
        String program = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String interpreted = StackMachineBuilderTest.interpret(program, "", new String[0]);
        // The sample must reach its final "done" line, so a run that stopped early cannot pass by
        // matching an equally short Java run.
        assertTrue(interpreted, interpreted.endsWith("done\n"));
        assertEquals(interpreted, execute(program, "", new String[0]));
    }

    @Test(timeout = 60000)
    public void terminateStopsAProgramThatNeverEnds() throws Exception
    {
        final IJavaCode java = CheckedCode.check("void main() { println(\"started\"); while (true) { } }")
            .getJavaCode("Forever");
        // Output goes into a pipe, so reading from it blocks this thread until the program prints.
        final PipedWriter out = new PipedWriter();
        PipedReader started = new PipedReader(out);
        Thread run = new Thread(() -> {
            try
            {
                java.execute(folder.getRoot().getPath(), "Forever", new StringReader(""), null, out,
                    new StringWriter(), new String[0]);
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        run.start();
        // Blocks until 's', the first letter of "started", arrives, which shows the program is at
        // its loop.
        assertEquals('s', started.read());
        java.terminate();
        // Gives execute at most 30 seconds to return after terminate; the thread must have ended
        // by then.
        run.join(30000);
        assertTrue(!run.isAlive());
    }
}
