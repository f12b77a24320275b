/*
 * Checks a parsed program before it is compiled for the stack machine. check walks the top-level
 * declarations three times: it first registers every class and enum name, then resolves field,
 * constant and function signatures, and finally visits each declaration with this depth-first
 * visitor. The out-methods run after a node's children, so each expression reads its children's
 * types from the InformationHolder and stores its own there. Errors never stop the walk; an
 * expression that cannot be typed is left untyped (null), and the helpers treat null as already
 * reported so that one mistake gives one message.
 */
package kenya.passes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.builtIns.BuiltInMethodsLoader;
import kenya.builtIns.IBuiltInMethod;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.sourceCodeInformation.util.SourceCodeLocation;
import kenya.types.KArrayType;
import kenya.types.KBasicType;
import kenya.types.KClassType;
import kenya.types.KEnumType;
import kenya.types.KFunction;
import kenya.types.KParamType;
import kenya.types.KType;
import kenya.types.tables.VariableLookupTable;

import mediator.CodeError;
import mediator.util.AVariableInstance;
import mediator.util.InformationHolder;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AAndBoolTerm;
import minijava.node.AArrayAccess;
import minijava.node.AArrayAllocate;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AArrayFieldAccess;
import minijava.node.AArrayInit;
import minijava.node.AArrayInitList;
import minijava.node.AArrayIntExpression;
import minijava.node.AAssertStatement;
import minijava.node.AAssignment;
import minijava.node.ABasicTypeType;
import minijava.node.ABlock;
import minijava.node.ABlockElseFollow;
import minijava.node.ABlockStatement;
import minijava.node.ABoolexpExpression;
import minijava.node.ABooleanBasicType;
import minijava.node.ABoolliteralFactor;
import minijava.node.ABreakStatement;
import minijava.node.ACasePossibleCase;
import minijava.node.ACharBasicType;
import minijava.node.ACharliteralFactor;
import minijava.node.AClassDecDeclaration;
import minijava.node.AClassInnerDeclaration;
import minijava.node.AClassTypeReferenceType;
import minijava.node.AColonString;
import minijava.node.ACommaArrayInit;
import minijava.node.ACommaEnumList;
import minijava.node.ACommaExp;
import minijava.node.ACommaType;
import minijava.node.ACommaTypeName;
import minijava.node.AConstDecDeclaration;
import minijava.node.ADNumber;
import minijava.node.ADefaultPossibleCase;
import minijava.node.ADivTerm;
import minijava.node.ADoubleBasicType;
import minijava.node.ADynamicArrayInitialiser;
import minijava.node.AElsePart;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AEnumList;
import minijava.node.AEqEquality;
import minijava.node.AEqualityBoolTerm;
import minijava.node.AExpressionFactor;
import minijava.node.AFalseBooleanliteral;
import minijava.node.AFieldaccessFactor;
import minijava.node.AForStatement;
import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AFunctionFactor;
import minijava.node.AGtRelational;
import minijava.node.AGteqRelational;
import minijava.node.AINumber;
import minijava.node.AIfElseFollow;
import minijava.node.AIfStat;
import minijava.node.AIfStatement;
import minijava.node.AInitialiser;
import minijava.node.AIntBasicType;
import minijava.node.AJavaForControl;
import minijava.node.AListDeclarations;
import minijava.node.AListStatements;
import minijava.node.ALtRelational;
import minijava.node.ALteqRelational;
import minijava.node.AMathRelational;
import minijava.node.AMinusMathExpression;
import minijava.node.AMinusUnaryExp;
import minijava.node.AModTerm;
import minijava.node.AMultTerm;
import minijava.node.ANegateUnaryExp;
import minijava.node.ANeqEquality;
import minijava.node.ANormalArrayInitialiser;
import minijava.node.ANullFactor;
import minijava.node.ANumberFactor;
import minijava.node.AOrBoolExpression;
import minijava.node.APlusMathExpression;
import minijava.node.APlusUnaryExp;
import minijava.node.APostdecr;
import minijava.node.APostfixExp;
import minijava.node.APostfixExpUnaryExp;
import minijava.node.APostincr;
import minijava.node.APredecr;
import minijava.node.APreincr;
import minijava.node.AQualifiedName;
import minijava.node.AQualifiedNameName;
import minijava.node.AReferenceTypeType;
import minijava.node.ARelationalEquality;
import minijava.node.AReturnStatement;
import minijava.node.AScalarFieldAccess;
import minijava.node.AScalarInitList;
import minijava.node.ASimpleName;
import minijava.node.ASimpleNameName;
import minijava.node.AStaticArrayInitialiser;
import minijava.node.AStringBasicType;
import minijava.node.AStringliteralFactor;
import minijava.node.ASwitchBlock;
import minijava.node.ASwitchStatement;
import minijava.node.ATermBoolExpression;
import minijava.node.ATermMathExpression;
import minijava.node.ATrueBooleanliteral;
import minijava.node.ATypeName;
import minijava.node.ATypeParam;
import minijava.node.ATypeParamList;
import minijava.node.AUnaryTerm;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.AWhileStatement;
import minijava.node.AXorBoolExpression;
import minijava.node.Node;
import minijava.node.PDeclarations;
import minijava.node.PFieldAccess;
import minijava.node.PInnerDeclaration;
import minijava.node.PStatement;
import minijava.node.PStatements;
import minijava.node.PType;
import minijava.node.PTypeParam;
import minijava.node.Start;
import minijava.node.TIdentifier;
import minijava.node.Token;

/**
 * The semantic check. It first collects the program's classes, enums, constants and functions,
 * then walks every initialiser and function body depth first, giving each expression its type by
 * Java's rules for this language, resolving each name and choosing the overload of each call. What
 * it finds goes into an InformationHolder; each error gets a message and the place of the token
 * it concerns.
 */
public class TypeChecker extends DepthFirstAdapter
{
    /**
     * Types are compared with == against these constants throughout, so each KBasicType getter is
     * relied on to hand back one shared instance per type.
     */
    private static final KType BOOLEAN = KBasicType.getBoolean();
    private static final KType CHAR = KBasicType.getChar();
    private static final KType INT = KBasicType.getInt();
    private static final KType DOUBLE = KBasicType.getDouble();
    private static final KType STRING = KBasicType.getString();
    private static final KType VOID = KBasicType.getVoid();
    private static final KType NULL = KBasicType.getNull();
    /**
     * The wrapper types' names, which StackMachineBuilder gives the wrappers' defaults.
     */
    private static final String[] WRAPPERS = { "Boolean", "Character", "Integer", "Double" };

    /**
     * Receives every result of the check: node types, the chosen function of each call, enum
     * constant nodes and array length references; the classes, enums, constants and functions
     * collected here are also read back from it.
     */
    private final InformationHolder _ih;
    /**
     * Filled by error in the order problems are met and handed back by check.
     */
    private final List _errors = new ArrayList();
    /**
     * Built-in overloads by name, each a List of KFunction.
     */
    private final Map _builtins = new HashMap();
    /**
     * Simple names that stand for an enum itself, as Colour in Colour.RED.
     */
    private final Set _enumNames = new HashSet();
    /**
     * Built fresh for each initialiser or function body and set back to null afterwards; the
     * visitor methods that use it are only reached inside those, where it already holds the
     * constants as its outermost names.
     */
    private VariableLookupTable _table;
    /**
     * The function whose body is being visited; outAReturnStatement reads its return type, so it
     * is set only while caseAFuncDecDeclaration walks that body.
     */
    private KFunction _function;
    /**
     * The type parameters in scope, those of the current class or generic function; resolveType
     * looks names up here before classes and enums, and type passes them when reading node types.
     * Every method that sets them puts back an empty array when done.
     */
    private KParamType[] _typeParams = new KParamType[0];
    /**
     * How many loops and switches enclose the statement, for break.
     */
    private int _breakable;
    /**
     * The type of the switch whose case value is being checked, or null.
     */
    private KType _caseType;

