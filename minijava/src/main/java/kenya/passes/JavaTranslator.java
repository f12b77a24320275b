/*
 * Walks a checked syntax tree depth first and writes Java source into a buffer, with each token
 * passing through emit, which decides spacing, line breaks and indentation. Constructs that need
 * different Java text override their case or in/out hooks. Many of them render child nodes to
 * strings with sub, which briefly swaps the output buffer, and then emit the assembled text as a
 * single token. The InformationHolder supplies each node's checked type and function. translate
 * runs one instance over the tree, then adds the main wrapper, the collected imports and the class
 * header around the buffer.
 */
package kenya.passes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kenya.builtIns.BuiltInMethodsLoader;
import kenya.builtIns.IBuiltInMethod;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.types.KBasicType;
import kenya.types.KFunction;

import mediator.util.InformationHolder;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AArrayInit;
import minijava.node.AArrayInitList;
import minijava.node.AAssertStatement;
import minijava.node.ABasicTypeType;
import minijava.node.ACasePossibleCase;
import minijava.node.AClassDecDeclaration;
import minijava.node.AClassInnerDeclaration;
import minijava.node.AColonString;
import minijava.node.ACommaArrayInit;
import minijava.node.ACommaExp;
import minijava.node.ACommaType;
import minijava.node.AConstDecDeclaration;
import minijava.node.ADivTerm;
import minijava.node.AEqEquality;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AINumber;
import minijava.node.AMinusMathExpression;
import minijava.node.AModTerm;
import minijava.node.AMultTerm;
import minijava.node.ANeqEquality;
import minijava.node.APlusMathExpression;
import minijava.node.APlusUnaryExp;
import minijava.node.AQualifiedName;
import minijava.node.AScalarInitList;
import minijava.node.ASimpleName;
import minijava.node.ASimpleNameName;
import minijava.node.ATypeParam;
import minijava.node.ATypeParamList;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Node;
import minijava.node.PType;
import minijava.node.Start;
import minijava.node.TIdentifier;
import minijava.node.Token;

/**
 * Translates a checked program to one public Java class: functions become static methods,
 * classes static nested classes, enums Java enums and constants static final fields, and a Java
 * main calls the program's main. The program's own text is kept where Java reads it the same;
 * where the interpreter differs from Java's defaults the Java follows the interpreter: variables
 * without an initialiser get the interpreter's value (a new instance for a class), char arithmetic
 * stays char, strings compare by content and a failed assert always stops the program. Each
 * built-in call is written by its code hook, and a name that clashes with a class the Java uses
 * gets a trailing underscore.
 */
public class JavaTranslator extends DepthFirstAdapter
{
    /**
     * Words a parenthesis follows with a space between.
     */
    private static final Set KEYWORDS = new HashSet(Arrays.asList(
        new String[] { "if", "while", "for", "switch", "return", "static" }));

    private final InformationHolder _ih;
    private final String _className;
    /**
     * Names that get a trailing underscore: the classes each built-in method reserves, plus the
     * target class name and the Java names the generated code itself writes.
     */
    private final Set _reserved = new HashSet();
    /**
     * A TreeSet, so each import a built-in asks for is written once, in sorted order.
     */
    private final Set _imports = new TreeSet();
    private StringBuffer _out = new StringBuffer();
    /**
     * Starts at 1 because all emitted text sits inside the public class's braces, which translate
     * adds rather than emit.
     */
    private int _indent = 1;
    /**
     * Count of unmatched "(" tokens; while it is above zero a ";" does not end the line, so a for
     * header such as for(int i=0;i<n;++i) stays on one line.
     */
    private int _parens;
    /**
     * True just after a new line, so the next token is indented instead of preceded by a space.
     */
    private boolean _lineStart = true;
    /**
     * The last token written.
     */
    private String _last = " ";
    /**
     * True only while a case label's expression is walked.
     */
    private boolean _inCase;
    /**
     * Set when the program declares a parameterless void main, which Java cannot start directly.
     */
    private boolean _needsMainWrapper;

