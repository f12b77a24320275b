/*
 * Translates a parsed program tree into closures for a stack machine. Each visit method appends
 * operations to the closure held in _cClosure. Compound statements swap in fresh closures for
 * conditions, bodies and branches, wrap them in control-flow ops, then restore the enclosing
 * closure. Function declarations build a method closure that stores its arguments and hand it to
 * the information manager, while class fields and constants are passed to
 * RestrictedStackMachineBuilder, which fills the pre-init closure. Names resolve through
 * _variableTable for scoped locals and _stackVariableTable for the type just fetched, and the
 * _doAssig flag makes the same name nodes emit stores instead of fetches.
 */
package kenya.passes;

import kenya.builtIns.SMLibraryContainer;
import kenya.errors.KenyaBadLocationError;
import kenya.errors.KenyaInternalError;
import kenya.errors.KenyaPreconditionError;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.sourceCodeInformation.util.SourceCodeLocation;
import kenya.types.KBasicType;
import kenya.types.KFunction;
import kenya.types.tables.VariableLookupTable;

import mediator.stackMachine.IStackMachineInformationManager;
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
import minijava.node.AAssertStatement;
import minijava.node.AAssignment;
import minijava.node.AAssignmentStatement;
import minijava.node.ABlock;
import minijava.node.ABooleanBasicType;
import minijava.node.ABreakStatement;
import minijava.node.ACasePossibleCase;
import minijava.node.ACharBasicType;
import minijava.node.ACharliteralFactor;
import minijava.node.AClassDecDeclaration;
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
import minijava.node.AExpressionFactor;
import minijava.node.AFalseBooleanliteral;
import minijava.node.AForStatement;
import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AFunctioncallForRightStat;
import minijava.node.AFunctioncallStatement;
import minijava.node.AGtRelational;
import minijava.node.AGteqRelational;
import minijava.node.AINumber;
import minijava.node.AIfStat;
import minijava.node.AInitialiser;
import minijava.node.AIntBasicType;
import minijava.node.AJavaForControl;
import minijava.node.AListActualParamList;
import minijava.node.ALtRelational;
import minijava.node.ALteqRelational;
import minijava.node.AMinusMathExpression;
import minijava.node.AMinusUnaryExp;
import minijava.node.AModTerm;
import minijava.node.AMultTerm;
import minijava.node.ANegateUnaryExp;
import minijava.node.ANeqEquality;
import minijava.node.ANullFactor;
import minijava.node.AOrBoolExpression;
import minijava.node.APlusMathExpression;
import minijava.node.APlusUnaryExp;
import minijava.node.APostdecr;
import minijava.node.APostincr;
import minijava.node.APredecr;
import minijava.node.APreincr;
import minijava.node.AQualifiedName;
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
import minijava.node.ATrueBooleanliteral;
import minijava.node.ATypeName;
import minijava.node.ATypeParam;
import minijava.node.ATypeParamList;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.AVoidBasicType;
import minijava.node.AWhileStatement;
import minijava.node.AXorBoolExpression;
import minijava.node.Node;
import minijava.node.PArrayAccess;
import minijava.node.PClassInnerDeclaration;
import minijava.node.PCommaArrayInit;
import minijava.node.PCommaExp;
import minijava.node.PPossibleCase;
import minijava.node.TAnd;
import minijava.node.TAssert;
import minijava.node.TAssign;
import minijava.node.TBlank;
import minijava.node.TBoolean;
import minijava.node.TBracketPair;
import minijava.node.TBreak;
import minijava.node.TCase;
import minijava.node.TChar;
import minijava.node.TCharliteral;
import minijava.node.TColon;
import minijava.node.TComma;
import minijava.node.TComment;
import minijava.node.TConst;
import minijava.node.TDefault;
import minijava.node.TDivide;
import minijava.node.TDot;
import minijava.node.TDouble;
import minijava.node.TDpnumber;
import minijava.node.TElse;
import minijava.node.TEnum;
import minijava.node.TEqual;
import minijava.node.TFalse;
import minijava.node.TFor;
import minijava.node.TGreater;
import minijava.node.TGreaterequal;
import minijava.node.TIdentifier;
import minijava.node.TIf;
import minijava.node.TInt;
import minijava.node.TIntnumber;
import minijava.node.TKlass;
import minijava.node.TLBrace;
import minijava.node.TLBracket;
import minijava.node.TLParenthese;
import minijava.node.TLess;
import minijava.node.TLessequal;
import minijava.node.TMinus;
import minijava.node.TMinusminus;
import minijava.node.TMod;
import minijava.node.TNew;
import minijava.node.TNewLine;
import minijava.node.TNot;
import minijava.node.TNotequal;
import minijava.node.TNull;
import minijava.node.TOr;
import minijava.node.TPlus;
import minijava.node.TPlusplus;
import minijava.node.TRBrace;
import minijava.node.TRBracket;
import minijava.node.TRParenthese;
import minijava.node.TReservedWord;
import minijava.node.TReturn;
import minijava.node.TSemicolon;
import minijava.node.TString;
import minijava.node.TStringliteral;
import minijava.node.TSwitch;
import minijava.node.TTimes;
import minijava.node.TTraditionalComment;
import minijava.node.TTrue;
import minijava.node.TVoid;
import minijava.node.TWhile;
import minijava.node.TXor;
import minijava.node.Token;

import org.syvodor.kenya.stackMachine.InterpretedBuildableClosure;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.ops.ArrayOpsFactory;
import org.syvodor.kenya.stackMachine.ops.ControlFlowOpsFactory;
import org.syvodor.kenya.stackMachine.ops.LogicalOpsFactory;
import org.syvodor.kenya.stackMachine.ops.NumericOpsFactory;
import org.syvodor.kenya.stackMachine.ops.PrimitiveTypeConversionOpsFactory;
import org.syvodor.kenya.stackMachine.ops.StackOpsFactory;
import org.syvodor.kenya.stackMachine.ops.StringOpsFactory;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.ClassTypeFactory;
import org.syvodor.kenya.stackMachine.types.EnumTypeFactory;
import org.syvodor.kenya.stackMachine.types.NullTypeFactory;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Overrides the adapter's case methods so that each one chooses which children are visited and in
 * what order, since that order is the order of the emitted stack operations; the in/out hooks are
 * still called around each case.
 */
public class StackMachineBuilder extends DepthFirstAdapter
{
    /**
     * Closure that currently receives emitted operations. Nested constructs save it, point it at a
     * fresh closure and restore it afterwards. It is null at class level and between switch cases,
     * which also stops doMarker from emitting anything there.
     */
    private IBuildableClosure _cClosure;
    /**
     * Outermost closure of the function being built; return statements exit through it however
     * deeply they are nested in inner closures.
     */
    private IBuildableClosure _methodClosure;
    /**
     * Function whose body is being compiled; its type parameters drive type lookups, and null
     * means no function body is open.
     */
    private IFunction _cFunction;
    /**
     * Interpreted class body whose field initialisers are being built while a class declaration is
     * visited.
     */
    private IInterpretedClass _cClass;
    /**
     * Source-level class being compiled; when non-null, inner variable declarations are treated as
     * fields rather than locals.
     */
    private IClass  _cIClass;
    /**
     * Wrapper closure of the innermost while, for or switch; a break emits a return from it, and
     * each of those constructs saves and restores the previous value so nesting works.
     */
    private IBuildableClosure _breakClosure;
    /**
     * Scoped table of the variables visible at the current point; blocks and for statements push
     * and pop scopes on it.
     */
    private VariableLookupTable _variableTable;
    /**
     * Null while names are looked up among locals; otherwise holds the declarations of the type of
     * the value just fetched, so the next name in a qualified access is looked up as a field of
     * that type.
     */
    private VariableLookupTable _stackVariableTable;
    /**
     * Global class body into which constant declarations are compiled.
     */
    private final IInterpretedClass _gloClass;
    private final IStackMachineInformationManager _stackInfoManager;
    private final InformationHolder _informationHolder;
    /**
     * True while the target of a store is being visited, so name and array-access nodes emit store
     * or set instead of fetch or get.
     */
    private boolean _doAssig;
    /**
     * Whether tokens emit position markers; case values switch it off temporarily.
     */
    private boolean _doMarkers;
    /**
     * Collects condition and code closures for the innermost switch; saved and restored around
     * nested switches.
     */
    private SwitchHelper _switchHelper;

    /**
     * Both lookup tables start null, so before any name is visited a class or function declaration
     * must be entered or setVariableLookupTable called.
     */
    public StackMachineBuilder(IStackMachineInformationManager isim,
        InformationHolder ih, boolean doMarkers)
    {
        _stackInfoManager = isim;
        _informationHolder = ih;
        _gloClass = isim.getGlobalClassBody();
        _doAssig = false;
        _doMarkers = doMarkers;
        _stackVariableTable = null;
        _variableTable = null;
    }