    /**
     * Groups the built-in methods by name once, so a call can weigh built-in overloads against
     * declared functions with the same name.
     */
    public TypeChecker(InformationHolder ih)
    {
        _ih = ih;
        Iterator it = BuiltInMethodsLoader.getBuiltInMethods().iterator();
        while(it.hasNext())
        {
            IBuiltInMethod bim = (IBuiltInMethod) it.next();
            overloads(_builtins, bim.getName()).add(new KFunction(bim));
        }
    }

    /**
     * Checks a parsed program, filling the InformationHolder.
     * @return the errors, a List of CodeError; empty if the program is accepted.
     */
    public List check(Start tree)
    {
        // The declarations form a linked chain of AListDeclarations, each holding one declaration
        // and the rest; flattening it keeps source order for all three passes.
        List decls = new ArrayList();
        for(PDeclarations d = tree.getPDeclarations(); d instanceof AListDeclarations;
            d = ((AListDeclarations) d).getDeclarations())
        {
            decls.add(((AListDeclarations) d).getDeclaration());
        }
        // Types go first so that any signature or field below can name a class or enum declared
        // later in the file.
        for(int i=0;i<decls.size();++i)
        {
            collectType((Node) decls.get(i));
        }
        // Signatures and constants are collected before any body is visited, so a body can call a
        // function or read a constant declared after it.
        for(int i=0;i<decls.size();++i)
        {
            collectMembers((Node) decls.get(i));
        }
        // Only functions declared in the program count; the error has no token of its own and is
        // placed at the start of the file with length 0.
        if(!hasMain())
        {
            _errors.add(new CodeError("The program needs a void main() or void main(String[] args)",
                new SourceCodeLocation(1, 1, 0)));
        }
        // apply dispatches to the case and out methods below; caseAEnumDecDeclaration does
        // nothing, as an enum is fully known after collectType.
        for(int i=0;i<decls.size();++i)
        {
            ((Node) decls.get(i)).apply(this);
        }
        return _errors;
    }

    // ----- collecting the declarations -----

    private void collectType(Node decl)
    {
        // A class is registered with its type parameters and an empty ordered field map;
        // collectMembers fills that map in the second pass.
        if(decl instanceof AClassDecDeclaration)
        {
            AClassDecDeclaration node = (AClassDecDeclaration) decl;
            String name = declareTypeName(node.getIdentifier());
            _ih.getClasses().put(name, new KClassType(name,
                declareTypeParams(node.getTypeParam()), new LinkedHashMap()));
        }
        else if(decl instanceof AEnumDecDeclaration)
        {
            AEnumDecDeclaration node = (AEnumDecDeclaration) decl;
            String name = declareTypeName(node.getIdentifier());
            AEnumList list = (AEnumList) node.getEnumList();
            List names = new ArrayList();
            // The first constant stands alone in the grammar and the rest follow commas; a
            // repeated constant is reported but still added, so the enum keeps it twice.
            names.add(list.getIdentifier().getText().trim());
            Object[] rest = list.getCommaEnumList().toArray();
            for(int i=0;i<rest.length;++i)
            {
                TIdentifier id = ((ACommaEnumList) rest[i]).getIdentifier();
                if(names.contains(id.getText().trim()))
                {
                    error(id, "The enum constant " + id.getText().trim() + " is declared twice");
                }
                names.add(id.getText().trim());
            }
            _ih.getEnums().put(name, new KEnumType(name, names));
        }
    }

    /**
     * Reports a name the holder already resolves to a type, or one of the wrapper names; the name
     * is returned either way so collecting can go on.
     */
    private String declareTypeName(TIdentifier id)
    {
        String name = id.getText().trim();
        if(_ih.getTypeFromName(name) != null)
        {
            error(id, "The type " + name + " is declared twice");
        }
        else if(Arrays.asList(WRAPPERS).contains(name))
        {
            error(id, "The name " + name + " is kept for the wrapper type");
        }
        return name;
    }

    /**
     * Fields are resolved with the class's type parameters in scope, so a field of Box<T> may have
     * type T; the parameters are cleared afterwards so that later declarations cannot see them.
     */
    private void collectMembers(Node decl)
    {
        if(decl instanceof AClassDecDeclaration)
        {
            AClassDecDeclaration node = (AClassDecDeclaration) decl;
            KClassType type = (KClassType) _ih.getClasses()
                .get(node.getIdentifier().getText().trim());
            _typeParams = (KParamType[]) type.getTemplateParams();
            Object[] fields = node.getClassInnerDeclaration().toArray();
            for(int i=0;i<fields.length;++i)
            {
                IVariable var = declaredVariable(((AClassInnerDeclaration) fields[i])
                    .getInnerDeclaration());
                // A repeated field or constant is reported, then put anyway, so the later
                // declaration replaces the earlier one in the map.
                if(type.getDeclarations().containsKey(var.getName()))
                {
                    error(Util.getDeclaredIdentifier(((AClassInnerDeclaration) fields[i])
                        .getInnerDeclaration()), "The field " + var.getName() + " is declared twice");
                }
                type.getDeclarations().put(var.getName(), var);
            }
            _typeParams = new KParamType[0];
        }
        else if(decl instanceof AConstDecDeclaration)
        {
            PInnerDeclaration inner = ((AConstDecDeclaration) decl).getInnerDeclaration();
            IVariable var = declaredVariable(inner);
            if(_ih.getConstants().containsKey(var.getName()))
            {
                error(Util.getDeclaredIdentifier(inner), "The constant " + var.getName() + " is declared twice");
            }
            _ih.getConstants().put(var.getName(), var);
        }
        else if(decl instanceof AFuncDecDeclaration)
        {
            collectFunction((AFuncDecDeclaration) decl);
        }
    }

    /**
     * The function's own type parameters are set first, because its return and parameter types may
     * name them.
     */
    private void collectFunction(AFuncDecDeclaration node)
    {
        _typeParams = declareTypeParams(node.getTypeParam());
        KType ret = resolveType(node.getType(), node.getBracketPair().size());
        List params = new ArrayList();
        if(node.getFormalParamList() != null)
        {
            AFormalParamList list = (AFormalParamList) node.getFormalParamList();
            params.add(list.getTypeName());
            Object[] rest = list.getCommaTypeName().toArray();
            for(int i=0;i<rest.length;++i)
            {
                params.add(((ACommaTypeName) rest[i]).getTypeName());
            }
        }
        IVariable[] args = new IVariable[params.size()];
        for(int i=0;i<args.length;++i)
        {
            ATypeName tn = (ATypeName) params.get(i);
            args[i] = new AVariableInstance(tn.getIdentifier().getText().trim(), location(tn.getIdentifier()),
                resolveVariableType(tn.getType(), tn.getBracketPair().size(), tn.getIdentifier()));
            // Each parameter is compared with those before it only, so a name used three times
            // gives two errors.
            for(int j=0;j<i;++j)
            {
                if(args[j].getName().equals(args[i].getName()))
                {
                    error(tn.getIdentifier(), "The parameter " + args[i].getName() + " is declared twice");
                }
            }
        }
        String name = node.getIdentifier().getText().trim();
        KFunction f = new KFunction(name, node, _typeParams, args, ret);
        List others = _ih.getFunctions();
        for(int i=0;i<others.size();++i)
        {
            KFunction other = (KFunction) others.get(i);
            // Two functions clash only when name and parameter types are equal; f(int) and
            // f(double) are overloads and both kept.
            if(other.getName().equals(name) && other.getArgs().equals(f.getArgs()))
            {
                error(node.getIdentifier(), "The function " + f + " is declared twice");
            }
        }
        others.add(f);
        _typeParams = new KParamType[0];
    }

