package mediator;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import kenya.nio.KenyaNIO;

/**
 * A program translated to Java. It is compiled with the JDK's compiler and run in a separate
 * JVM, with kenya.nio on the class path of both.
 */
public class JavaCode implements IJavaCode {
    /**
     * How long terminate waits for the program to end before it kills it forcibly.
     */
    private static final long TERMINATE_WAIT_MILLIS = 1000;

    private final String code;

    /**
     * The running program, or null when none runs.
     */
    private Process process = null;

    /**
     * Set by terminate; stops a program that is still being compiled from being started.
     */
    private boolean terminated = false;

    /**
     * @param code the Java text, a public class.
     */
    public JavaCode(String code) {
        this.code = code;
    }

    /**
     * @return the Java text, a public class.
     */
    public String getCode() {
        return code;
    }

    /**
     * Writes the text to outputDir as className.java, compiles it into outputDir and, if it
     * compiles, runs it in a separate JVM. The compiler's errors go to stdErr, and then nothing
     * is run. The program's input is read from stdIn until it ends; stdInWriter is not used
     * here. The writers are flushed but not closed.
     * @param outputDir the folder the source and classes are written to; made if missing.
     * @param className the name of the public class in the text.
     * @param stdIn what the program reads.
     * @param stdInWriter the writer that feeds stdIn; closing it ends the program's input.
     * @param stdOut where the program's output goes.
     * @param stdErr where the program's and the compiler's errors go.
     * @param args the program's arguments.
     * @throws IOException if the files cannot be written or the JVM cannot be started.
     */
    public void execute(String outputDir, String className, Reader stdIn, Writer stdInWriter,
            Writer stdOut, Writer stdErr, String[] args) throws IOException {
        synchronized (this) {
            terminated = false;
        }
        File dir = new File(outputDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create dir " + outputDir);
        }
        File source = new File(dir, className + ".java");
        Files.write(source.toPath(), code.getBytes(StandardCharsets.UTF_8));

        String classPath = dir.getAbsolutePath() + File.pathSeparator + nioLocation();
        if (!compile(source, dir, stdErr)) {
            return;
        }

        List command = new ArrayList();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java");
        command.add("-cp");
        command.add(classPath);
        command.add(className);
        if (args != null) {
            command.addAll(Arrays.asList(args));
        }
        Process p;
        synchronized (this) {
            if (terminated) {
                return;
            }
            p = new ProcessBuilder(command).start();
            process = p;
        }
        try {
            Writer in = new OutputStreamWriter(p.getOutputStream());
            if (stdIn == null) {
                in.close();
            } else {
                // A daemon that is not waited for: the reader may never end.
                Thread inPump = pump(stdIn, in, true, "stdin");
                inPump.setDaemon(true);
                inPump.start();
            }
            Thread out = pump(new InputStreamReader(p.getInputStream()), stdOut, false, "stdout");
            Thread err = pump(new InputStreamReader(p.getErrorStream()), stdErr, false, "stderr");
            out.start();
            err.start();
            p.waitFor();
            out.join();
            err.join();
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                process = null;
            }
        }
    }

    /**
     * Stops the running program, forcibly if it does not end soon. Does nothing if no program
     * runs.
     */
    public void terminate() {
        Process p;
        synchronized (this) {
            terminated = true;
            p = process;
        }
        if (p == null) {
            return;
        }
        p.destroy();
        try {
            if (!p.waitFor(TERMINATE_WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
                p.destroyForcibly();
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Compiles source into dir, with kenya.nio on the class path.
     * @return true if it compiled; otherwise the errors have been written to stdErr.
     */
    private boolean compile(File source, File dir, Writer stdErr) throws IOException {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            stdErr.write("No Java compiler found; a JDK is needed to run Java."
                    + System.lineSeparator());
            stdErr.flush();
            return false;
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null,
                StandardCharsets.UTF_8);
        boolean ok;
        try {
            List options = Arrays.asList(new String[] {"-d", dir.getAbsolutePath(), "-cp",
                    nioLocation(), "-encoding", "UTF-8"});
            ok = compiler.getTask(null, files, diagnostics, options, null,
                    files.getJavaFileObjects(source)).call().booleanValue();
        } finally {
            files.close();
        }
        if (!ok) {
            // As in "Main.java:3: error: ';' expected".
            for (Diagnostic d : diagnostics.getDiagnostics()) {
                String where = d.getLineNumber() == Diagnostic.NOPOS ? ""
                        : source.getName() + ":" + d.getLineNumber() + ": ";
                stdErr.write(where + d.getKind().toString().toLowerCase(Locale.ROOT) + ": "
                        + d.getMessage(Locale.getDefault()) + System.lineSeparator());
            }
            stdErr.flush();
        }
        return ok;
    }

    /**
     * @return the folder or jar kenya.nio was loaded from.
     */
    private static String nioLocation() throws IOException {
        URL url = KenyaNIO.class.getProtectionDomain().getCodeSource().getLocation();
        try {
            return new File(url.toURI()).getAbsolutePath();
        } catch (URISyntaxException e) {
            throw new IOException("Cannot find kenya.nio at " + url, e);
        }
    }

    /**
     * Makes a thread, not yet started, that copies from to to, flushing after each read. If
     * closeAtEnd, to is closed when from ends or fails.
     */
    private static Thread pump(final Reader from, final Writer to, final boolean closeAtEnd,
            String name) {
        return new Thread("JavaCode " + name) {
            public void run() {
                char[] buf = new char[1024];
                try {
                    int n;
                    while ((n = from.read(buf)) != -1) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                } catch (IOException e) {
                    // The program has ended or the other side is closed: nothing more to copy.
                } finally {
                    if (closeAtEnd) {
                        try {
                            to.close();
                        } catch (IOException e) {
                            // Already closed with the program.
                        }
                    }
                }
            }
        };
    }
}