    private JavaTranslator(InformationHolder ih, String className)
    {
        _ih = ih;
        _className = className;
        Iterator it = BuiltInMethodsLoader.getBuiltInMethods().iterator();
        while(it.hasNext())
        {
            _reserved.addAll(((IBuiltInMethod) it.next()).getReservedClasses());
        }
        // "java" is reserved because the generated java.util.Objects calls would be obscured by a
        // program variable of that name; the box names and AssertionError are written by
        // typeArgument and caseAAssertStatement.
        String[] used = { className, "java", "Object", "Boolean", "Character", "Integer", "Double",
            "AssertionError" };
        for(int i=0;i<used.length;++i)
        {
            _reserved.add(used[i]);
        }
    }

    /**
     * @return the Java text of the checked program, a public class of the given name.
     */
    public static String translate(Start tree, InformationHolder ih, String className)
    {
        JavaTranslator t = new JavaTranslator(ih, className);
        tree.apply(t);
        // Adds an overload public static void main(String[] args) that calls the program's main().
        // It is emitted token by token, so braces and the ";" get the usual indentation and new
        // lines.
        if(t._needsMainWrapper)
        {
            String[] wrapper = { "public static void main(String[] args)", "{", "main()", ";", "}" };
            for(int i=0;i<wrapper.length;++i)
            {
                t.emit(wrapper[i]);
            }
        }
        StringBuffer java = new StringBuffer();
        Iterator it = t._imports.iterator();
        while(it.hasNext())
        {
            java.append("import ").append(it.next()).append(";\n");
        }
        // The blank line after the imports appears only when there are imports; _out is already
        // indented one level for the class body.
        java.append(t._imports.isEmpty() ? "" : "\n").append("public class ").append(className)
            .append(" {\n").append(t._out).append("}\n");
        return java.toString();
    }

    // ----- output -----

    public void defaultCase(Node node)
    {
        // Identifiers pass through rename; other tokens are written trimmed, and a token whose
        // text is blank writes nothing.
        if(node instanceof TIdentifier)
        {
            emit(rename(((Token) node).getText().trim()));
        }
        else if(node instanceof Token && ((Token) node).getText().trim().length() > 0)
        {
            emit(((Token) node).getText().trim());
        }
    }

    private String rename(String name)
    {
        // For example, a program variable named Integer is written as Integer_, and the same
        // happens at every use of it, so references stay consistent.
        return _reserved.contains(name) ? name + "_" : name;
    }

    /**
     * Appends a token, with a space where Java text wants one, a new line after a statement or
     * a brace, and the indentation of the braces open.
     */
    private void emit(String text)
    {
        // A closing brace first drops one level and ends any unfinished line, so it stands on its
        // own line at the outer indentation.
        if(text.equals("}"))
        {
            _indent--;
            if(!_lineStart)
            {
                newLine();
            }
        }
        if(_lineStart)
        {
            for(int i=0;i<_indent;++i)
            {
                _out.append("    ");
            }
        }
        else if(_out.length() > 0 && !".,;)]".contains(text.substring(0, 1)) && !text.startsWith("[")
            && "(.[".indexOf(_out.charAt(_out.length() - 1)) < 0 && !text.equals("++") && !text.equals("--")
            && !_last.equals("++") && !_last.equals("--")
            && !(text.equals("(") && Character.isJavaIdentifierPart(_last.charAt(_last.length() - 1))
                && !KEYWORDS.contains(_last)))
        {
            // The space is left out before a token starting with . , ; ) ] or [, after ( . or [,
            // next to ++ or --, and before "(" that follows an identifier other than a listed
            // keyword. So foo then ( gives foo(, but if then ( gives if (. Text must be non-empty
            // here, since substring(0, 1) reads its first character.
            _out.append(' ');
        }
        _out.append(text);
        _last = text;
        _lineStart = false;
        // Only tokens that are exactly "(" or ")" are counted; combined tokens such as "(!(x))"
        // leave the count unchanged.
        _parens += text.equals("(") ? 1 : text.equals(")") ? -1 : 0;
        if(text.equals("{"))
        {
            _indent++;
            newLine();
        }
        else if(text.equals("}") || (text.equals(";") && _parens == 0))
        {
            // A "}" or a ";" outside any parenthesis ends the line.
            newLine();
        }
    }