    /**
     * Accepts main with no parameters or with exactly one String[]; any other main is an ordinary
     * function and does not satisfy the check.
     */
    private boolean hasMain()
    {
        List functions = _ih.getFunctions();
        for(int i=0;i<functions.size();++i)
        {
            KFunction f = (KFunction) functions.get(i);
            List args = f.getArgs();
            if(f.getName().equals("main") && f.getReturnType() == VOID && (args.isEmpty()
                || (args.size() == 1 && new KArrayType(STRING).equals(args.get(0)))))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing type parameter list gives an empty array, never null, so callers can loop over it.
     */
    private KParamType[] declareTypeParams(PTypeParam typeParam)
    {
        if(typeParam == null)
        {
            return new KParamType[0];
        }
        ATypeParamList list = (ATypeParamList) ((ATypeParam) typeParam).getTypeParamList();
        List types = new ArrayList();
        types.add(list.getType());
        // The bracket flag is shared by the whole list: once any parameter carries brackets, every
        // parameter in the list is reported.
        boolean brackets = !list.getBracketPair().isEmpty();
        Object[] rest = list.getCommaType().toArray();
        for(int i=0;i<rest.length;++i)
        {
            types.add(((ACommaType) rest[i]).getType());
            brackets |= !((ACommaType) rest[i]).getBracketPair().isEmpty();
        }
        KParamType[] params = new KParamType[types.size()];
        for(int i=0;i<params.length;++i)
        {
            PType t = (PType) types.get(i);
            // A type parameter must be a reference type with neither brackets nor its own type
            // arguments; the name of its first token is still used after an error so that checking
            // can go on.
            if(brackets || !(t instanceof AReferenceTypeType) || ((AClassTypeReferenceType)
                ((AReferenceTypeType) t).getReferenceType()).getTypeParam() != null)
            {
                error(Util.getFirstToken(t), "A type parameter must be a plain name");
            }
            params[i] = new KParamType(Util.getFirstToken(t).getText().trim());
        }
        return params;
    }

    /**
     * The type a declaration names, with dims pairs of brackets; null after an error.
     */
    private KType resolveType(PType type, int dims)
    {
        // A basic type node that is none of boolean, char, int, double or String maps to void.
        KType t;
        if(type instanceof ABasicTypeType)
        {
            Node basic = ((ABasicTypeType) type).getBasicType();
            t = basic instanceof ABooleanBasicType ? BOOLEAN : basic instanceof ACharBasicType ? CHAR
                : basic instanceof AIntBasicType ? INT : basic instanceof ADoubleBasicType ? DOUBLE
                : basic instanceof AStringBasicType ? STRING : VOID;
        }
        else
        {
            AClassTypeReferenceType ref = (AClassTypeReferenceType)
                ((AReferenceTypeType) type).getReferenceType();
            String name = ref.getIdentifier().getText().trim();
            // Lookup order is type parameter, then class, then enum, so a type parameter named
            // like a class hides it within its function or class.
            t = typeParam(name);
            if(t == null && _ih.getClasses().containsKey(name))
            {
                t = (KClassType) _ih.getClasses().get(name);
            }
            else if(t == null && _ih.getEnums().containsKey(name))
            {
                t = (KEnumType) _ih.getEnums().get(name);
            }
            if(t == null)
            {
                error(ref.getIdentifier(), "Unknown type " + name);
                return null;
            }
            if(ref.getTypeParam() != null)
            {
                // Type arguments apply only to the named type; array brackets are added around the
                // result below.
                t = typeArguments(t, (ATypeParam) ref.getTypeParam(), ref.getIdentifier());
            }
        }
        // Wraps once per bracket pair: int with dims 2 becomes int[][]; a null from an error stays
        // null.
        for(int i=0;t != null && i<dims;++i)
        {
            t = new KArrayType(t);
        }
        return t;
    }

    /**
     * Resolves each argument first so that errors inside them are reported even when the count is
     * wrong.
     */
    private KType typeArguments(KType generic, ATypeParam typeParam, TIdentifier id)
    {
        ATypeParamList list = (ATypeParamList) typeParam.getTypeParamList();
        List args = new ArrayList();
        args.add(resolveType(list.getType(), list.getBracketPair().size()));
        Object[] rest = list.getCommaType().toArray();
        for(int i=0;i<rest.length;++i)
        {
            ACommaType ct = (ACommaType) rest[i];
            args.add(resolveType(ct.getType(), ct.getBracketPair().size()));
        }
        // Enums and type parameters take no type arguments, and a class takes exactly as many as
        // it declares: Pair<int> for a two-parameter Pair is reported here.
        if(!(generic instanceof KClassType) || generic.getTemplateParams().length != args.size())
        {
            error(id, generic.getName() + " does not take " + args.size() + " type arguments");
            return null;
        }
        // An argument that failed to resolve has already been reported, so the whole type becomes
        // null without a second message.
        if(args.contains(null))
        {
            return null;
        }
        return new KClassType((KClassType) generic, (KType[]) args.toArray(new KType[0]));
    }

    /**
     * A linear search over the few parameters in scope; null means the name is not a type
     * parameter here.
     */
    private KParamType typeParam(String name)
    {
        for(int i=0;i<_typeParams.length;++i)
        {
            if(_typeParams[i].getName().equals(name))
            {
                return _typeParams[i];
            }
        }
        return null;
    }

    /**
     * void is reported but still returned, so the declaration keeps a type and later checks do not
     * pile up further errors for the same variable.
     */
    private KType resolveVariableType(PType type, int dims, Token id)
    {
        KType t = resolveType(type, dims);
        if(t == VOID)
        {
            error(id, "A variable cannot be void");
        }
        return t;
    }

    /**
     * A new variable for a declaration, with its declared type.
     */
    private IVariable declaredVariable(PInnerDeclaration inner)
    {
        // A plain declaration has no dimensions of its own; an array declaration adds one
        // dimension per bracket pair after its type.
        TIdentifier id = Util.getDeclaredIdentifier(inner);
        KType t = inner instanceof AVarDecInnerDeclaration
            ? resolveVariableType(((AVarDecInnerDeclaration) inner).getType(), 0, id)
            : resolveVariableType(((AArrayDecInnerDeclaration) inner).getType(),
                ((AArrayDecInnerDeclaration) inner).getBracketPair().size(), id);
        return new AVariableInstance(id.getText().trim(), location(id), t);
    }

    // ----- declarations -----

    public void caseAClassDecDeclaration(AClassDecDeclaration node)
    {
        // Field initialisers are checked with the class's type parameters and a table of the
        // constants only, so an initialiser cannot read another field of the class.
        KClassType type = (KClassType) _ih.getClasses().get(node.getIdentifier().getText().trim());
        _typeParams = (KParamType[]) type.getTemplateParams();
        _table = new VariableLookupTable(_ih.getConstants());
        Object[] fields = node.getClassInnerDeclaration().toArray();
        for(int i=0;i<fields.length;++i)
        {
            PInnerDeclaration inner = ((AClassInnerDeclaration) fields[i]).getInnerDeclaration();
            // Each field is checked against the type collectMembers stored for its name, rather
            // than resolving the declaration again.
            checkDeclaration(inner, (KType) ((IVariable) type.getDeclarations()
                .get(Util.getDeclaredIdentifier(inner).getText().trim())).getType());
        }
        _table = null;
        _typeParams = new KParamType[0];
    }

    /**
     * Overridden to stop the walk from descending into an enum declaration; its constants were
     * fully collected in collectType.
     */
    public void caseAEnumDecDeclaration(AEnumDecDeclaration node)
    {}

    public void caseAConstDecDeclaration(AConstDecDeclaration node)
    {
        // An initialiser sees the constants declared before it.
        Map earlier = new LinkedHashMap();
        // Constants are stored in declaration order, so scanning up to this one's name gives
        // exactly the constants declared before it; an initialiser naming a later constant gets an
        // Unknown name error.
        String name = Util.getDeclaredIdentifier(node.getInnerDeclaration()).getText().trim();
        Iterator it = _ih.getConstants().values().iterator();
        IVariable var = null;
        while(it.hasNext() && var == null)
        {
            IVariable c = (IVariable) it.next();
            if(c.getName().equals(name))
            {
                var = c;
            }
            else
            {
                earlier.put(c.getName(), c);
            }
        }
        _table = new VariableLookupTable(earlier);
        checkDeclaration(node.getInnerDeclaration(), (KType) var.getType());
        _table = null;
    }

    public void caseAFuncDecDeclaration(AFuncDecDeclaration node)
    {
        // The parameters go into a scope of their own above the constants; the body's block pushes
        // another, so a local with a parameter's name is reported by declareLocal.
        _function = _ih.getDeclaredFunction(node);
        _typeParams = (KParamType[]) _function.getTypeParams();
        _table = new VariableLookupTable(_ih.getConstants());
        _table.push();
        for(int i=0;i<_function.getArguments().length;++i)
        {
            _table.add(_function.getArguments()[i]);
        }
        node.getBlock().apply(this);
        // A null return type comes from an error already reported, so the missing-return check is
        // skipped for it.
        if(_function.getReturnType() != VOID && _function.getReturnType() != null
            && !returns(((ABlock) node.getBlock()).getStatements()))
        {
            error(node.getIdentifier(), "The function " + _function.getName()
                + " can end without returning a value");
        }
        _table = null;
        _function = null;
        _typeParams = new KParamType[0];
    }

    /**
     * Only the last statement of a list counts: a return, a nested block ending in one, a
     * while(true) loop, or an if whose every branch returns. A loop with any other condition is
     * not assumed to return.
     */
    private boolean returns(PStatements statements)
    {
        PStatement last = null;
        for(PStatements s = statements; s instanceof AListStatements;
            s = ((AListStatements) s).getStatements())
        {
            // After the loop, last is the final statement, or null for an empty list, which then
            // returns false.
            last = ((AListStatements) s).getStatement();
        }
        if(last instanceof AReturnStatement)
        {
            return true;
        }
        if(last instanceof ABlockStatement)
        {
            return returns(((ABlock) ((ABlockStatement) last).getBlock()).getStatements());
        }
        if(last instanceof AWhileStatement)
        {
            // The condition is unwrapped with core, so while((true)) also counts.
            return core(((AWhileStatement) last).getBoolExpression()) instanceof ATrueBooleanliteral;
        }
        return last instanceof AIfStatement && returns((AIfStat) ((AIfStatement) last).getIfStat());
    }

    private boolean returns(AIfStat stat)
    {
        // An if without else can fall through, so it never counts, whatever its then-block does.
        if(stat.getElsePart() == null || !returns(((ABlock) stat.getBlock1()).getStatements()))
        {
            return false;
        }
        Node follow = ((AElsePart) stat.getElsePart()).getElseFollow();
        return follow instanceof ABlockElseFollow
            ? returns(((ABlock) ((ABlockElseFollow) follow).getBlock()).getStatements())
            : returns((AIfStat) ((AIfElseFollow) follow).getIfStat());
    }

    /**
     * Checks a declaration's initialiser against its type and gives the node that type.
     */
    private void checkDeclaration(PInnerDeclaration inner, KType type)
    {
        // The declaration node gets its declared type before the initialiser is looked at, so it
        // stays typed even when the initialiser is wrong.
        _ih.setType(inner, type);
        if(inner instanceof AVarDecInnerDeclaration)
        {
            AVarDecInnerDeclaration node = (AVarDecInnerDeclaration) inner;
            if(node.getInitialiser() != null)
            {
                Node value = ((AInitialiser) node.getInitialiser()).getBoolExpression();
                value.apply(this);
                expect(value, type);
            }
            return;
        }
        Node init = ((AArrayDecInnerDeclaration) inner).getArrayInitialiser();
        // An array variable has three initialiser forms: an expression, a brace list, and an
        // allocation with new.
        if(init instanceof ANormalArrayInitialiser)
        {
            Node value = ((AInitialiser) ((ANormalArrayInitialiser) init).getInitialiser()).getBoolExpression();
            value.apply(this);
            expect(value, type);
        }
        else if(init instanceof AStaticArrayInitialiser)
        {
            checkArrayInit((AArrayInit) ((AStaticArrayInitialiser) init).getArrayInit(), type);
        }
        else if(init instanceof ADynamicArrayInitialiser)
        {
            Node value = ((ADynamicArrayInitialiser) init).getArrayAllocate();
            value.apply(this);
            expect(value, type);
        }
    }

    /**
     * Checks a brace list and its nested lists one dimension at a time: for int[][] a = {{1, 2},
     * {3}}, the outer list gets int[][], each inner list is checked against int[], and each value
     * against int.
     */
    private void checkArrayInit(AArrayInit init, KType type)
    {
        // A brace list for a non-array type is reported once at its brace and its contents are not
        // visited.
        if(type != null && !type.isArray())
        {
            error(init.getLBrace(), "An array initialiser cannot give a " + type.getName());
            return;
        }
        _ih.setType(init, type);
        // A null type, left by an earlier error, gives a null element type; expect accepts
        // anything for null, so nested values are visited without further errors.
        KType element = type == null ? null : ((KArrayType) type).getElementType();
        if(init.getInitList() instanceof AScalarInitList)
        {
            AScalarInitList list = (AScalarInitList) init.getInitList();
            List values = new ArrayList();
            values.add(list.getExpression());
            Object[] rest = list.getCommaExp().toArray();
            for(int i=0;i<rest.length;++i)
            {
                values.add(((ACommaExp) rest[i]).getExpression());
            }
            for(int i=0;i<values.size();++i)
            {
                ((Node) values.get(i)).apply(this);
                expect((Node) values.get(i), element);
            }
        }
        else
        {
            AArrayInitList list = (AArrayInitList) init.getInitList();
            checkArrayInit((AArrayInit) list.getArrayInit(), element);
            Object[] rest = list.getCommaArrayInit().toArray();
            for(int i=0;i<rest.length;++i)
            {
                checkArrayInit((AArrayInit) ((ACommaArrayInit) rest[i]).getArrayInit(), element);
            }
        }
    }

    // ----- statements -----

    public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node)
    {
        // Both declaration forms reach declareLocal only inside function bodies; fields and
        // constants are handled by case methods that never apply these nodes.
        declareLocal(node);
    }

    public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node)
    {
        declareLocal(node);
    }

