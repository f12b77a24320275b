package mediator;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kenya.passes.JavaTranslator;
import kenya.passes.StackMachineBuilder;
import kenya.passes.TypeChecker;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import mediator.stackMachine.IStackMachineInformationProvider;
import mediator.stackMachine.StackMachineInformationManager;
import mediator.util.InformationHolder;

import minijava.lexer.Lexer;
import minijava.lexer.LexerException;
import minijava.node.Start;
import minijava.parser.Parser;
import minijava.parser.ParserException;

/**
 * A program's text, parsed and checked: either its errors, or what the later passes need.
 */
public class CheckedCode {
    /**
     * The place at the start of a parser's or lexer's message, as in "[3,5] expecting: ';'".
     */
    private static final Pattern PLACE = Pattern.compile("^\\[(\\d+),(\\d+)\\]\\s*(.*)$", Pattern.DOTALL);

    private final List errors = new ArrayList();

    private final InformationHolder informationHolder = new InformationHolder();

    private Start tree = null;

    private CheckedCode() {
    }

    /**
     * Parses and checks a program.
     * @param programText the program.
     * @return the result, with the errors found, if any.
     */
    public static CheckedCode check(String programText) {
        CheckedCode code = new CheckedCode();
        try {
            code.tree = new Parser(new Lexer(new PushbackReader(new StringReader(programText), 1024))).parse();
            code.errors.addAll(new TypeChecker(code.informationHolder).check(code.tree));
        } catch (ParserException e) {
            code.syntaxError(e.getMessage());
        } catch (LexerException e) {
            code.syntaxError(e.getMessage());
        } catch (IOException e) {
            code.errors.add(new CodeError(e.toString(), new SourceCodeLocation(1, 1, 0)));
        }
        return code;
    }

    private void syntaxError(String message) {
        Matcher m = PLACE.matcher(message);
        if (m.matches()) {
            errors.add(new CodeError(m.group(3).trim(), new SourceCodeLocation(Integer.parseInt(m.group(1)),
                    Integer.parseInt(m.group(2)), 1)));
        } else {
            errors.add(new CodeError(message, new SourceCodeLocation(1, 1, 0)));
        }
    }

    /**
     * @return the errors, a List of CodeError; empty if the program is fine.
     */
    public List getErrors() {
        return errors;
    }

    /**
     * Compiles the program for the stack machine, afresh on each call, so each run starts from
     * its own classes.
     * @param markers whether the closures report each position they reach.
     * @return what a stack machine needs to run the program, or null if it has errors.
     */
    public IStackMachineInformationProvider getBaseStackMachine(boolean markers) {
        if (!errors.isEmpty()) {
            return null;
        }
        StackMachineInformationManager manager = new StackMachineInformationManager(informationHolder);
        tree.apply(new StackMachineBuilder(manager, informationHolder, markers));
        return manager;
    }

    /**
     * Translates the program to Java.
     * @param className the name of the public class the Java text declares.
     * @return the Java, or null if the program has errors.
     */
    public IJavaCode getJavaCode(String className) {
        if (!errors.isEmpty()) {
            return null;
        }
        return new JavaCode(JavaTranslator.translate(tree, informationHolder, className));
    }
}