    /**
     * Starts the builder with a closure already open and a class context set, so expression and
     * statement nodes can be compiled straight into cClosure without entering a declaration first.
     */
    StackMachineBuilder(IStackMachineInformationManager isim,
        InformationHolder ih, boolean doMarkers, IBuildableClosure cClosure,
        IClass cIClass)
    {
        this(isim, ih, doMarkers);
        _cClosure = cClosure;
        _cIClass = cIClass;
    }

    /**
     * Supplies the local table that name lookups fall back to when this builder is not entered
     * through a class or function declaration.
     */
    void setVariableLookupTable(VariableLookupTable vlt)
    {
        _variableTable = vlt;
    }

    /**
     * Resolves a node's type against the type parameters in scope: the current function's if one
     * is open, otherwise the current class's template parameters, otherwise none.
     */
    private IClass getNodeType(Node node)
    {
        IClass nameType;
        if(_cFunction != null)
        {
            nameType = _informationHolder
                .getTypeFromNode(node, _cFunction.getTypeParams());
        }
        else if(_cIClass != null)
        {
            nameType = _informationHolder
                .getTypeFromNode(node, _cIClass.getTemplateParams());
        }
        else
        {
            nameType = _informationHolder.getTypeFromNode(node, new IClass[0]);
        }
        return nameType;
    }

    private void checkCast(Node node)
    {
        IClass type = getNodeType(node);
        if(type.getName().equals("char"))
        {
            _cClosure.addClosure(PrimitiveTypeConversionOpsFactory.toChar());
        }
        else if(type.getName().equals("int"))
        {
            _cClosure.addClosure(PrimitiveTypeConversionOpsFactory.toInt());
        }
        else if(type.getName().equals("double"))
        {
            _cClosure.addClosure(PrimitiveTypeConversionOpsFactory.toDouble());
        }
    }

    /**
     * Does nothing unless markers are enabled and a closure is open. Otherwise it emits a
     * positionReached op and registers the same code point, using the token's line and position
     * and the length of its trimmed text.
     */
    private void doMarker(Token t)
    {
        if(_cClosure != null && _doMarkers)
        {
            _cClosure.addClosure(StackOpsFactory.positionReached
                (new SourceCodeLocation(t.getLine(), t.getPos(), 
                    t.getText().trim().length())));
            _stackInfoManager.addCodePoint(new SourceCodeLocation
                (t.getLine(), t.getPos(), t.getText().trim().length()));
        }
    }

    /**
     * Field declarations are compiled against the class's own declarations table, with one scope
     * pushed on it, and with _cIClass set so that variable declarations take the field path. The
     * class context is cleared afterwards, but _variableTable is left in place.
     */
    public void caseAClassDecDeclaration(AClassDecDeclaration node)
    {
        inAClassDecDeclaration(node);
        String ident = node.getIdentifier().getText().trim();
        // No closure is open at class level, so tokens visited here add no markers and field code
        // goes only to the pre-init closure.
        _cClosure = null;
        IClass thisClass = _informationHolder.getTypeFromName(ident);
        _cClass = _stackInfoManager.getClassBody(thisClass);
        _variableTable = 
            new VariableLookupTable(thisClass.getDeclarations());
        _variableTable.push();
        _cIClass = thisClass;
        Object[] temp = node.getClassInnerDeclaration().toArray();
        for(int i=0;i<temp.length;++i)
        {
            ((PClassInnerDeclaration)temp[i]).apply(this);
        }
        _cClass = null;
        _cIClass = null;
        outAClassDecDeclaration(node);
    }

    /**
     * Enum declarations emit no code and their children are not visited, so the enum-list cases
     * below are reached only by a stray visit.
     */
    public void caseAEnumDecDeclaration(AEnumDecDeclaration node)
    {}