    /**
     * A local variable is known after its initialiser, to the end of its block.
     */
    private void declareLocal(PInnerDeclaration node)
    {
        // The initialiser is checked before the variable is added, so int x = x + 1 reports
        // Unknown name for the second x unless an outer x exists.
        IVariable var = declaredVariable(node);
        checkDeclaration(node, (KType) var.getType());
        IVariable old = _table.lookupByName(var.getName());
        // A local may hide a constant but not another local or a parameter; the test is whether
        // the name found is one of the constants' own objects.
        if(old != null && !_ih.getConstants().containsValue(old))
        {
            error(Util.getDeclaredIdentifier(node), "The variable " + var.getName() + " is already declared");
        }
        _table.add(var);
    }

    /**
     * Each block is a scope: its locals are popped at its end, so the same name may be declared
     * again in a later block.
     */
    public void inABlock(ABlock node)
    {
        _table.push();
    }

    public void outABlock(ABlock node)
    {
        _table.pop();
    }

    /**
     * The for statement has its own scope so that a variable declared in its control part ends
     * with the loop; it also allows break inside it.
     */
    public void inAForStatement(AForStatement node)
    {
        _table.push();
        _breakable++;
    }

    public void outAForStatement(AForStatement node)
    {
        _table.pop();
        _breakable--;
    }

