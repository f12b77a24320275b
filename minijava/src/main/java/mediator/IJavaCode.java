package mediator;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A program translated to Java: its text, and the means to compile and run it.
 */
public interface IJavaCode {
    /**
     * @return the Java text, a public class.
     */
    public String getCode();

    /**
     * Writes the text to outputDir as className.java, compiles it and runs it in a separate JVM
     * with the given arguments. The program reads stdIn until it ends; its output and errors, and
     * the compiler's errors, go to stdOut and stdErr. Returns when the program ends.
     * @param outputDir the folder the source and classes are written to.
     * @param className the name of the public class in the text.
     * @param stdIn what the program reads.
     * @param stdInWriter the writer that feeds stdIn; closing it ends the program's input.
     * @param stdOut where the program's output goes.
     * @param stdErr where the program's and the compiler's errors go.
     * @param args the program's arguments.
     * @throws IOException if the files cannot be written or the JVM cannot be started.
     */
    public void execute(String outputDir, String className, Reader stdIn, Writer stdInWriter,
            Writer stdOut, Writer stdErr, String[] args) throws IOException;

    /**
     * Stops the running program, if there is one.
     */
    public void terminate();
}