    private void newLine()
    {
        _out.append('\n');
        _lineStart = true;
    }

    /**
     * The Java text of a node, on one line.
     */
    private String sub(Node node)
    {
        // Renders into a fresh buffer with _lineStart false, so no indentation is added, then
        // restores the caller's buffer and line state. _indent and _parens are not restored, so
        // they come back unchanged only when the node's brackets balance.
        StringBuffer saved = _out;
        boolean lineStart = _lineStart;
        _out = new StringBuffer();
        _lineStart = false;
        node.apply(this);
        String text = _out.toString().trim();
        _out = saved;
        _lineStart = lineStart;
        return text;
    }

    // ----- declarations -----

    public void caseAFuncDecDeclaration(AFuncDecDeclaration node)
    {
        // A function counts as the program's entry point only if it is named main and the checker
        // gives it a void return type.
        boolean main = node.getIdentifier().getText().trim().equals("main")
            && _ih.getDeclaredFunction(node).getReturnType() == KBasicType.getVoid();
        if(main && node.getFormalParamList() == null)
        {
            _needsMainWrapper = true;
        }
        // A main with parameters is made public static itself; every other function, including a
        // parameterless main, is only static. The super call then writes the declaration's own
        // tokens after this prefix.
        emit(main && node.getFormalParamList() != null ? "public static" : "static");
        super.caseAFuncDecDeclaration(node);
    }

    public void inAClassDecDeclaration(AClassDecDeclaration node)
    {
        emit("static");
    }

    public void inAConstDecDeclaration(AConstDecDeclaration node)
    {
        emit("static");
        emit("final");
    }

    /**
     * Overriding the case method skips the in hook, so it is called by hand. Only the inner
     * declaration and the semicolon are walked, so any other child token of the declaration is not
     * written.
     */
    public void caseAConstDecDeclaration(AConstDecDeclaration node)
    {
        inAConstDecDeclaration(node);
        node.getInnerDeclaration().apply(this);
        node.getSemicolon().apply(this);
    }