    public void inAWhileStatement(AWhileStatement node)
    {
        _breakable++;
    }

    public void outAWhileStatement(AWhileStatement node)
    {
        // The condition is checked in the out method, after its expression has been typed by the
        // walk.
        _breakable--;
        expect(node.getBoolExpression(), BOOLEAN);
    }

    public void outAIfStat(AIfStat node)
    {
        expect(node.getBoolExpression(), BOOLEAN);
    }

    public void outAJavaForControl(AJavaForControl node)
    {
        expect(node.getBoolExpression(), BOOLEAN);
    }

    public void outAAssertStatement(AAssertStatement node)
    {
        expect(node.getBoolExpression(), BOOLEAN);
        if(node.getColonString() != null)
        {
            Node message = ((AColonString) node.getColonString()).getExpression();
            // Any non-void message is accepted, as it is only shown; a void call is the one value
            // that cannot be shown.
            if(type(message) == VOID)
            {
                error(Util.getFirstToken(message), "An assertion's message cannot be void");
            }
        }
    }

    public void outABreakStatement(ABreakStatement node)
    {
        // Counts loops and switches, not functions; a break in a while loop inside a switch case
        // passes either way.
        if(_breakable == 0)
        {
            error(node.getBreak(), "break outside a loop or switch");
        }
    }

    public void outAReturnStatement(AReturnStatement node)
    {
        // The return node gets the function's return type even when an error is reported, so it is
        // typed for whatever reads it later.
        KType ret = _function.getReturnType();
        _ih.setType(node, ret);
        // Three cases: no value in a non-void function, a value in a void function, and a value
        // checked against the return type.
        if(node.getExpression() == null)
        {
            if(ret != VOID)
            {
                error(node.getReturn(), "The function must return a " + typeName(ret));
            }
        }
        else if(ret == VOID)
        {
            error(node.getReturn(), "A void function cannot return a value");
        }
        else
        {
            expect(node.getExpression(), ret);
        }
    }

    public void caseASwitchStatement(ASwitchStatement node)
    {
        // A case method rather than an out method, because each case label needs _caseType set
        // while it alone is visited.
        node.getBoolExpression().apply(this);
        KType s = type(node.getBoolExpression());
        // Only char, int, String and enum values can be switched on; a null type was reported
        // earlier and is not reported again.
        if(s != null && s != CHAR && s != INT && s != STRING && !s.isEnum())
        {
            error(node.getSwitch(), "Cannot switch on a " + s.getName());
            // Clearing the type makes expect accept every case label, so a wrong switch value
            // gives one error instead of one per case.
            s = null;
        }
        _ih.setType(node, s);
        // Saved and restored around each label so a switch nested inside a case body still sees
        // its own type, and the case bodies see none.
        KType outer = _caseType;
        _breakable++;
        Object[] cases = ((ASwitchBlock) node.getSwitchBlock()).getPossibleCase().toArray();
        for(int i=0;i<cases.length;++i)
        {
            if(cases[i] instanceof ACasePossibleCase)
            {
                ACasePossibleCase c = (ACasePossibleCase) cases[i];
                // While set, an unqualified enum constant such as RED in a case label resolves to
                // the switch's enum type in outASimpleName.
                _caseType = s;
                c.getBoolExpression().apply(this);
                _caseType = outer;
                expect(c.getBoolExpression(), s);
                c.getBlock().apply(this);
            }
            else
            {
                ((ADefaultPossibleCase) cases[i]).getBlock().apply(this);
            }
        }
        _breakable--;
    }

    public void outAAssignment(AAssignment node)
    {
        // The assignment node gets the target's type, so an assignment used as a value has the
        // variable's type, not the right-hand side's.
        KType target = type(node.getFieldAccess());
        checkTarget(node.getFieldAccess());
        _ih.setType(node, target);
        expect(node.getExpression(), target);
    }

    public void outAPreincr(APreincr node)
    {
        checkStep(node.getFieldAccess());
    }

    public void outAPredecr(APredecr node)
    {
        checkStep(node.getFieldAccess());
    }

    public void outAPostincr(APostincr node)
    {
        checkStep(node.getFieldAccess());
    }

    public void outAPostdecr(APostdecr node)
    {
        checkStep(node.getFieldAccess());
    }

    /**
     * The target must be a char, int or double variable; stepping a char is allowed.
     */
    private void checkStep(PFieldAccess access)
    {
        checkTarget(access);
        KType t = type(access);
        if(t != null && !numeric(t))
        {
            error(Util.getFirstToken(access), "Cannot step a " + t.getName());
        }
    }

    /**
     * A value can be stored in a variable, a field or an array element, but not in a constant, an
     * array's length or an enum constant.
     */
    private void checkTarget(PFieldAccess access)
    {
        // Only a plain or qualified name can be a protected target; an array element has no name
        // of its own and can always be assigned.
        Node name = access instanceof AScalarFieldAccess ? ((AScalarFieldAccess) access).getName() : null;
        if(name instanceof ASimpleNameName)
        {
            ASimpleName simple = (ASimpleName) ((ASimpleNameName) name).getSimpleName();
            IVariable var = _table.lookupByName(simple.getIdentifier().getText().trim());
            // Found by identity in the constants map, so a local that hides a constant can be
            // assigned.
            if(var != null && _ih.getConstants().containsValue(var))
            {
                error(simple.getIdentifier(), "Cannot assign to the constant " + var.getName());
            }
        }
        else if(name instanceof AQualifiedNameName)
        {
            AQualifiedName q = (AQualifiedName) ((AQualifiedNameName) name).getQualifiedName();
            // Relies on outAQualifiedName having already recorded the node as an array length or
            // an enum constant.
            if(_ih.isArrayLengthReference(q) || _ih.isEnumChildNode(q))
            {
                error(q.getIdentifier(), "Cannot assign to " + q.getIdentifier().getText().trim());
            }
        }
    }

    // ----- names -----

    public void outASimpleName(ASimpleName node)
    {
        // Resolution order: a variable in scope, then an enum constant of the enum being switched
        // on, then an enum's own name; a variable hides an enum of the same name.
        String name = node.getIdentifier().getText().trim();
        IVariable var = _table.lookupByName(name);
        if(var != null)
        {
            _ih.setType(node, var.getType());
        }
        else if(_caseType != null && _caseType.isEnum()
            && ((KEnumType) _caseType).getConstants().contains(name))
        {
            _ih.setType(node, _caseType);
            _ih.addEnumChildNode(node);
        }
        else if(_ih.hasEnum(name))
        {
            _ih.setType(node, (KType) _ih.getEnums().get(name));
            // An enum name is only a value on the left of a qualified name; recording the node
            // lets outAScalarFieldAccess and outAQualifiedName tell it apart.
            _enumNames.add(node);
        }
        else
        {
            error(node.getIdentifier(), "Unknown name " + name);
        }
    }

    public void outASimpleNameName(ASimpleNameName node)
    {
        same(node, node.getSimpleName());
    }

    public void outAQualifiedNameName(AQualifiedNameName node)
    {
        same(node, node.getQualifiedName());
    }

    public void outAScalarFieldAccess(AScalarFieldAccess node)
    {
        same(node, node.getName());
        // An enum name on its own, as in x = Colour, is reported; in Colour.RED its access node
        // sits inside a qualified name and passes.
        if(isEnumName(node) && !(node.parent() instanceof AQualifiedName))
        {
            error(Util.getFirstToken(node), "The enum " + type(node).getName() + " is not a value");
        }
    }

