/*
 * Tests JavaCode, which writes given Java source into a directory, compiles it and runs the named
 * class with a reader as standard input, writers for standard output and error, and arguments. One
 * test reads whitespace-separated numbers through kenya.nio and prints to both streams; one gives
 * a compile error, which goes to the error writer while nothing runs and no class file is left;
 * one stops a program that never ends while its input never closes, and then calls terminate again
 * with nothing running.
 */
package mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCodeTest {

    /**
     * Output is compared as written, so the expected text uses the platform's separator.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsInputWithKenyaNioAndPrintsSumAndArgument() throws Exception {
        JavaCode code = new JavaCode(
                "public class Sum {\n"
                + "    public static void main(String[] args) {\n"
                + "        kenya.nio.IKenyaNIO in = kenya.nio.KenyaNIO.get();\n"
                + "        int sum = 0;\n"
                + "        while (!in.isEOF()) {\n"
                + "            sum = sum + in.readInt();\n"
                + "        }\n"
                + "        System.out.println(\"sum \" + sum);\n"
                + "        System.out.println(\"arg \" + args[0]);\n"
                + "        System.err.println(\"done\");\n"
                + "    }\n"
                + "}\n");
        StringWriter out = new StringWriter();
        StringWriter err = new StringWriter();
        String dir = new File(tmp.getRoot(), "out").getPath();
        // The out subfolder does not exist beforehand; the file checks below show execute writes
        // the source and class file into it. The input mixes newlines and spaces and lacks a final
        // newline, and the sum 10 shows all four numbers are read.
        code.execute(dir, "Sum", new StringReader("1 2\n3\n  4"), null, out, err,
                new String[] {"hello"});
        assertEquals("sum 10" + NL + "arg hello" + NL, out.toString());
        assertEquals("done" + NL, err.toString());
        assertTrue(new File(dir, "Sum.java").isFile());
        assertTrue(new File(dir, "Sum.class").isFile());
    }

    @Test
    public void compileErrorGoesToStdErrWithLineNumberAndNothingRuns() throws Exception {
        JavaCode code = new JavaCode(
                "public class Bad {\n"
                + "    public static void main(String[] args) {\n"
                + "        int x = \"text\";\n"
                + "        System.out.println(\"ran\");\n"
                + "    }\n"
                + "}\n");
        StringWriter out = new StringWriter();
        StringWriter err = new StringWriter();
        String dir = tmp.getRoot().getPath();
        code.execute(dir, "Bad", new StringReader(""), null, out, err, new String[0]);
        assertTrue(err.toString(), err.toString().startsWith("Bad.java:3: error: "));
        assertEquals("", out.toString());
        // No class file means the failed compile produced nothing that could run.
        assertFalse(new File(dir, "Bad.class").exists());
    }

    @Test(timeout = 60000)
    public void terminateStopsAProgramThatNeverEnds() throws Exception {
        final JavaCode code = new JavaCode(
                "public class Forever {\n"
                + "    public static void main(String[] args) {\n"
                + "        System.out.println(\"started\");\n"
                + "        while (true) {\n"
                + "        }\n"
                + "    }\n"
                + "}\n");
        final StringWriter out = new StringWriter();
        // execute blocks this thread until the program ends, so a second thread polls the output
        // every 20 ms and calls terminate once "started" appears.
        Thread stopper = new Thread() {
            public void run() {
                try {
                    while (!out.toString().contains("started")) {
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                code.terminate();
            }
        };
        stopper.start();
        // A reader that never ends: execute must still return once the program is stopped.
        PipedWriter feeder = new PipedWriter();
        PipedReader in = new PipedReader(feeder);
        code.execute(tmp.getRoot().getPath(), "Forever", in, feeder, out, new StringWriter(),
                new String[0]);
        stopper.join();
        // Only the line printed before the loop reached the output.
        assertEquals("started" + NL, out.toString());
        code.terminate(); // nothing runs now: does nothing
    }
}