    /**
     * Class fields, constants and locals without an initialiser start as the interpreter starts
     * them. Java's own default already matches for fields other than class-typed ones.
     */
    public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node)
    {
        node.getType().apply(this);
        node.getIdentifier().apply(this);
        if(node.getInitialiser() != null)
        {
            node.getInitialiser().apply(this);
            return;
        }
        IClass type = _ih.getTypeFromNode(node, new IClass[0]);
        boolean field = node.parent() instanceof AClassInnerDeclaration;
        // A class-typed variable, field or local, gets a fresh instance; sub yields the type's
        // Java text, so Point p becomes Point p = new Point().
        if(type.isClass())
        {
            emit("=");
            emit("new " + sub(node.getType()) + "()");
        }
        else if(!field)
        {
            // Locals and constants need a value in Java before use; class fields of basic type
            // keep Java's defaults, which match.
            emit("=");
            emit(defaultValue(type));
        }
    }

    private static String defaultValue(IClass type)
    {
        String name = type.getName();
        // boolean gives false, char gives '\0', int gives 0, double gives 0.0, and every other
        // type gives null.
        return name.equals("boolean") ? "false" : name.equals("char") ? "'\\0'" : name.equals("int") ? "0"
            : name.equals("double") ? "0.0" : "null";
    }

    public void outAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node)
    {
        // An array with no initialiser is set to null when it is a local or a constant; a class
        // field is left to Java's own null.
        if(node.getArrayInitialiser() == null
            && !(node.parent() instanceof AClassInnerDeclaration))
        {
            emit("=");
            emit("null");
        }
    }

    /**
     * Type parameters and arguments stand next to their class's name, as in Pair&lt;A, B&gt;.
     */
    public void caseATypeParam(ATypeParam node)
    {
        String text = "<" + sub(node.getTypeParamList()) + ">";
        // After a function's modifiers the text is emitted with a space, as in static <T>.
        // Anywhere else it is appended directly to the class name, giving Pair<A, B> instead of
        // Pair <A, B>.
        if(node.parent() instanceof AFuncDecDeclaration)
        {
            emit(text);
        }
        else
        {
            _out.append(text);
        }
    }

    /**
     * Type arguments that are basic types are written as Java's boxes: Pair&lt;int, String&gt;
     * becomes Pair&lt;Integer, String&gt;.
     */
    public void caseATypeParamList(ATypeParamList node)
    {
        // Boxing applies only when no bracket pairs follow, because int[] is already a valid type
        // argument and stays as it is.
        typeArgument(node.getType(), node.getBracketPair().isEmpty());
        Object[] pairs = node.getBracketPair().toArray();
        for(int i=0;i<pairs.length;++i)
        {
            ((Node) pairs[i]).apply(this);
        }
        Object[] rest = node.getCommaType().toArray();
        for(int i=0;i<rest.length;++i)
        {
            ((Node) rest[i]).apply(this);
        }
    }

    public void caseACommaType(ACommaType node)
    {
        node.getComma().apply(this);
        typeArgument(node.getType(), node.getBracketPair().isEmpty());
        Object[] pairs = node.getBracketPair().toArray();
        for(int i=0;i<pairs.length;++i)
        {
            ((Node) pairs[i]).apply(this);
        }
    }

    private void typeArgument(PType type, boolean scalar)
    {
        String text = sub(type);
        if(scalar && type instanceof ABasicTypeType)
        {
            // For example, int becomes Integer; a basic type not listed keeps its own text.
            text = text.equals("int") ? "Integer" : text.equals("char") ? "Character"
                : text.equals("double") ? "Double" : text.equals("boolean") ? "Boolean" : text;
        }
        emit(text);
    }

    /**
     * An array initialiser is written on one line, as {1, 2, 3}.
     */
    public void caseAArrayInit(AArrayInit node)
    {
        // Nested initialisers are rendered by this same method through sub, so {{1, 2}, {3}} keeps
        // its nesting on one line.
        List elements = new ArrayList();
        if(node.getInitList() instanceof AScalarInitList)
        {
            AScalarInitList list = (AScalarInitList) node.getInitList();
            elements.add(sub(list.getExpression()));
            Object[] rest = list.getCommaExp().toArray();
            for(int i=0;i<rest.length;++i)
            {
                elements.add(sub(((ACommaExp) rest[i]).getExpression()));
            }
        }
        else
        {
            AArrayInitList list = (AArrayInitList) node.getInitList();
            elements.add(sub(list.getArrayInit()));
            Object[] rest = list.getCommaArrayInit().toArray();
            for(int i=0;i<rest.length;++i)
            {
                elements.add(sub(((ACommaArrayInit) rest[i]).getArrayInit()));
            }
        }
        emit("{" + String.join(", ", elements) + "}");
    }

    // ----- statements -----

    public void caseAAssertStatement(AAssertStatement node)
    {
        emit("if");
        // For example, assert x > 0 : "bad"; becomes if (!(x > 0)) throw new
        // AssertionError("bad");. This does not depend on whether Java's assertions are enabled.
        emit("(!(" + sub(node.getBoolExpression()) + "))");
        emit("throw new AssertionError(" + (node.getColonString() == null ? ""
            : sub(((AColonString) node.getColonString()).getExpression())) + ")");
        emit(";");
    }

    public void caseACasePossibleCase(ACasePossibleCase node)
    {
        node.getCase().apply(this);
        // Set only around the label's expression, so names in the case's block are written as
        // usual.
        _inCase = true;
        node.getBoolExpression().apply(this);
        _inCase = false;
        node.getColon().apply(this);
        node.getBlock().apply(this);
    }

    /**
     * Java names an enum constant in a case label without its enum.
     */
    public void caseAQualifiedName(AQualifiedName node)
    {
        // For example, a label written Colour.RED comes out as RED.
        if(_inCase && _ih.isEnumChildNode(node))
        {
            node.getIdentifier().apply(this);
            return;
        }
        super.caseAQualifiedName(node);
    }

    // ----- expressions -----

    public void caseAFunctionApplication(AFunctionApplication node)
    {
        KFunction f = _ih.getFunction(node);
        // Arguments are rendered before the callee is chosen, since both branches need their
        // texts.
        List args = Util.getArguments(node.getActualParamList());
        List texts = new ArrayList();
        for(int i=0;i<args.size();++i)
        {
            texts.add(sub((Node) args.get(i)));
        }
        if(f.isBuiltin())
        {
            IBuiltInMethod bim = f.getBuiltinMethod();
            // A built-in adds its imports and hands each argument, wrapped in a one-element array,
            // to its code hook; the returned pieces are joined and emitted as one token.
            _imports.addAll(bim.getImports());
            List values = new ArrayList();
            for(int i=0;i<texts.size();++i)
            {
                values.add(new String[] { (String) texts.get(i) });
            }
            String[] code = bim.getCodeHook().getCode(values, f.getArgs());
            StringBuffer call = new StringBuffer();
            for(int i=0;i<code.length;++i)
            {
                call.append(code[i]);
            }
            emit(call.toString());
            return;
        }
        ASimpleName name = (ASimpleName) ((ASimpleNameName) node.getName()).getSimpleName();
        // User function names go through rename, like the identifiers of their declarations, so a
        // renamed function is still called correctly.
        emit(rename(name.getIdentifier().getText().trim()) + "(" + String.join(", ", texts) + ")");
    }

    public void caseAINumber(AINumber node)
    {
        // An integer literal the checker types as char gets a cast, for example 65 becomes (char)
        // 65.
        if(isChar(node))
        {
            emit("(char)");
        }
        super.caseAINumber(node);
    }

    public void caseAEqEquality(AEqEquality node)
    {
        if(!stringEquality(node.getEquality(), node.getRelational(), ""))
        {
            super.caseAEqEquality(node);
        }
    }

    public void caseANeqEquality(ANeqEquality node)
    {
        if(!stringEquality(node.getEquality(), node.getRelational(), "!"))
        {
            super.caseANeqEquality(node);
        }
    }

    /**
     * Strings compare by content, as the interpreter compares them.
     * @return false if neither side is a String.
     */
    private boolean stringEquality(Node left, Node right, String not)
    {
        IClass string = KBasicType.getString();
        if(_ih.getTypeFromNode(left, null) != string && _ih.getTypeFromNode(right, null) != string)
        {
            return false;
        }
        // For example, s == "a" becomes java.util.Objects.equals(s, "a"), and != gets a leading !,
        // so a null on either side does not throw.
        emit(not + "java.util.Objects.equals(" + sub(left) + ", " + sub(right) + ")");
        return true;
    }

    public void inAPlusMathExpression(APlusMathExpression node)
    {
        openChar(node);
    }

    public void outAPlusMathExpression(APlusMathExpression node)
    {
        closeChar(node);
    }

    public void inAMinusMathExpression(AMinusMathExpression node)
    {
        openChar(node);
    }

    public void outAMinusMathExpression(AMinusMathExpression node)
    {
        closeChar(node);
    }

    public void inAMultTerm(AMultTerm node)
    {
        openChar(node);
    }

    public void outAMultTerm(AMultTerm node)
    {
        closeChar(node);
    }

    public void inADivTerm(ADivTerm node)
    {
        openChar(node);
    }

    public void outADivTerm(ADivTerm node)
    {
        closeChar(node);
    }

    public void inAModTerm(AModTerm node)
    {
        openChar(node);
    }

    public void outAModTerm(AModTerm node)
    {
        closeChar(node);
    }

    public void inAPlusUnaryExp(APlusUnaryExp node)
    {
        openChar(node);
    }

    public void outAPlusUnaryExp(APlusUnaryExp node)
    {
        closeChar(node);
    }

    /**
     * Arithmetic the interpreter computes as a char stays a char in Java: 'a' + 1 is 'b'.
     */
    private void openChar(Node node)
    {
        // The "(" and ")" written here are separate tokens, so _parens stays balanced; 'a' + 1
        // comes out as (char) ('a' + 1).
        if(isChar(node))
        {
            emit("(char)");
            emit("(");
        }
    }

    private void closeChar(Node node)
    {
        if(isChar(node))
        {
            emit(")");
        }
    }

    private boolean isChar(Node node)
    {
        // Compares against the checker's char type by identity, so only an expression typed
        // exactly char matches.
        return _ih.getTypeFromNode(node, null) == KBasicType.getChar();
    }
}