    private boolean isEnumName(Node access)
    {
        // True only for a plain name that outASimpleName recorded as an enum's name, not for a
        // variable whose type is an enum.
        return access instanceof AScalarFieldAccess
            && ((AScalarFieldAccess) access).getName() instanceof ASimpleNameName
            && _enumNames.contains(((ASimpleNameName) ((AScalarFieldAccess) access).getName()).getSimpleName());
    }

    public void outAQualifiedName(AQualifiedName node)
    {
        KType left = type(node.getFieldAccess());
        String name = node.getIdentifier().getText().trim();
        // An untyped left side was reported already, so nothing more is said about the field.
        if(left == null)
        {
            return;
        }
        if(isEnumName(node.getFieldAccess()))
        {
            // Colour.RED takes the enum's type; a name that is not one of its constants falls
            // through to the error at the end.
            if(((KEnumType) left).getConstants().contains(name))
            {
                _ih.setType(node, left);
                _ih.addEnumChildNode(node);
                return;
            }
        }
        else if(left.isArray() && name.equals("length"))
        {
            _ih.setType(node, INT);
            _ih.addArrayLengthReference(node);
            return;
        }
        else if(left instanceof KClassType && ((KClassType) left).getFieldType(name) != null)
        {
            _ih.setType(node, ((KClassType) left).getFieldType(name));
            return;
        }
        error(node.getIdentifier(), left.getName() + " has no " + name);
    }

    public void outAArrayFieldAccess(AArrayFieldAccess node)
    {
        KType t = type(node.getName());
        Object[] accesses = node.getArrayAccess().toArray();
        // Each index strips one dimension: for int[][] a, a[1] is int[] and a[1][2] is int;
        // indexing past the last dimension is reported and the node left untyped.
        for(int i=0;t != null && i<accesses.length;++i)
        {
            if(!t.isArray())
            {
                error(((AArrayAccess) accesses[i]).getLBracket(), "A " + t.getName() + " is not an array");
                return;
            }
            t = ((KArrayType) t).getElementType();
        }
        _ih.setType(node, t);
    }

    public void outAArrayAccess(AArrayAccess node)
    {
        expectIndex(node.getMathExpression());
    }

    private void expectIndex(Node index)
    {
        KType t = type(index);
        // A char index is accepted as well as an int, since a char widens to int.
        if(t != null && t != INT && t != CHAR)
        {
            error(Util.getFirstToken(index), "An array index must be an int, not a " + t.getName());
        }
    }

    public void outAArrayAllocate(AArrayAllocate node)
    {
        // Both sized and empty brackets add a dimension: new int[3][] gives int[][].
        KType t = resolveVariableType(node.getType(), node.getArrayAccess().size()
            + node.getBracketPair().size(), node.getNew());
        _ih.setType(node, t);
    }

    // ----- calls -----

    public void caseAFunctionApplication(AFunctionApplication node)
    {
        // Arguments are typed before any overload is weighed; an untyped argument was already
        // reported and ends the check of this call.
        List args = Util.getArguments(node.getActualParamList());
        KType[] types = new KType[args.size()];
        for(int i=0;i<types.length;++i)
        {
            ((Node) args.get(i)).apply(this);
            types[i] = type((Node) args.get(i));
            if(types[i] == null)
            {
                return;
            }
        }
        // A qualified call such as a.f() is not part of this language and is reported.
        if(!(node.getName() instanceof ASimpleNameName))
        {
            error(Util.getFirstToken(node), "A function is called by its name alone");
            return;
        }
        TIdentifier id = ((ASimpleName) ((ASimpleNameName) node.getName()).getSimpleName()).getIdentifier();
        String name = id.getText().trim();
        // Copied so that adding declared functions never changes the built-in map; built-ins come
        // first, so on a tie in score a built-in is chosen.
        List candidates = new ArrayList(overloads(_builtins, name));
        List declared = _ih.getFunctions();
        for(int i=0;i<declared.size();++i)
        {
            if(((KFunction) declared.get(i)).getName().equals(name))
            {
                candidates.add(declared.get(i));
            }
        }
        KFunction best = null;
        Map bestBinding = null;
        int bestScore = -1;
        for(int i=0;i<candidates.size();++i)
        {
            KFunction f = (KFunction) candidates.get(i);
            Map binding = new HashMap();
            int score = match(f, types, args, binding);
            // Only a strictly higher score replaces the best, so among equal scores the earliest
            // candidate wins.
            if(score > bestScore)
            {
                best = f;
                bestBinding = binding;
                bestScore = score;
            }
        }
        if(best == null)
        {
            error(id, (candidates.isEmpty() ? "Unknown function " : "No overload of ") + name
                + " takes " + typeNames(types));
            return;
        }
        for(int i=0;i<types.length;++i)
        {
            // Checking each argument against its bound parameter type also turns an int literal
            // passed for a char parameter into a char.
            expect((Node) args.get(i), bind((KType) best.getArgs().get(i), bestBinding));
        }
        _ih.setFunction(node, best);
        // The result type is bound too, so a generic call returns what its type parameters were
        // bound to, not the parameter itself.
        _ih.setType(node, bind(best.getReturnType(), bestBinding));
    }

    /**
     * How well the arguments fit the function's parameters, by Java's order of choice: -1 if they
     * do not fit; higher for a function that needs no type parameter bound to a basic type (Java
     * would box the value), then for fewer widenings (char to int is one, char to double two),
     * then for a function without type parameters. An int literal fits a char parameter.
     */
    private int match(KFunction f, KType[] args, List argNodes, Map binding)
    {
        // A different count of arguments never fits; there are no variable-length parameters.
        List params = f.getArgs();
        if(params.size() != args.length)
        {
            return -1;
        }
        int widenings = 0;
        for(int i=0;i<args.length;++i)
        {
            KType p = (KType) params.get(i);
            // An int literal such as 65 fits a char parameter without unifying; its bound type is
            // then char, so it counts no widening.
            boolean literal = p == CHAR && args[i] == INT && core((Node) argNodes.get(i)) instanceof AINumber;
            if(!literal && !unify(p, args[i], binding))
            {
                return -1;
            }
            KType bound = bind(p, binding);
            // For f(double) called with a char this adds 2, with an int 1; for f(int) called with
            // a char it adds 1.
            widenings += bound == DOUBLE ? (args[i] == CHAR ? 2 : args[i] == INT ? 1 : 0)
                : bound == INT && args[i] == CHAR ? 1 : 0;
        }
        Iterator it = binding.values().iterator();
        boolean boxes = false;
        while(it.hasNext())
        {
            KType t = (KType) it.next();
            // A type parameter bound to a basic type other than String or the null type would hold
            // a boxed value in Java.
            boxes |= t instanceof KBasicType && t != STRING && t != NULL;
        }
        // Example: a char passed to f(int) scores 1000 + 990 + 1 = 1991, to f(double) 1000 + 980 +
        // 1 = 1981, and to a generic f(T) 0 + 1000 + 0 = 1000, so f(int) is chosen.
        return (boxes ? 0 : 1000) + 10 * (100 - widenings) + (f.getTypeParams().length == 0 ? 1 : 0);
    }