    /**
     * Enum lists are handled only as part of their declaration, so reaching them here raises an
     * error.
     */
    public void caseAEnumList(AEnumList node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseACommaEnumList(ACommaEnumList node)
    {
        throw KenyaBadLocationError.get();
    }

    /**
     * Builds one method body. A new closure opens a variable scope, stores each argument into a
     * freshly named variable, compiles the block, closes the scope and is installed as the method
     * body. The constants table is the base of the local variable table.
     */
    public void caseAFuncDecDeclaration(AFuncDecDeclaration node)
    {
        inAFuncDecDeclaration(node);
        _cClosure = new InterpretedBuildableClosure();
        // Kept separately because _cClosure is replaced by inner closures while the block is
        // compiled, and return statements need the outermost one.
        _methodClosure = _cClosure;
        _cClosure.addClosure(StackOpsFactory.startNewVariableScope());
        IFunction theFunc = _stackInfoManager.getFunctionFromNode(node);
        _variableTable =
            new VariableLookupTable(_informationHolder.getConstants());
        _cFunction = theFunc;
        IInterpretedMethod method = _stackInfoManager
            .getMethodBody(theFunc);
       // The scope pushed here holds the arguments, so the block's own scope sits inside it.
       _variableTable.push();
       // Arguments are stored in declaration order. A call reverses the pushed arguments, so the
       // first argument is on top when the first storeNewVariable runs: for f(x, y) the caller's
       // stack goes from [x, y] to [y, x].
       for(int i=0;i<theFunc.getArguments().length;++i)
       {
           _variableTable.add(theFunc.getArguments()[i]);
           String smName = _stackInfoManager.addNewVariable(theFunc
               .getArguments()[i]);
           _cClosure.addClosure(StackOpsFactory
               .storeNewVariable(smName, true));
       }
       // The block opens its own nested scope inside the argument scope.
       node.getBlock().apply(this);
       _variableTable = null;
       _cClosure.addClosure(StackOpsFactory.endNewVariableScope());
       // The method closure, not _cClosure, is installed as the body; once the block has finished
       // both refer to the same closure.
       method.setMethodBody(_methodClosure);
       _cClosure = null;
       _cFunction = null;
       _methodClosure = null;
       outAFuncDecDeclaration(node);
    }

    /**
     * Parameters come from the resolved IFunction in caseAFuncDecDeclaration and type names are
     * resolved through the information holder, so these nodes are never visited for code
     * generation.
     */
    public void caseAFormalParamList(AFormalParamList node)
    {
        throw new KenyaInternalError("Shouldn't be in here");
    }

    public void caseATypeName(ATypeName node)
    {
        throw new KenyaInternalError("Shouldn't be in here");
    }

    public void caseACommaTypeName(ACommaTypeName node)
    {
        throw new KenyaInternalError("Shouldn't be in here");
    }

    /**
     * Constants are compiled into the global class through the restricted builder and go into the
     * pre-init closure, so their initialisers run before the program starts.
     */
    public void caseAConstDecDeclaration(AConstDecDeclaration node)
    {
        inAConstDecDeclaration(node);
        _variableTable = 
                new VariableLookupTable(_informationHolder.getConstants());
        _cClosure = new InterpretedBuildableClosure();
        RestrictedStackMachineBuilder.doClassVariable(_gloClass,
            _stackInfoManager.getPreInitClosure(), node,
            _stackInfoManager, _informationHolder, _cIClass);
        _variableTable = null;
        outAConstDecDeclaration(node);
    }

    /**
     * A call used as a statement evaluates the application and then discards any return value,
     * leaving the stack depth unchanged.
     */
    public void caseAFunctioncallStatement(AFunctioncallStatement node)
    {
        inAFunctioncallStatement(node);
        if(node.getFunctionApplication() != null)
        {
            node.getFunctionApplication().apply(this);
        }
        KFunction kf = _informationHolder.getFunction
            ((AFunctionApplication)node.getFunctionApplication());
        // Void calls leave nothing on the stack, so popping here would remove an unrelated value.
        if(kf.getReturnType() != KBasicType.getVoid())
        {
            _cClosure.addClosure(StackOpsFactory.pop());
        }
        outAFunctioncallStatement(node);
    }

    /**
     * Same handling as a call statement, for a call in the update part of a for loop; the
     * discarded result is popped on each iteration.
     */
    public void caseAFunctioncallForRightStat(AFunctioncallForRightStat node)
    {
        inAFunctioncallForRightStat(node);
        node.getFunctionApplication().apply(this);
        KFunction kf = _informationHolder.getFunction
            ((AFunctionApplication)node.getFunctionApplication());
        if(kf.getReturnType() != KBasicType.getVoid())
        {
            _cClosure.addClosure(StackOpsFactory.pop());
        }
        outAFunctioncallForRightStat(node);
    }

    public void caseAAssignmentStatement(AAssignmentStatement node)
    {
        inAAssignmentStatement(node);
        node.getAssignment().apply(this);
        outAAssignmentStatement(node);
    }

    public void caseAAssignment(AAssignment node)
    {
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        // The cast follows the assignment node's resolved type, that is, the target's type rather
        // than the expression's.
        checkCast(node);
        if(node.getAssign() != null)
        {
            node.getAssign().apply(this);
        }
        // The previous flag is restored afterwards, so an assignment nested inside another visit
        // does not leave later names in store mode.
        boolean tmpDoAssig = _doAssig;
        _doAssig = true;
        if(node.getFieldAccess() != null)
        {
            node.getFieldAccess().apply(this);
        }
        _doAssig = tmpDoAssig;
    }

    /**
     * Compiles the condition and the body into separate closures and combines them into a
     * whileClosure, which is placed inside a fresh break closure. A break in the body returns from
     * that wrapper and so leaves the loop.
     */
    public void caseAWhileStatement(AWhileStatement node)
    {
        inAWhileStatement(node);
        IBuildableClosure tmpBreak = _breakClosure;
        // The while token is visited before the closures are switched, so its marker lands in the
        // enclosing closure.
        node.getWhile().apply(this);
        IBuildableClosure globalClosure = _cClosure;
        IBuildableClosure whileCond = new InterpretedBuildableClosure();
        _cClosure = whileCond;
        node.getBoolExpression().apply(this);
        IBuildableClosure body = new InterpretedBuildableClosure();
        _cClosure = body;
        // The fresh break closure must be in place before the body is visited so that any break
        // inside targets this loop and not an outer one.
        _breakClosure =  new InterpretedBuildableClosure();
        node.getBlock().apply(this);
        _breakClosure.addClosure(ControlFlowOpsFactory.whileClosure
            (whileCond, body));
        // The loop is added to the enclosing closure only after both parts are complete, which
        // keeps nested statements from landing in the wrong closure.
        globalClosure.addClosure(_breakClosure);
        _breakClosure = tmpBreak;
        _cClosure = globalClosure;
        outAWhileStatement(node);
    }

    /**
     * Pushes the optional value, converts it to the return statement's resolved type, then returns
     * from the whole method closure.
     */
    public void caseAReturnStatement(AReturnStatement node)
    {
        inAReturnStatement(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        node.getReturn().apply(this);
        checkCast(node);
        // Returning from _methodClosure rather than _cClosure unwinds all nested closures, such as
        // loop bodies and blocks, in one step.
        _cClosure.addClosure(_methodClosure.returnFromThisClosure());
        outAReturnStatement(node);
    }

    /**
     * The switch value is compiled into its own condition closure. Each case is collected by a new
     * SwitchHelper, and the closure the helper produces is wrapped in a fresh break closure, so a
     * break inside a case leaves the whole switch.
     */
    public void caseASwitchStatement(ASwitchStatement node)
    {
        inASwitchStatement(node);
        // Saving the outer helper lets a switch nested inside a case keep its cases separate from
        // the outer one.
        SwitchHelper tmpSwitchHelper = _switchHelper;
        _switchHelper = new SwitchHelper();
        IBuildableClosure tmpBreak = _breakClosure;
        if(node.getSwitch() != null)
        {
            node.getSwitch().apply(this);
        }
        IBuildableClosure globalClosure = _cClosure;
        _breakClosure = new InterpretedBuildableClosure();
        _cClosure = new InterpretedBuildableClosure();
        node.getBoolExpression().apply(this);
        _switchHelper.setCond(_cClosure);
        // Cases check that _cClosure is null on entry, and each one installs its own closures.
        _cClosure = null;
        if(node.getSwitchBlock() != null)
        {
            node.getSwitchBlock().apply(this);
        }
        // The helper assembles its switch closure only here, after every case has been recorded.
        _breakClosure.addClosure(_switchHelper.getSwitchClosure());
        globalClosure.addClosure(_breakClosure);
        _breakClosure = tmpBreak;
        _switchHelper = tmpSwitchHelper;
        _cClosure = globalClosure;
        outASwitchStatement(node);
    }

    /**
     * The helper's arrays are sized to the number of cases before any case is recorded; the
     * block's brace tokens are not visited, so they emit no markers.
     */
    public void caseASwitchBlock(ASwitchBlock node)
    {
        inASwitchBlock(node);
        Object temp[] = node.getPossibleCase().toArray();
        _switchHelper.initArrays(temp.length);
        for(int i=0;i<temp.length;++i)
        {
            ((PPossibleCase)temp[i]).apply(this);
        }
        outASwitchBlock(node);
    }

    /**
     * Builds a condition closure from the case value, with markers disabled, and a code closure
     * from the case token and block, then records the pair on the helper in source order.
     */
    public void caseACasePossibleCase(ACasePossibleCase node)
    {
        inACasePossibleCase(node);
        // A case entered with a closure open means it was reached outside the switch handling
        // above, which leaves _cClosure null between cases.
        if(_cClosure != null)
        {
            throw KenyaPreconditionError.get();
        }
        boolean tmpMarkers = _doMarkers;
        _doMarkers = false; // the case value produces no position markers
        IBuildableClosure cond = new InterpretedBuildableClosure();
        IBuildableClosure code = new InterpretedBuildableClosure();
        _cClosure = cond;
        node.getBoolExpression().apply(this);
        _doMarkers = tmpMarkers;
        _cClosure = code;
        node.getCase().apply(this);
        node.getBlock().apply(this);
        _switchHelper.setNextCase(cond, code);
        _cClosure = null;
        outACasePossibleCase(node);
    }

    /**
     * The default case is recorded with a null condition and only a code closure; it must likewise
     * be entered with no open closure.
     */
    public void caseADefaultPossibleCase(ADefaultPossibleCase node)
    {
        inADefaultPossibleCase(node);
        if(_cClosure != null)
        {
            throw KenyaPreconditionError.get();
        }
        IBuildableClosure code = new InterpretedBuildableClosure();
        _cClosure = code;
        node.getDefault().apply(this);
        node.getBlock().apply(this);
        _switchHelper.setNextCase(null, code);
        _cClosure = null;
        outADefaultPossibleCase(node);
    }

    /**
     * Opens a variable scope around the loop. The start op goes into the enclosing closure, and
     * the loop, including the end op, goes into a new closure. The table scope is pushed as well,
     * so a variable declared in the initialiser is visible only inside the loop.
     */
    public void caseAForStatement(AForStatement node)
    {
        inAForStatement(node);
        node.getFor().apply(this);
        // The for token's marker is emitted before this, into the enclosing closure.
        _cClosure.addClosure(StackOpsFactory.startNewVariableScope());
        _variableTable.push();
        IBuildableClosure stackedClosure = _cClosure;
        _cClosure = new InterpretedBuildableClosure();
        node.getForControl().apply(this);
        // The end op sits at the tail of the loop's closure, after the loop has finished running.
        _cClosure.addClosure(StackOpsFactory.endNewVariableScope());
        stackedClosure.addClosure(_cClosure);
        _cClosure = stackedClosure;
        _variableTable.pop();
        outAForStatement(node);
    }

    /**
     * Lowers a Java-style for into initialiser code followed by a while loop. The initialiser is
     * placed before the loop and runs once, and the update statement is appended after the body
     * inside the loop, so it runs after every iteration.
     */
    public void caseAJavaForControl(AJavaForControl node)
    {
        inAJavaForControl(node);
        // The initialiser is compiled before the break closure is set up, so it sits outside the
        // loop wrapper.
        node.getForLeftStat().apply(this);
        IBuildableClosure tmpBreak = _breakClosure;
        _breakClosure = new InterpretedBuildableClosure();
        IBuildableClosure globalClosure = _cClosure;
        IBuildableClosure cond = new InterpretedBuildableClosure();
        _cClosure = cond;
        node.getBoolExpression().apply(this);
        // The body is taken from the parent for statement, so this control node must always be the
        // child of an AForStatement.
        IBuildableClosure blockPart = new InterpretedBuildableClosure();
        _cClosure = blockPart;
        ((AForStatement)node.parent()).getBlock().apply(this);
        // The update statement is optional; without it the loop body holds just the block.
        if(node.getForRightStat() != null)
        {
            node.getForRightStat().apply(this);
        }
        _breakClosure.addClosure(ControlFlowOpsFactory.whileClosure
            (cond, blockPart));
        globalClosure.addClosure(_breakClosure);
        _cClosure = globalClosure;
        _breakClosure = tmpBreak;
        outAJavaForControl(node);
    }

    /**
     * Returns from the innermost break closure, which relies on an enclosing while, for or switch
     * having set _breakClosure.
     */
    public void caseABreakStatement(ABreakStatement node)
    {
        inABreakStatement(node);
        node.getBreak().apply(this);
        _cClosure.addClosure(_breakClosure.returnFromThisClosure());
        outABreakStatement(node);
    }

    /**
     * Compiles the condition into its own closure and builds a failure closure that throws an
     * AssertionError. The if op is given no then-branch and uses the failure closure as its
     * else-branch, so the check does nothing when the condition holds.
     */
    public void caseAAssertStatement(AAssertStatement node)
    {
        inAAssertStatement(node);
        node.getAssert().apply(this);
        IBuildableClosure globalClosure = _cClosure;
        IBuildableClosure cond = new InterpretedBuildableClosure();
        _cClosure = cond;
        node.getBoolExpression().apply(this);
        IBuildableClosure failure = new InterpretedBuildableClosure();
        _cClosure = failure;
        if(node.getColonString() != null)
        {
            node.getColonString().apply(this);
        }
        IAtomicClosure assertionFail;
        if(node.getColonString() != null)
        {
            // The message expression has been compiled into the failure closure ahead of this op,
            // so its value is on top of the stack when the throw runs.
            assertionFail = new AbstractAtomicClosure()
            {
                public void execute(StackMachine sm)
                {
                    throw new AssertionError(sm.pop());
                }
            };
        }
        else
        {
            assertionFail = new AbstractAtomicClosure()
            {
                public void execute(StackMachine sm)
                {
                    throw new AssertionError();
                }
            };
        }
        failure.addClosure(assertionFail);
        // The null then-branch means nothing is run when the condition holds.
        globalClosure.addClosure(ControlFlowOpsFactory.ifClosure(cond, null,
            failure));
        _cClosure = globalClosure;
        outAAssertStatement(node);
    }

    public void caseAColonString(AColonString node)
    {
        inAColonString(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        outAColonString(node);
    }

    /**
     * Condition, then-block and optional else-block each get their own closure and are combined
     * into one ifClosure appended to the enclosing closure.
     */
    public void caseAIfStat(AIfStat node)
    {
        inAIfStat(node);
        node.getIf().apply(this);
        IBuildableClosure globalClosure = _cClosure;
        IBuildableClosure ifPart = new InterpretedBuildableClosure();
        _cClosure = ifPart;
        node.getBoolExpression().apply(this);
        IBuildableClosure lhs = new InterpretedBuildableClosure();
        _cClosure = lhs;
        node.getBlock1().apply(this);
        // The else closure stays null when there is no else part.
        IBuildableClosure rhs = null;
        if(node.getElsePart() != null)
        {
            rhs = new InterpretedBuildableClosure();
            _cClosure = rhs;
            node.getElsePart().apply(this);
        }
        globalClosure.addClosure(ControlFlowOpsFactory.ifClosure(ifPart,
            lhs, rhs));
        _cClosure = globalClosure;
        outAIfStat(node);
    }

    public void caseAElsePart(AElsePart node)
    {
        inAElsePart(node);
        node.getElseFollow().apply(this);
        outAElsePart(node);
    }

    /**
     * Each block pushes a table scope and wraps its statements in a new closure between start and
     * end scope ops. Names declared inside are therefore dropped from both the table and the
     * machine's scopes when the block ends.
     */
    public void caseABlock(ABlock node)
    {
        //NOTE: Code markers _should_ exist for the two curly braces
        inABlock(node);
        node.getLBrace().apply(this);
        _variableTable.push();
        IBuildableClosure stackedClosure = _cClosure;
        _cClosure = new InterpretedBuildableClosure();
        _cClosure.addClosure(StackOpsFactory.startNewVariableScope());
        node.getStatements().apply(this);
        // The right brace's marker is emitted inside the block's closure before the scope ends,
        // while the left brace's marker goes to the enclosing closure.
        node.getRBrace().apply(this);
        _cClosure.addClosure(StackOpsFactory.endNewVariableScope());
        stackedClosure.addClosure(_cClosure);
        _cClosure = stackedClosure;
        _variableTable.pop();
        outABlock(node);
    }

    /**
     * Pushes the arguments in source order, reverses them, invokes either a built-in or a local
     * method, then clears the arguments from beneath any return value and converts the result to
     * the call's resolved type.
     */
    public void caseAFunctionApplication(AFunctionApplication node)
    {
        inAFunctionApplication(node);
        // The parameter list is visited recursively, so the leftmost argument is pushed first.
        if(node.getActualParamList() != null)
        {
            node.getActualParamList().apply(this);
        }
        ((ASimpleName)((ASimpleNameName)node.getName()).getSimpleName())
                                            .getIdentifier().apply(this);
        KFunction thisFunc = _informationHolder.getFunction(node);
        final int numArgs = thisFunc.getArgs().size();
        // Reversal puts the first argument on top. For g(1, 2, 3) the stack goes from [1, 2, 3] to
        // [3, 2, 1] with 1 on top, and the callee stores its parameters in that order.
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(numArgs));
        // Built-ins are dispatched through the library container; user functions are invoked by
        // the machine name registered for their declaration.
        if(thisFunc.isBuiltin())
        {
            _cClosure.addClosure(SMLibraryContainer.getLibrary()
                .invokeBuiltInMethod
                (thisFunc.getBuiltinMethod().getInterpretedMethod()));
        }
        else
        {
            IFunction invokeF = _stackInfoManager
                .getFunctionFromNode(thisFunc.getNode());
            String smFN = _stackInfoManager.lookupFunction(invokeF);
            _cClosure.addClosure(StackOpsFactory.invokeLocalMethod(smFN));
        }

        final boolean hasRet =
            thisFunc.getReturnType() != KBasicType.getVoid();
        final int size = thisFunc.getArgs().size();
        // After the call, the arguments still lie beneath the result. For a function with two
        // arguments returning r, the stack [.., a, b, r] becomes [.., r]; for a void function the
        // two values are simply popped.
        _cClosure.addClosure(new AbstractAtomicClosure()
        {
            public void execute(StackMachine sm)
            {
                IType temp = null;
                if(hasRet)
                {
                    temp = sm.pop();
                }
                for(int i=0;i<size;++i)
                {
                    sm.pop();
                }
                if(hasRet)
                {
                    sm.push(temp);
                }
            }
        });
        checkCast(node);
        outAFunctionApplication(node);
    }

    public void caseAListActualParamList(AListActualParamList node)
    {
        inAListActualParamList(node);
        if(node.getActualParamList() != null)
        {
            node.getActualParamList().apply(this);
        }
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        outAListActualParamList(node);
    }

    /**
     * Inside a class, the declaration becomes a field initialiser through the restricted builder.
     * Inside a function it declares a local: either the initialiser or a default value is pushed,
     * then the variable is registered and stored in the current scope. Anywhere else it is an
     * error.
     */
    public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node)
    {
        inAVarDecInnerDeclaration(node);
        if(_cIClass != null)
        {
            RestrictedStackMachineBuilder.doClassVariable(_cClass,
                _stackInfoManager.getPreInitClosure(), node,
                _stackInfoManager, _informationHolder, _cIClass);
            outAVarDecInnerDeclaration(node);
            return;
        }
        node.getIdentifier().apply(this);
        String origName = node.getIdentifier().getText().trim();
        if(_cFunction != null)
        {
            // Handling a local variable
            int[] pos = Util.getFirstIdent(node.getIdentifier());
            IClass[] tyParams = _cFunction.getTypeParams();
            IClass type = _informationHolder.getTypeFromNode(node,
                tyParams);
            final IVariable var = new AVariableInstance(origName,
                new SourceCodeLocation(pos[0], pos[1], pos[2]), type);
            // The variable is added to the table here, where its smName gets set
            if(node.getInitialiser() != null)
            {
                // The initialiser is compiled before the variable is added to the table, so a use
                // of the same name inside it resolves to an outer variable, if one exists.
                node.getInitialiser().apply(this);
            }
            else
            {
                // Without an initialiser a default is pushed: false for boolean and Boolean,
                // character zero for char and Character, 0 for int and Integer, and 0.0 for double
                // and Double.
                final IClass type1 = var.getType();
                if(type1.getName().equals("boolean"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType(false)));
                }
                else if(type1.getName().equals("char"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType((char)0x00)));
                }
                else if(type1.getName().equals("int"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType(0)));
                }
                else if(type1.getName().equals("double"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType(0.0)));
                }
                else if(type1.getName().equals("Boolean"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType(false)));
                }
                else if(type1.getName().equals("Character"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType((char)0x00)));
                }
                else if(type1.getName().equals("Integer"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType(0)));
                }
                else if(type1.getName().equals("Double"))
                {
                    _cClosure.addClosure
                        (StackOpsFactory.push(PrimitiveTypeFactory
                            .createPrimitiveType(0.0)));
                }
                else if(type1.isClass())
                {
                    // A class-typed local gets a new instance created from the class body each
                    // time the declaration runs, not a shared object; the manager is captured in a
                    // final local so the anonymous closure can use it.
                    final IStackMachineInformationManager isim 
                        = _stackInfoManager;
                    _cClosure.addClosure(new AbstractAtomicClosure()
                    {
                        public void execute(StackMachine sm)
                        {
                            sm.push(ClassTypeFactory.createClassInstanceType
                                (isim.getClassBody(type1).createInstance()));
                        }
                    });
                }
                else if(type1.isEnum() || type1.isArray() || type1.isParam() ||
                    type1.getName().equals("String"))
                {
                    // Enum, array, type-parameter and String locals start as null.
                    _cClosure.addClosure(StackOpsFactory.push
                        (NullTypeFactory.createNullType()));
                }
                else
                {
                    // Any other kind of type has no default value and is rejected.
                    throw KenyaPreconditionError.get();     
                }
            }
            // The machine name is allocated only now, after the value is on the stack, and the
            // cast converts that value to the declared type before it is stored.
            String smName = _stackInfoManager.addNewVariable(var);
            _variableTable.add(var);
            checkCast(node);
            _cClosure.addClosure(StackOpsFactory.storeNewVariable(smName,
                true));
            outAVarDecInnerDeclaration(node);
            return;
        }
        // A variable declaration reached outside both a class and a function has nowhere to be
        // stored.
        throw KenyaPreconditionError.get();
    }

    /**
     * Mirrors the scalar declaration: in a class it becomes a field via the restricted builder,
     * and in a function the array initialiser's value, or null when absent, is stored as a new
     * local. No cast is applied.
     */
    public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node)
    {
        inAArrayDecInnerDeclaration(node);
        if(_cIClass != null)
        {
            RestrictedStackMachineBuilder.doClassVariable(_cClass,
                _stackInfoManager.getPreInitClosure(), node,
                _stackInfoManager, _informationHolder, _cIClass);
            outAArrayDecInnerDeclaration(node);
            return;
        }
        node.getIdentifier().apply(this);
        String origName = node.getIdentifier().getText().trim();
        if(_cFunction != null)
        {
            // Handling a local variable
            int[] pos = Util.getFirstIdent(node.getIdentifier());
            IClass[] tyParams = _cFunction.getTypeParams();
            IClass type = _informationHolder.getTypeFromNode(node,
                tyParams);
            final IVariable var = new AVariableInstance(origName,
                new SourceCodeLocation(pos[0], pos[1], pos[2]), type);
            // The variable is added to the table here, where its smName gets set
            if(node.getArrayInitialiser() != null)
            {
                node.getArrayInitialiser().apply(this);
            }
            else
            {
                _cClosure.addClosure(StackOpsFactory.push
                    (NullTypeFactory.createNullType()));
            }
            String smName = _stackInfoManager.addNewVariable(var);
            _variableTable.add(var);
            _cClosure.addClosure(StackOpsFactory.storeNewVariable(smName,
                true));
            outAArrayDecInnerDeclaration(node);
            return;
        }
        throw KenyaPreconditionError.get();
    }

    /**
     * The value expression is visited before the assign token, so the expression's code comes
     * before the '=' marker.
     */
    public void caseAInitialiser(AInitialiser node)
    {
        inAInitialiser(node);
        if(node.getBoolExpression() != null)
        {
            node.getBoolExpression().apply(this);
        }
        if(node.getAssign() != null)
        {
            node.getAssign().apply(this);
        }
        outAInitialiser(node);
    }

    public void caseAStaticArrayInitialiser(AStaticArrayInitialiser node)
    {
        inAStaticArrayInitialiser(node);
        if(node.getArrayInit() != null)
        {
            node.getArrayInit().apply(this);
        }
        if(node.getAssign() != null)
        {
            node.getAssign().apply(this);
        }
        outAStaticArrayInitialiser(node);
    }

    public void caseADynamicArrayInitialiser(ADynamicArrayInitialiser node)
    {
        inADynamicArrayInitialiser(node);
        if(node.getArrayAllocate() != null)
        {
            node.getArrayAllocate().apply(this);
        }
        if(node.getAssign() != null)
        {
            node.getAssign().apply(this);
        }
        outADynamicArrayInitialiser(node);
    }

    public void caseAArrayInit(AArrayInit node)
    {
        inAArrayInit(node);
        if(node.getInitList() != null)
        {
            node.getInitList().apply(this);
        }
        outAArrayInit(node);
    }

    /**
     * Pushes every element and then the element count, which buildArrayWithValues consumes. For
     * {4, 5, 6}, the values 4, 5 and 6 are pushed, followed by 3.
     */
    public void caseAScalarInitList(AScalarInitList node)
    {
        inAScalarInitList(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        Object[] temp = node.getCommaExp().toArray();
        for(int i=0;i<temp.length;++i)
        {
            ((PCommaExp)temp[i]).apply(this);
        }
        // The count adds one for the leading expression, so a list with two comma elements has
        // length 3.
        int length = 1+temp.length; // one more than temp to account for
                                    // node.getExpression()
        _cClosure.addClosure(StackOpsFactory.push
            (PrimitiveTypeFactory.createPrimitiveType(length)));
        _cClosure.addClosure(ArrayOpsFactory.buildArrayWithValues());
        outAScalarInitList(node);
    }

    /**
     * Nested lists build their inner arrays first, so {{1, 2}, {3}} pushes two arrays and then the
     * count 2 before building the outer array.
     */
    public void caseAArrayInitList(AArrayInitList node)
    {
        inAArrayInitList(node);
        if(node.getArrayInit() != null)
        {
            node.getArrayInit().apply(this);
        }
        Object[] temp = node.getCommaArrayInit().toArray();
        for(int i=0;i<temp.length;++i)
        {
            ((PCommaArrayInit)temp[i]).apply(this);
        }
        int length = 1+temp.length; // one more than temp to account for
                                    // node.getArrayInit()
        _cClosure.addClosure(StackOpsFactory.push
            (PrimitiveTypeFactory.createPrimitiveType(length)));
        _cClosure.addClosure(ArrayOpsFactory.buildArrayWithValues());
        outAArrayInitList(node);
    }

    public void caseACommaExp(ACommaExp node)
    {
        inACommaExp(node);
        if(node.getComma() != null)
        {
            node.getComma().apply(this);
        }
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        outACommaExp(node);
    }

    public void caseACommaArrayInit(ACommaArrayInit node)
    {
        inACommaArrayInit(node);
        if(node.getComma() != null)
        {
            node.getComma().apply(this);
        }
        if(node.getArrayInit() != null)
        {
            node.getArrayInit().apply(this);
        }
        outACommaArrayInit(node);
    }

    public void caseATrueBooleanliteral(ATrueBooleanliteral node)
    {
        inATrueBooleanliteral(node);
        node.getTrue().apply(this);
        _cClosure.addClosure(StackOpsFactory.push
            (PrimitiveTypeFactory.createPrimitiveType(true)));
        outATrueBooleanliteral(node);
    }

    public void caseAFalseBooleanliteral(AFalseBooleanliteral node)
    {
        inAFalseBooleanliteral(node);
        node.getFalse().apply(this);
        _cClosure.addClosure(StackOpsFactory.push
            (PrimitiveTypeFactory.createPrimitiveType(false)));
        outAFalseBooleanliteral(node);
    }

    /**
     * Strips everything up to and including the first double quote and from the last double quote
     * on, then unescapes what remains; for the token text "hi" the pushed string is hi.
     */
    public void caseAStringliteralFactor(AStringliteralFactor node)
    {
        inAStringliteralFactor(node);
        node.getStringliteral().apply(this);
        String text = node.getStringliteral().getText();
        int start = text.indexOf("\"");
        int end = text.lastIndexOf("\"");
        text = text.substring(start+1, end);
        _cClosure.addClosure(StackOpsFactory.push
            (StringTypeFactory.createStringType(Util.escapeString(text))));
        outAStringliteralFactor(node);
    }

    /**
     * The character is parsed from the node by Util and pushed as a primitive char.
     */
    public void caseACharliteralFactor(ACharliteralFactor node)
    {
        inACharliteralFactor(node);
        node.getCharliteral().apply(this);
        char c = Util.parseCharacter(node);
        _cClosure.addClosure(StackOpsFactory.push
            (PrimitiveTypeFactory.createPrimitiveType(c)));
        outACharliteralFactor(node);
    }

    /**
     * Type nodes are resolved through the information holder and never visited for code, so
     * reaching any of these cases raises an error.
     */
    public void caseACharBasicType(ACharBasicType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseAIntBasicType(AIntBasicType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseADoubleBasicType(ADoubleBasicType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseAStringBasicType(AStringBasicType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseABooleanBasicType(ABooleanBasicType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseAVoidBasicType(AVoidBasicType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseAClassTypeReferenceType(AClassTypeReferenceType node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseATypeParam(ATypeParam node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseATypeParamList(ATypeParamList node)
    {
        throw KenyaBadLocationError.get();
    }

    public void caseACommaType(ACommaType node)
    {
        throw KenyaBadLocationError.get();
    }

    /**
     * Pushes each sized dimension, then the number of sized dimensions, then a fill value, and
     * builds the array. For new int[3][4][] the stack gets 3, 4, 2 and null, because the unsized
     * trailing dimension makes the innermost elements arrays.
     */
    public void caseAArrayAllocate(AArrayAllocate node)
    {
        inAArrayAllocate(node);
        if(node.getNew() != null)
        {
            node.getNew().apply(this);
        }
        Object[] temp = node.getArrayAccess().toArray();
        for(int i=0;i<temp.length;++i)
        {
            // Size expressions are resolved against the local variable
            // table, not against a field-access lookup table
            VariableLookupTable tmp = _stackVariableTable;
            _stackVariableTable = null;
            ((PArrayAccess)temp[i]).apply(this);
            _stackVariableTable = tmp;
        }
        // temp.length is the number of sized dimensions

        _cClosure.addClosure(StackOpsFactory
            .push(PrimitiveTypeFactory.createPrimitiveType(temp.length)));

        // Unsized trailing brackets mean the innermost elements are themselves arrays, so they
        // start as null.
        if(node.getBracketPair().size() != 0)
        {
            _cClosure.addClosure(StackOpsFactory
                .push(NullTypeFactory.createNullType()));
        }
        else
        {
            // The element type is the part of the type name before the first bracket; for int[][]
            // that is int, so the fill value is 0.
            IClass type = getNodeType(node);
            String typeName = type.getName().substring(0,
                type.getName().indexOf('['));
            if(typeName.equals("boolean"))
            {
                _cClosure.addClosure(StackOpsFactory
                    .push(PrimitiveTypeFactory.createPrimitiveType(false)));
            }
            else if(typeName.equals("char"))
            {
                _cClosure.addClosure(StackOpsFactory
                    .push(PrimitiveTypeFactory.createPrimitiveType((char)0)));
            }
            else if(typeName.equals("int"))
            {
                _cClosure.addClosure(StackOpsFactory
                    .push(PrimitiveTypeFactory.createPrimitiveType(0)));
            }
            else if(typeName.equals("double"))
            {
                _cClosure.addClosure(StackOpsFactory
                    .push(PrimitiveTypeFactory.createPrimitiveType(0.0)));
            }
            else
            {
                _cClosure.addClosure(StackOpsFactory
                    .push(NullTypeFactory.createNullType()));
            }
        }

        _cClosure.addClosure(ArrayOpsFactory.buildMultidimensionalArray());
        outAArrayAllocate(node);
    }

    /**
     * Produces a string concatenation or a numeric addition, depending on the resolved type of the
     * whole expression.
     */
    public void caseAPlusMathExpression(APlusMathExpression node)
    {
        inAPlusMathExpression(node);
        node.getMathExpression().apply(this);
        node.getTerm().apply(this);
        // Swaps the two operands so the left one is on top: for a + b the stack goes from [a, b]
        // to [b, a] before the op runs.
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getPlus().apply(this);
        // Type parameters are taken from the current class first and then from the function, the
        // reverse of the order used by getNodeType.
        IClass[] typeParams;
        if(_cIClass != null)
        {
            typeParams = _cIClass.getTemplateParams();
        }
        else if(_cFunction != null)
        {
            typeParams = _cFunction.getTypeParams();
        }
        else
        {
            typeParams = new IClass[0];
        }
        IClass tc = _informationHolder.getTypeFromNode(node, typeParams);
        // The comparison is by identity with the String class object returned by the information
        // holder.
        if(tc == _informationHolder.getTypeFromName("String"))
        {
            _cClosure.addClosure(StringOpsFactory.concat());
        }
        else
        {
            _cClosure.addClosure(NumericOpsFactory.add());
        }
        outAPlusMathExpression(node);
    }

    /**
     * For 7 - 2 the swap turns [7, 2] into [2, 7] before subtract runs, matching the other ordered
     * binary operators.
     */
    public void caseAMinusMathExpression(AMinusMathExpression node)
    {
        inAMinusMathExpression(node);
        node.getMathExpression().apply(this);
        node.getTerm().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getMinus().apply(this);
        _cClosure.addClosure(NumericOpsFactory.subtract());
        outAMinusMathExpression(node);
    }

    /**
     * No swap is emitted here, unlike the division and modulus cases below.
     */
    public void caseAMultTerm(AMultTerm node)
    {
        inAMultTerm(node);
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        node.getTimes().apply(this);
        _cClosure.addClosure(NumericOpsFactory.multiply());
        outAMultTerm(node);
    }

    /**
     * Division and modulus swap their operands first, so for 9 / 2 the stack becomes [2, 9] before
     * divide runs.
     */
    public void caseADivTerm(ADivTerm node)
    {
        inADivTerm(node);
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getDivide().apply(this);
        _cClosure.addClosure(NumericOpsFactory.divide());
        outADivTerm(node);
    }

    public void caseAModTerm(AModTerm node)
    {
        inAModTerm(node);
        node.getTerm().apply(this);
        node.getUnaryExp().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getMod().apply(this);
        _cClosure.addClosure(NumericOpsFactory.modulus());
        outAModTerm(node);
    }

    /**
     * Unary minus multiplies its operand by -1 rather than using a dedicated negation op.
     */
    public void caseAMinusUnaryExp(AMinusUnaryExp node)
    {
        inAMinusUnaryExp(node);
        node.getUnaryExp().apply(this);
        node.getMinus().apply(this);
        _cClosure.addClosure(StackOpsFactory.push
            (PrimitiveTypeFactory.createPrimitiveType(-1)));
        _cClosure.addClosure(NumericOpsFactory.multiply());
        outAMinusUnaryExp(node);
    }

    /**
     * Unary plus emits only the operand's code and its marker.
     */
    public void caseAPlusUnaryExp(APlusUnaryExp node)
    {
        inAPlusUnaryExp(node);
        node.getUnaryExp().apply(this);
        node.getPlus().apply(this);
        outAPlusUnaryExp(node);
    }

    /**
     * Logical negation applies not to the operand's value.
     */
    public void caseANegateUnaryExp(ANegateUnaryExp node)
    {
        inANegateUnaryExp(node);
        node.getUnaryExp().apply(this);
        node.getNot().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.not());
        outANegateUnaryExp(node);
    }

    /**
     * Fetches the current value, decrements it, converts it back to the access's type and visits
     * the access again in store mode to write it back.
     */
    public void caseAPostdecr(APostdecr node)
    {
        inAPostdecr(node);
        node.getFieldAccess().apply(this);
        node.getMinusminus().apply(this);
        _cClosure.addClosure(NumericOpsFactory.dec());
        checkCast(node.getFieldAccess());
        boolean tmp = _doAssig;
        _doAssig = true;
        node.getFieldAccess().apply(this);
        _doAssig = tmp;
        outAPostdecr(node);
    }

    public void caseAPostincr(APostincr node)
    {
        inAPostincr(node);
        // Fetch the current value and apply inc, convert it back to the access's type (inc turns a
        // char into an int), then visit the same access again with _doAssig set to store the
        // result back. The saved flag is restored afterwards.
        boolean tmp = _doAssig;
        _doAssig = false;
        node.getFieldAccess().apply(this);
        node.getPlusplus().apply(this);
        _cClosure.addClosure(NumericOpsFactory.inc());
        checkCast(node.getFieldAccess());
        _doAssig = true;
        node.getFieldAccess().apply(this);
        _doAssig = tmp;
        outAPostincr(node);
    }

    /**
     * Emits the same fetch, dec, cast and store sequence as the postfix form, with the flag
     * cleared for the fetch and restored afterwards.
     */
    public void caseAPredecr(APredecr node)
    {
        inAPredecr(node);
        boolean tmp = _doAssig;
        _doAssig = false;
        node.getFieldAccess().apply(this);
        node.getMinusminus().apply(this);
        _cClosure.addClosure(NumericOpsFactory.dec());
        checkCast(node.getFieldAccess());
        _doAssig = true;
        node.getFieldAccess().apply(this);
        _doAssig = tmp;
        outAPredecr(node);
    }

    /**
     * Identical in emitted code to the postfix increment.
     */
    public void caseAPreincr(APreincr node)
    {
        inAPreincr(node);
        boolean tmp = _doAssig;
        _doAssig = false;
        node.getFieldAccess().apply(this);
        node.getPlusplus().apply(this);
        _cClosure.addClosure(NumericOpsFactory.inc());
        checkCast(node.getFieldAccess());
        _doAssig = true;
        node.getFieldAccess().apply(this);
        _doAssig = tmp;
        outAPreincr(node);
    }

    /**
     * The null literal pushes the machine's null value.
     */
    public void caseANullFactor(ANullFactor node)
    {
        inANullFactor(node);
        node.getNull().apply(this);
        _cClosure.addClosure(StackOpsFactory
            .push(NullTypeFactory.createNullType()));
        outANullFactor(node);
    }

    public void caseAExpressionFactor(AExpressionFactor node)
    {
        inAExpressionFactor(node);
        if(node.getBoolExpression() != null)
        {
            node.getBoolExpression().apply(this);
        }
        outAExpressionFactor(node);
    }

    /**
     * Parses the literal and pushes it as an int or a char, depending on the type the information
     * holder gives the node, with no type parameters. Any other type, or text that does not parse
     * as an int, such as 3000000000, raises a precondition error.
     */
    public void caseAINumber(AINumber node)
    {
        inAINumber(node);
        node.getIntnumber().apply(this);
        try
        {
            int i = Integer.parseInt(node.getIntnumber().getText().trim());
            IClass type = _informationHolder.getTypeFromNode
                (node, new IClass[0]);
            if(type.getName().equals("int"))
            {
                _cClosure.addClosure(StackOpsFactory.push
                    (PrimitiveTypeFactory.createPrimitiveType(i)));
            }
            else if(type.getName().equals("char"))
            {
                // A literal typed as char is pushed as the character with that code, through a
                // narrowing cast.
                _cClosure.addClosure(StackOpsFactory.push
                    (PrimitiveTypeFactory.createPrimitiveType((char)i)));
            }
            else
            {
                throw KenyaPreconditionError.get();
            }
        }
        catch (NumberFormatException e)
        {
            throw KenyaPreconditionError.get();
        }
        outAINumber(node);
    }

    /**
     * Double literals are parsed with Double.parseDouble and pushed unchanged; unparsable text
     * raises a precondition error.
     */
    public void caseADNumber(ADNumber node)
    {
        inADNumber(node);
        node.getDpnumber().apply(this);
        try
        {
            double d= Double.parseDouble(node.getDpnumber().getText().trim());
            _cClosure.addClosure(StackOpsFactory.push
                    (PrimitiveTypeFactory.createPrimitiveType(d)));
        }
        catch (NumberFormatException e)
        {
            throw KenyaPreconditionError.get();
        }
        outADNumber(node);
    }

    /**
     * Each operand is compiled into its own closure and handed to the or op, instead of being
     * evaluated in place, so the op controls when each side runs.
     */
    public void caseAOrBoolExpression(AOrBoolExpression node)
    {
        inAOrBoolExpression(node);
        IBuildableClosure globalClosure = _cClosure;
        IBuildableClosure lhs = new InterpretedBuildableClosure();
        IBuildableClosure rhs = new InterpretedBuildableClosure();
        _cClosure = lhs;
        node.getBoolExpression().apply(this);
        _cClosure = rhs;
        node.getBoolTerm().apply(this);
        node.getOr().apply(this);
        _cClosure = globalClosure;
        _cClosure.addClosure(LogicalOpsFactory.or(lhs,rhs));
        outAOrBoolExpression(node);
    }

    /**
     * Both operands are evaluated inline, left then right, before xor runs.
     */
    public void caseAXorBoolExpression(AXorBoolExpression node)
    {
        inAXorBoolExpression(node);
        node.getBoolExpression().apply(this);
        node.getBoolTerm().apply(this);
        node.getXor().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.xor());
        outAXorBoolExpression(node);
    }

    /**
     * Built like or: the two operands go into separate closures that the and op receives.
     */
    public void caseAAndBoolTerm(AAndBoolTerm node)
    {
        inAAndBoolTerm(node);
        IBuildableClosure globalClosure = _cClosure;
        IBuildableClosure lhs = new InterpretedBuildableClosure();
        IBuildableClosure rhs = new InterpretedBuildableClosure();
        _cClosure = lhs;
        node.getBoolTerm().apply(this);
        _cClosure = rhs;
        node.getEquality().apply(this);
        node.getAnd().apply(this);
        _cClosure = globalClosure;
        _cClosure.addClosure(LogicalOpsFactory.and(lhs,rhs));
        outAAndBoolTerm(node);
    }

    /**
     * Equality and inequality emit no swap, so the operands stay in push order.
     */
    public void caseAEqEquality(AEqEquality node)
    {
        inAEqEquality(node);
        node.getEquality().apply(this);
        node.getRelational().apply(this);
        node.getEqual().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.equal());
        outAEqEquality(node);
    }

    public void caseANeqEquality(ANeqEquality node)
    {
        inANeqEquality(node);
        node.getEquality().apply(this);
        node.getRelational().apply(this);
        node.getNotequal().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.notEqual());
        outANeqEquality(node);
    }

    /**
     * Ordered comparisons swap their operands like subtraction; for 1 < 5 the stack goes from [1,
     * 5] to [5, 1] before lessThan runs.
     */
    public void caseALtRelational(ALtRelational node)
    {
        inALtRelational(node);
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));

        node.getLess().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.lessThan());
        outALtRelational(node);
    }

    public void caseAGtRelational(AGtRelational node)
    {
        inAGtRelational(node);
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getGreater().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.greaterThan());
        outAGtRelational(node);
    }

    public void caseALteqRelational(ALteqRelational node)
    {
        inALteqRelational(node);
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getLessequal().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.lessThanEqual());
        outALteqRelational(node);
    }

    public void caseAGteqRelational(AGteqRelational node)
    {
        inAGteqRelational(node);
        node.getRelational().apply(this);
        node.getMathExpression().apply(this);
        _cClosure.addClosure(StackOpsFactory.reverseStackTop(2));
        node.getGreaterequal().apply(this);
        _cClosure.addClosure(LogicalOpsFactory.greaterThanEqual());
        outAGteqRelational(node);
    }

    /**
     * Fetches the array through its name, then handles the index expressions in turn. Every index
     * except the last emits get to step into a sub-array; the last emits set when assigning, or
     * get followed by a cast otherwise. For a[i][j] = v the code is v, a, i, get, j, set.
     */
    public void caseAArrayFieldAccess(AArrayFieldAccess node)
    {
        inAArrayFieldAccess(node);
        // The array itself is always fetched, even when the element is being stored, so store mode
        // is switched off while the name is visited.
        boolean tmpDoAssig = _doAssig;
        _doAssig = false;
        if(node.getName() != null)
        {
            // With no outer qualifier the name resolves against locals; when called from a
            // qualified name the inherited table is used and left for that caller to reset.
            boolean wasNull = _stackVariableTable == null;
            if(wasNull)
            {
                _stackVariableTable = _variableTable;
            }
            node.getName().apply(this);
            if(wasNull)
            {
                _stackVariableTable = null;
            }
        }
        Object[] temp = node.getArrayAccess().toArray();
        if(temp.length == 0)
        {
            throw KenyaPreconditionError.get();
        }
        for(int i=0;i<temp.length;++i)
        {

            // Index expressions are resolved against the local variable
            // table, not against a field-access lookup table
            VariableLookupTable tmp = _stackVariableTable;
            _stackVariableTable = null;
            ((PArrayAccess)temp[i]).apply(this);
            _stackVariableTable = tmp;

            // Only the last index acts on the element; earlier ones walk down one dimension each.
            if(i+1 == temp.length)
            {
                if(tmpDoAssig)
                {
                    _cClosure.addClosure(ArrayOpsFactory.set());
                }
                else
                {
                    _cClosure.addClosure(ArrayOpsFactory.get());
                    checkCast(node);
                }
            }
            else
            {
                _cClosure.addClosure(ArrayOpsFactory.get());
            }
        }
        _doAssig = tmpDoAssig;
        outAArrayFieldAccess(node);
    }

    /**
     * An index emits just its expression's value.
     */
    public void caseAArrayAccess(AArrayAccess node)
    {
        inAArrayAccess(node);
        node.getMathExpression().apply(this);
        outAArrayAccess(node);
    }

    public void caseAScalarFieldAccess(AScalarFieldAccess node)
    {
        inAScalarFieldAccess(node);
        node.getName().apply(this);
        outAScalarFieldAccess(node);
    }

    /**
     * Emits one of: an enum constant, a store, a fetch, or nothing when the name is an enum type
     * used as a qualifier. After a fetch the lookup table switches to the declarations of the
     * fetched value's type, so a following field name resolves there.
     */
    public void caseASimpleName(ASimpleName node)
    {
        inASimpleName(node);
        node.getIdentifier().apply(this);
        // When no qualifier has set a table, lookup uses the locals, and the table is cleared
        // again on exit so the switch made by a fetch does not leak.
        boolean wasNull = _stackVariableTable == null;
        if(wasNull)
        {
            _stackVariableTable = _variableTable;
        }
        IClass nameType = getNodeType(node);
        // Enum constants are checked first, so a constant name is never treated as a variable.
        if(_informationHolder.isEnumChildNode(node))
        {
            IInterpretedEnumeration ienum = _stackInfoManager
                .getEnumBody(nameType);
            String chName = node.getIdentifier().getText().trim();
            IType enumType = EnumTypeFactory.createEnumType(ienum, chName);
            _cClosure.addClosure(StackOpsFactory.push(enumType));
        }
        else if(_doAssig)
        {
            // In store mode the name is assumed to be declared; there is no hasVariable check on
            // this path.
            IVariable var = _stackVariableTable
                .lookupByName(node.getIdentifier().getText().trim());
            String smName = _stackInfoManager.lookupVariable(var);
            _cClosure.addClosure(StackOpsFactory.store(smName));
        }
        else if(_stackVariableTable
            .hasVariable(node.getIdentifier().getText().trim()))
        {
            IVariable var = _stackVariableTable
                .lookupByName(node.getIdentifier().getText().trim());
            String smName = _stackInfoManager.lookupVariable(var);
            _cClosure.addClosure(StackOpsFactory.fetch(smName));
            // For p.x, the qualified name visits p with the table set to the locals; this switch
            // makes x be looked up among the fields of p's type.
            _stackVariableTable = new VariableLookupTable
                (nameType.getDeclarations());
        }
        // A name that is not a known variable must name an enumeration,
        // in which case nothing is emitted here
        else if(!_informationHolder.hasEnum(node.getIdentifier()
            .getText().trim()))
        {
            throw KenyaPreconditionError.get();
        }
        if(wasNull)
        {
            _stackVariableTable = null;
        }
        outASimpleName(node);
    }

    /**
     * Visits the qualifier in fetch mode, then resolves the field name in the table that the
     * qualifier left behind. A store swaps value and object before storeInClassInstance, a length
     * reference on an array emits getLength, and otherwise the node emits either an enum constant
     * or a field fetch.
     */
    public void caseAQualifiedName(AQualifiedName node)
    {
        // When assigning, the value to store is pushed before the object
        // holding the field, so the two are swapped before the store
        inAQualifiedName(node);
        boolean wasNull = _stackVariableTable == null;
        if(wasNull)
        {
            _stackVariableTable = _variableTable;
        }
        boolean tmpDoAssig = _doAssig;
        _doAssig = false;
        // the object holding the field is always fetched, never assigned
        node.getFieldAccess().apply(this);
        _doAssig = tmpDoAssig;
        node.getIdentifier().apply(this);
        IClass type;
        // The store flag restored just above decides whether this name is the target of an
        // assignment.
        if(_doAssig)
        {
            IVariable var = _stackVariableTable
                .lookupByName(node.getIdentifier().getText().trim());
            String smName = _stackInfoManager.lookupVariable(var);
            _cClosure.addClosure(new AbstractAtomicClosure()
            {
                public void execute(StackMachine sm)
                {
                    IType a = sm.pop();
                    IType b = sm.pop();
                    sm.push(a);
                    sm.push(b);
                }
            });
            _cClosure.addClosure(StackOpsFactory
                .storeInClassInstance(smName));
        }
        else if(_informationHolder.isArrayLengthReference(node))
        {
            // A length reference reads the size of the array that the qualifier left on the stack.
            _cClosure.addClosure(ArrayOpsFactory.getLength());
        }
        else
        {
            // Outside both a class and a function the type cannot be resolved, so the access is
            // rejected.
            if(_cIClass != null)
            {
                type = _informationHolder.getTypeFromNode(node,
                    _cIClass.getTemplateParams());
            }
            else if(_cFunction != null)
            {
                type = _informationHolder.getTypeFromNode
                    (node, _cFunction.getTypeParams());
            }
            else
            {
                throw KenyaPreconditionError.get();
            }
            // A qualifier that names an enum emitted nothing, so the constant pushed here is the
            // only value produced.
            if(_informationHolder.isEnumChildNode(node))
            {
                IInterpretedEnumeration ienum = _stackInfoManager
                    .getEnumBody(type);
                String chName = node.getIdentifier().getText().trim();
                IType enumType = EnumTypeFactory.createEnumType(ienum, chName);
                _cClosure.addClosure(StackOpsFactory.push(enumType));
            }
            else
            {
                IVariable thisVar = _stackVariableTable
                    .lookupByName(node.getIdentifier().getText().trim());
                String smName = _stackInfoManager.lookupVariable(thisVar);
                _cClosure.addClosure(StackOpsFactory.fetchFromClassInstance(smName));
                // Switching the table to the field's type lets a longer chain such as a.b.c
                // resolve c among the fields of b's type.
                _stackVariableTable = new VariableLookupTable
                    (type.getDeclarations());
            }
        }
        if(wasNull)
        {
            _stackVariableTable = null;
        }
        outAQualifiedName(node);
    }

    /**
     * Every token case from here on only reports its position through doMarker, so which tokens
     * reach a marker depends on which children the case methods above choose to visit.
     */
    public void caseTReservedWord(TReservedWord node)
    {
        doMarker(node);
    }

    public void caseTNewLine(TNewLine node)
    {
       doMarker(node);
    }

    public void caseTBlank(TBlank node)
    {
        doMarker(node);
    }

    public void caseTComment(TComment node)
    {
        doMarker(node);
    }

    public void caseTTraditionalComment(TTraditionalComment node)
    {
        doMarker(node);
    }

    public void caseTBoolean(TBoolean node)
    {
        doMarker(node);
    }

    public void caseTChar(TChar node)
    {
        doMarker(node);
    }

    public void caseTInt(TInt node)
    {
        doMarker(node);
    }

    public void caseTDouble(TDouble node)
    {
        doMarker(node);
    }

    public void caseTString(TString node)
    {
        doMarker(node);
    }

    public void caseTVoid(TVoid node)
    {
        doMarker(node);
    }

    public void caseTKlass(TKlass node)
    {
        doMarker(node);
    }

    public void caseTConst(TConst node)
    {
        doMarker(node);
    }

    public void caseTIf(TIf node)
    {
        doMarker(node);
    }

    public void caseTElse(TElse node)
    {
        doMarker(node);
    }

    public void caseTWhile(TWhile node)
    {
        doMarker(node);
    }

    public void caseTReturn(TReturn node)
    {
        doMarker(node);
    }

    public void caseTSwitch(TSwitch node)
    {
        doMarker(node);
    }

    public void caseTCase(TCase node)
    {
        doMarker(node);
    }

    public void caseTBreak(TBreak node)
    {
        doMarker(node);
    }

    public void caseTDefault(TDefault node)
    {
        doMarker(node);
    }

    public void caseTFor(TFor node)
    {
        doMarker(node);
    }

    public void caseTAssert(TAssert node)
    {
        doMarker(node);
    }

    public void caseTNew(TNew node)
    {
        doMarker(node);
    }

    public void caseTEnum(TEnum node)
    {
        doMarker(node);
    }

    public void caseTTrue(TTrue node)
    {
        doMarker(node);
    }

    public void caseTFalse(TFalse node)
    {
        doMarker(node);
    }

    public void caseTNull(TNull node)
    {
        doMarker(node);
    }

    public void caseTAnd(TAnd node)
    {
        doMarker(node);
    }

    public void caseTOr(TOr node)
    {
        doMarker(node);
    }

    public void caseTXor(TXor node)
    {
        doMarker(node);
    }

    public void caseTNot(TNot node)
    {
        doMarker(node);
    }

    /**
     * Identifiers get markers both in declarations and in uses, since name nodes visit their
     * identifier token before emitting a fetch or store.
     */
    public void caseTIdentifier(TIdentifier node)
    {
        doMarker(node);
    }

    public void caseTStringliteral(TStringliteral node)
    {
        doMarker(node);
    }

    public void caseTCharliteral(TCharliteral node)
    {
        doMarker(node);
    }

    public void caseTLParenthese(TLParenthese node)
    {
        doMarker(node);
    }

    public void caseTRParenthese(TRParenthese node)
    {
        doMarker(node);
    }

    public void caseTLBrace(TLBrace node)
    {
        doMarker(node);
    }

    public void caseTRBrace(TRBrace node)
    {
        doMarker(node);
    }

    public void caseTLBracket(TLBracket node)
    {
        doMarker(node);
    }

    public void caseTRBracket(TRBracket node)
    {
        doMarker(node);
    }

    public void caseTBracketPair(TBracketPair node)
    {
        doMarker(node);
    }

    public void caseTSemicolon(TSemicolon node)
    {
        doMarker(node);
    }

    public void caseTColon(TColon node)
    {
        doMarker(node);
    }

    public void caseTComma(TComma node)
    {
        doMarker(node);
    }

    public void caseTDot(TDot node)
    {
        doMarker(node);
    }

    public void caseTPlus(TPlus node)
    {
        doMarker(node);
    }

    public void caseTPlusplus(TPlusplus node)
    {
        doMarker(node);
    }

    public void caseTMinus(TMinus node)
    {
        doMarker(node);
    }

    public void caseTMinusminus(TMinusminus node)
    {
        doMarker(node);
    }

    public void caseTTimes(TTimes node)
    {
        doMarker(node);
    }

    public void caseTDivide(TDivide node)
    {
        doMarker(node);
    }

    public void caseTMod(TMod node)
    {
        doMarker(node);
    }

    public void caseTLess(TLess node)
    {
        doMarker(node);
    }

    public void caseTLessequal(TLessequal node)
    {
        doMarker(node);
    }

    public void caseTGreater(TGreater node)
    {
        doMarker(node);
    }

    public void caseTGreaterequal(TGreaterequal node)
    {
        doMarker(node);
    }

    public void caseTEqual(TEqual node)
    {
        doMarker(node);
    }

    public void caseTNotequal(TNotequal node)
    {
        doMarker(node);
    }

    public void caseTAssign(TAssign node)
    {
        doMarker(node);
    }

    public void caseTIntnumber(TIntnumber node)
    {
        doMarker(node);
    }

    /**
     * Double literal tokens are marked before their value is pushed, in the same way as integer
     * literals.
     */
    public void caseTDpnumber(TDpnumber node)
    {
        doMarker(node);
    }
}