    /**
     * Binds the type parameters in the parameter type to what the argument gives.
     */
    private boolean unify(KType param, KType arg, Map binding)
    {
        // The first argument for a type parameter binds it; a null argument binds String. Later
        // arguments for the same parameter need only be assignable, so f(T, T) accepts (int, char)
        // with T as int.
        if(param.isParam())
        {
            KType bound = (KType) binding.get(param);
            if(bound == null)
            {
                binding.put(param, arg == NULL ? STRING : arg);
                return arg != VOID;
            }
            return assignable(bound, arg);
        }
        if(param.isArray() && arg.isArray() && ((KArrayType) param).getElementType().isParam())
        {
            // As in Java, the elements of a T[] are objects: an int[] is no T[].
            KType element = ((KArrayType) arg).getElementType();
            return !(element instanceof KBasicType && element != STRING)
                && unifyExactly(((KArrayType) param).getElementType(), element, binding);
        }
        // For generic classes of the same name, each type argument must match exactly: a Box<int>
        // argument fits Box<T> only by binding T to int, and never a Box<double> parameter.
        if(param instanceof KClassType && arg instanceof KClassType && param.getName().equals(arg.getName()))
        {
            KType[] pa = ((KClassType) param).getTypeArgs();
            KType[] aa = ((KClassType) arg).getTypeArgs();
            for(int i=0;i<pa.length;++i)
            {
                if(!unifyExactly(pa[i], aa[i], binding))
                {
                    return false;
                }
            }
            return true;
        }
        return assignable(param, arg);
    }

    private boolean unifyExactly(KType param, KType arg, Map binding)
    {
        // An unbound parameter takes the argument as it is; an already bound one must equal it
        // exactly, without widening.
        if(param.isParam() && !binding.containsKey(param))
        {
            binding.put(param, arg);
            return true;
        }
        return bind(param, binding).equals(arg);
    }

    private KType bind(KType type, Map binding)
    {
        // The map is split into parallel arrays of parameters and their bound types for
        // substitute.
        KParamType[] params = (KParamType[]) binding.keySet().toArray(new KParamType[0]);
        KType[] args = new KType[params.length];
        for(int i=0;i<params.length;++i)
        {
            args[i] = (KType) binding.get(params[i]);
        }
        return KClassType.substitute(type, params, args);
    }

    // ----- expressions -----

    public void outAINumber(AINumber node)
    {
        // Integer.parseInt gives the range: 2147483647 is an int, 2147483648 is reported and the
        // literal left untyped.
        try
        {
            Integer.parseInt(node.getIntnumber().getText().trim());
            _ih.setType(node, INT);
        }
        catch(NumberFormatException e)
        {
            error(node.getIntnumber(), "The number " + node.getIntnumber().getText().trim() + " is too large");
        }
    }

    public void outADNumber(ADNumber node)
    {
        _ih.setType(node, DOUBLE);
    }

    public void outACharliteralFactor(ACharliteralFactor node)
    {
        _ih.setType(node, CHAR);
    }

    public void outAStringliteralFactor(AStringliteralFactor node)
    {
        _ih.setType(node, STRING);
    }

    public void outATrueBooleanliteral(ATrueBooleanliteral node)
    {
        _ih.setType(node, BOOLEAN);
    }

    public void outAFalseBooleanliteral(AFalseBooleanliteral node)
    {
        _ih.setType(node, BOOLEAN);
    }

    public void outANullFactor(ANullFactor node)
    {
        _ih.setType(node, NULL);
    }

    public void outABoolliteralFactor(ABoolliteralFactor node)
    {
        same(node, node.getBooleanliteral());
    }

    public void outANumberFactor(ANumberFactor node)
    {
        same(node, node.getNumber());
    }

    public void outAExpressionFactor(AExpressionFactor node)
    {
        same(node, node.getBoolExpression());
    }

    public void outAFieldaccessFactor(AFieldaccessFactor node)
    {
        same(node, node.getFieldAccess());
    }

    public void outAFunctionFactor(AFunctionFactor node)
    {
        same(node, node.getFunctionApplication());
        if(type(node) == VOID)
        {
            error(Util.getFirstToken(node), "A void function gives no value");
        }
    }

    public void outAPostfixExp(APostfixExp node)
    {
        same(node, node.getFactor());
    }

    public void outAPostfixExpUnaryExp(APostfixExpUnaryExp node)
    {
        same(node, node.getPostfixExp());
    }

    public void outAUnaryTerm(AUnaryTerm node)
    {
        same(node, node.getUnaryExp());
    }

    public void outATermMathExpression(ATermMathExpression node)
    {
        same(node, node.getTerm());
    }

    public void outAMathRelational(AMathRelational node)
    {
        same(node, node.getMathExpression());
    }

    public void outARelationalEquality(ARelationalEquality node)
    {
        same(node, node.getRelational());
    }

    public void outAEqualityBoolTerm(AEqualityBoolTerm node)
    {
        same(node, node.getEquality());
    }

    public void outATermBoolExpression(ATermBoolExpression node)
    {
        same(node, node.getBoolTerm());
    }

    public void outABoolexpExpression(ABoolexpExpression node)
    {
        same(node, node.getBoolExpression());
    }

    public void outAArrayIntExpression(AArrayIntExpression node)
    {
        same(node, node.getArrayAllocate());
    }

    public void outAMinusUnaryExp(AMinusUnaryExp node)
    {
        KType t = type(node.getUnaryExp());
        if(t != null && !numeric(t))
        {
            error(node.getMinus(), "Cannot negate a " + t.getName());
        }
        else if(t != null)
        {
            // Negating a char gives an int, as in Java; int and double keep their type.
            _ih.setType(node, t == CHAR ? INT : t);
        }
    }

    public void outAPlusUnaryExp(APlusUnaryExp node)
    {
        KType t = type(node.getUnaryExp());
        if(t != null && !numeric(t))
        {
            error(node.getPlus(), "Cannot apply + to a " + t.getName());
        }
        else
        {
            _ih.setType(node, t);
        }
    }

    public void outANegateUnaryExp(ANegateUnaryExp node)
    {
        expect(node.getUnaryExp(), BOOLEAN);
        _ih.setType(node, BOOLEAN);
    }

    public void outAPlusMathExpression(APlusMathExpression node)
    {
        KType l = type(node.getMathExpression());
        KType r = type(node.getTerm());
        // A String on either side makes concatenation, so "n=" + 5 is a String; a void or untyped
        // other side falls to arithmetic, which reports it or stays silent.
        if((l == STRING && r != VOID && r != null) || (r == STRING && l != VOID && l != null))
        {
            _ih.setType(node, STRING);
        }
        else
        {
            arithmetic(node, node.getMathExpression(), node.getTerm(), node.getPlus(), l);
        }
    }

    public void outAMinusMathExpression(AMinusMathExpression node)
    {
        arithmetic(node, node.getMathExpression(), node.getTerm(), node.getMinus(),
            type(node.getMathExpression()));
    }

    public void outAMultTerm(AMultTerm node)
    {
        // The machine multiplies with the right operand on top, so that one decides a char result.
        arithmetic(node, node.getTerm(), node.getUnaryExp(), node.getTimes(), type(node.getUnaryExp()));
    }

    public void outADivTerm(ADivTerm node)
    {
        // Division and remainder take the left operand's type for a char result, unlike
        // multiplication.
        arithmetic(node, node.getTerm(), node.getUnaryExp(), node.getDivide(), type(node.getTerm()));
    }

    public void outAModTerm(AModTerm node)
    {
        arithmetic(node, node.getTerm(), node.getUnaryExp(), node.getMod(), type(node.getTerm()));
    }

    /**
     * The result is double if either operand is; otherwise char when the operand the machine
     * takes first is a char, as the machine computes it; otherwise int.
     */
    private void arithmetic(Node node, Node left, Node right, Token op, KType first)
    {
        // Untyped operands were reported already, so the node stays untyped without a second
        // error.
        KType l = type(left);
        KType r = type(right);
        if(l == null || r == null)
        {
            return;
        }
        if(!numeric(l) || !numeric(r))
        {
            error(op, "Cannot apply " + op.getText().trim() + " to " + l.getName() + " and " + r.getName());
            return;
        }
        // For 'a' + 1 the left operand is a char, so the result is a char; for 1 + 'a' it is an
        // int; with a double on either side it is a double.
        _ih.setType(node, l == DOUBLE || r == DOUBLE ? DOUBLE : first == CHAR ? CHAR : INT);
    }

    public void outALtRelational(ALtRelational node)
    {
        compare(node, node.getRelational(), node.getMathExpression(), node.getLess());
    }

    public void outAGtRelational(AGtRelational node)
    {
        compare(node, node.getRelational(), node.getMathExpression(), node.getGreater());
    }

    public void outALteqRelational(ALteqRelational node)
    {
        compare(node, node.getRelational(), node.getMathExpression(), node.getLessequal());
    }

    public void outAGteqRelational(AGteqRelational node)
    {
        compare(node, node.getRelational(), node.getMathExpression(), node.getGreaterequal());
    }

    private void compare(Node node, Node left, Node right, Token op)
    {
        KType l = type(left);
        KType r = type(right);
        // The result is boolean even when the operands do not fit, so the enclosing expression can
        // still be checked.
        _ih.setType(node, BOOLEAN);
        if(l != null && r != null && (!numeric(l) || !numeric(r)))
        {
            error(op, "Cannot compare " + l.getName() + " and " + r.getName() + " with " + op.getText().trim());
        }
    }

    public void outAEqEquality(AEqEquality node)
    {
        equality(node, node.getEquality(), node.getRelational(), node.getEqual());
    }

    public void outANeqEquality(ANeqEquality node)
    {
        equality(node, node.getEquality(), node.getRelational(), node.getNotequal());
    }

    private void equality(Node node, Node left, Node right, Token op)
    {
        KType l = type(left);
        KType r = type(right);
        _ih.setType(node, BOOLEAN);
        // Two numbers compare whatever their types; other values need one side assignable to the
        // other, so a String equals null but an int never equals a String.
        if(l != null && r != null && !(numeric(l) && numeric(r)) && !assignable(l, r) && !assignable(r, l))
        {
            error(op, "Cannot compare " + l.getName() + " and " + r.getName());
        }
    }

    public void outAAndBoolTerm(AAndBoolTerm node)
    {
        logical(node, node.getBoolTerm(), node.getEquality());
    }

    public void outAOrBoolExpression(AOrBoolExpression node)
    {
        logical(node, node.getBoolExpression(), node.getBoolTerm());
    }

    public void outAXorBoolExpression(AXorBoolExpression node)
    {
        // Two int operands make a bitwise xor with an int result; anything else must be two
        // booleans.
        if(type(node.getBoolExpression()) == INT && type(node.getBoolTerm()) == INT)
        {
            _ih.setType(node, INT);
            return;
        }
        logical(node, node.getBoolExpression(), node.getBoolTerm());
    }

    private void logical(Node node, Node left, Node right)
    {
        expect(left, BOOLEAN);
        expect(right, BOOLEAN);
        _ih.setType(node, BOOLEAN);
    }

    // ----- helpers -----

    private KType type(Node node)
    {
        // Passes the type parameters in scope so the holder reads types against the current class
        // or function.
        return (KType) _ih.getTypeFromNode(node, _typeParams);
    }

    /**
     * Copies the child's type, null included, onto a node that merely wraps it, so a parenthesised
     * expression has its content's type.
     */
    private void same(Node node, Node child)
    {
        _ih.setType(node, type(child));
    }

    private static boolean numeric(KType t)
    {
        return t == CHAR || t == INT || t == DOUBLE;
    }

    /**
     * Java's assignment rules for this language: the same type, a widening char to int to double,
     * or null to a String, array, class, enum or type parameter.
     */
    private static boolean assignable(KType to, KType from)
    {
        // A null side means an error already reported, so it is accepted to avoid a second
        // message.
        if(to == null || from == null || to.equals(from))
        {
            return true;
        }
        if(from == NULL)
        {
            // The null literal fits any reference type, but never boolean, char, int or double.
            return to == STRING || to.isArray() || to.isClass() || to.isEnum() || to.isParam();
        }
        // Widening goes one way only: char to int, char to double, int to double.
        return (from == CHAR && (to == INT || to == DOUBLE)) || (from == INT && to == DOUBLE);
    }

    /**
     * Reports an error unless the expression's value fits the type. An int literal where a char
     * is expected becomes a char.
     */
    private void expect(Node expr, KType target)
    {
        KType t = type(expr);
        // The char type is written onto every wrapper down to the literal, so c = (65) gives both
        // the parentheses and the literal char; any other int expression for a char is reported
        // below.
        if(target == CHAR && t == INT && core(expr) instanceof AINumber)
        {
            for(Node n = expr; n != null; n = inner(n))
            {
                _ih.setType(n, CHAR);
            }
            return;
        }
        // A void call is reported with its own message rather than as a type mismatch; a null
        // target accepts it silently.
        if(t == VOID && target != null)
        {
            error(Util.getFirstToken(expr), "A void function gives no value");
        }
        else if(!assignable(target, t))
        {
            error(Util.getFirstToken(expr), "Type " + t.getName() + " cannot be used where "
                + target.getName() + " is expected");
        }
    }

    /**
     * The expression a node merely wraps, down to a literal; null for any other node.
     */
    private static Node inner(Node n)
    {
        // Each wrapper has a single child expression; returning null for anything else stops core
        // at the first node that does real work.
        if(n instanceof ABoolexpExpression) return ((ABoolexpExpression) n).getBoolExpression();
        if(n instanceof ATermBoolExpression) return ((ATermBoolExpression) n).getBoolTerm();
        if(n instanceof AEqualityBoolTerm) return ((AEqualityBoolTerm) n).getEquality();
        if(n instanceof ARelationalEquality) return ((ARelationalEquality) n).getRelational();
        if(n instanceof AMathRelational) return ((AMathRelational) n).getMathExpression();
        if(n instanceof ATermMathExpression) return ((ATermMathExpression) n).getTerm();
        if(n instanceof AUnaryTerm) return ((AUnaryTerm) n).getUnaryExp();
        if(n instanceof APostfixExpUnaryExp) return ((APostfixExpUnaryExp) n).getPostfixExp();
        if(n instanceof APostfixExp) return ((APostfixExp) n).getFactor();
        if(n instanceof AExpressionFactor) return ((AExpressionFactor) n).getBoolExpression();
        if(n instanceof ANumberFactor) return ((ANumberFactor) n).getNumber();
        if(n instanceof ABoolliteralFactor) return ((ABoolliteralFactor) n).getBooleanliteral();
        return null;
    }

    /**
     * The literal or other expression at the bottom of the nodes that wrap it.
     */
    private static Node core(Node n)
    {
        // Follows wrappers until none is left: for (5) the result is the int literal node.
        while(inner(n) != null)
        {
            n = inner(n);
        }
        return n;
    }

    private static List overloads(Map byName, String name)
    {
        // Creates an empty list on first request, so callers always get a list to add to or copy.
        if(!byName.containsKey(name))
        {
            byName.put(name, new ArrayList());
        }
        return (List) byName.get(name);
    }

    private static String typeName(KType t)
    {
        // An untyped argument is named ?, so an error message can still list every argument.
        return t == null ? "?" : t.getName();
    }

    private static String typeNames(KType[] types)
    {
        StringBuffer sb = new StringBuffer("(");
        for(int i=0;i<types.length;++i)
        {
            sb.append(i == 0 ? "" : ", ").append(typeName(types[i]));
        }
        return sb.append(")").toString();
    }

    private static SourceCodeLocation location(Token t)
    {
        // The length covers the token's text without surrounding spaces, so a message marks just
        // the name or symbol.
        return new SourceCodeLocation(t.getLine(), t.getPos(), t.getText().trim().length());
    }

    private void error(Token t, String message)
    {
        _errors.add(new CodeError(message, location(t)));
    }
}
