/*
 * Hand-builds small programs for the stack machine from op closures and runs each on a new
 * StackMachine, printing results through the println built-in or printlnStackPeek. main first
 * indexes the loaded built-in methods by name in a shared map. It then runs the equality,
 * arithmetic, object and array checks once each, times three runs of a prime-listing program and
 * prints their mean in milliseconds. Each check builds an InterpretedClass and InterpretedMethod,
 * fills an IBuildableClosure with pushes, variable stores, operators and control-flow closures,
 * sets it as the method body, adds the method to the class and invokes the class's main by name.
 * Where a check uses a condition, its label prints only when the condition holds.
 */
package org.syvodor.kenya.stackMachine;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kenya.builtIns.BuiltInMethodsLoader;
import kenya.builtIns.IBuiltInMethod;
import kenya.builtIns.SMLibraryContainer;

import org.syvodor.kenya.stackMachine.ops.ArrayOpsFactory;
import org.syvodor.kenya.stackMachine.ops.ControlFlowOpsFactory;
import org.syvodor.kenya.stackMachine.ops.LogicalOpsFactory;
import org.syvodor.kenya.stackMachine.ops.NumericOpsFactory;
import org.syvodor.kenya.stackMachine.ops.StackOpsFactory;
import org.syvodor.kenya.stackMachine.types.ArrayTypeFactory;
import org.syvodor.kenya.stackMachine.types.ClassTypeFactory;
import org.syvodor.kenya.stackMachine.types.EnumTypeFactory;
import org.syvodor.kenya.stackMachine.types.IntType;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IClassInstanceType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class StackMachineTest {
	/**
	 * Loaded once when the class initialises; its elements are cast to IBuiltInMethod when main
	 * copies them into methods.
	 */
	private static Set builtInMethods = BuiltInMethodsLoader.getBuiltInMethods();
	/**
	 * Shared by every check: built-in methods keyed by getName(), from which println, sqrt and
	 * floor are looked up. Being a map, a repeated name keeps only the last method put under it.
	 */
	private static Map methods = new TreeMap();
	
	/**
	 * Order matters: the map must be filled before any test, because every test fetches "println",
	 * "sqrt" or "floor" from it, and a missing name gives null, making the getInterpretedMethod
	 * call throw NullPointerException.
	 */
	public static void main(String[] args) {
		Iterator it = builtInMethods.iterator();
		while (it.hasNext()) {
			// The raw Set yields Object, so this cast is what ties each element to IBuiltInMethod;
			// an element of any other type throws ClassCastException here.
			IBuiltInMethod method = (IBuiltInMethod) it.next();
			methods.put(method.getName(), method);
		}
		
		// The four checking programs run once each before the clock starts, so their building and
		// printing stay out of the reported time.
		equalityTest();
		mathTest();
		test1();
		test2();
		
		long totalTime = 0;
		
		// Each pass calls primeTest afresh, so the figure covers rebuilding the class and closures
		// and printing every prime, not only the interpreted loop.
		for (int idx = 0; idx < 3; idx++) {
			Date start = new Date();
			primeTest();
			Date end = new Date();
			// Date.getTime() is in milliseconds, so totalTime is the summed wall-clock time of the
			// three runs.
			totalTime += end.getTime() - start.getTime();
		}
		// Long division truncates the mean: runs of 100, 101 and 101 ms sum to 302 and print 100.
		System.out.println(totalTime / 3);
	}

	/**
	 * Benchmark program: class prime with static methods isPrime and main, where main walks
	 * current from 2 up to 19999 and prints each value isPrime accepts.
	 */
	private static void primeTest() {
		IInterpretedClass primeClass = new InterpretedClass("prime");
		// main reaches this method only through the string "isPrime" given to
		// invokeForeignStaticMethod, so that string and this name must stay identical.
		IInterpretedMethod isPrime = new InterpretedMethod("isPrime", primeClass, true, true);
		IBuildableClosure methodBody = new InterpretedBuildableClosure();
		// Takes the call's argument as testNumber before any other op touches the stack.
		methodBody.addClosure(StackOpsFactory.storeNewVariable("testNumber", false));
		methodBody.addClosure(StackOpsFactory.fetch("testNumber"));
		// target is floor(sqrt(testNumber)), the largest divisor tried: for 25 it is 5, for 7 it is
		// floor(2.65) = 2, and for 2 and 3 it is 1, so no divisor is tried.
		methodBody.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("sqrt")).getInterpretedMethod()));
		methodBody.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("floor")).getInterpretedMethod()));
		methodBody.addClosure(StackOpsFactory.storeNewVariable("target", false));
		// counter starts at 2, the smallest divisor tried; only the loop's false branch changes
		// it, by one per pass.
		methodBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(2)));
		methodBody.addClosure(StackOpsFactory.storeNewVariable("counter", true));
		// Nothing in isPrime ever stores to prime, so the right side of the loop's and always
		// reads true; the loop ends either through the early return in ifTrue or when counter
		// passes target.
		methodBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(true)));
		methodBody.addClosure(StackOpsFactory.storeNewVariable("prime", true));
		
		IBuildableClosure whileCond = new InterpretedBuildableClosure();
		// Under the operand order that subtract, divide and modulus follow in mathTest, where the
		// later push is the left operand, counter then target reads target >= counter. For
		// testNumber 10, target is 3, so counter 2 is tried, 10 % 2 is 0 and false is returned at
		// once.
		IBuildableClosure leftAnd = new InterpretedBuildableClosure();
		leftAnd.addClosure(StackOpsFactory.fetch("counter"));
		leftAnd.addClosure(StackOpsFactory.fetch("target"));
		leftAnd.addClosure(LogicalOpsFactory.greaterThanEqual());
		IBuildableClosure rightAnd = new InterpretedBuildableClosure();
		rightAnd.addClosure(StackOpsFactory.fetch("prime"));
		// and takes both sides as closures rather than as values already on the stack, so
		// whileCond holds only this one op.
		whileCond.addClosure(LogicalOpsFactory.and(leftAnd, rightAnd));
		IBuildableClosure whileBody = new InterpretedBuildableClosure();
		IBuildableClosure ifCond = new InterpretedBuildableClosure();
		// counter pushed before testNumber gives testNumber % counter, as 2 then 5 gives 5 % 2 in
		// mathTest. For 9: 9 % 2 is 1, counter becomes 3, target 3 >= 3 still holds, and 9 % 3 is
		// 0, so 9 is rejected.
		ifCond.addClosure(StackOpsFactory.fetch("counter"));
		ifCond.addClosure(StackOpsFactory.fetch("testNumber"));
		ifCond.addClosure(NumericOpsFactory.modulus());
		ifCond.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(0)));
		ifCond.addClosure(LogicalOpsFactory.equal());
		IBuildableClosure ifTrue = new InterpretedBuildableClosure();
		ifTrue.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(false)));
		// The return op is made from methodBody, the method's outer body, not from ifTrue, so it
		// leaves the whole method from inside the if and the loop, with false as the result.
		ifTrue.addClosure(methodBody.returnFromThisClosure());
		IBuildableClosure ifFalse = new InterpretedBuildableClosure();
		// Loads counter, increments it and writes it back with store; the variable was already
		// declared with storeNewVariable before the loop.
		ifFalse.addClosure(StackOpsFactory.fetch("counter"));
		ifFalse.addClosure(NumericOpsFactory.inc());
		ifFalse.addClosure(StackOpsFactory.store("counter"));
		whileBody.addClosure(ControlFlowOpsFactory.ifClosure(ifCond, ifTrue, ifFalse));
		// The loop is added after the four setup stores, so testNumber, target, counter and prime
		// all exist when its condition first runs.
		methodBody.addClosure(ControlFlowOpsFactory.whileClosure(whileCond, whileBody));
		// Reached only when no counter from 2 to target divided testNumber: 7 tries 2 and gets
		// here.
		methodBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(true)));
		methodBody.addClosure(methodBody.returnFromThisClosure());
		isPrime.setMethodBody(methodBody);
		
		IInterpretedMethod main = new InterpretedMethod("main", primeClass, true, false);
		// Only the local is reassigned: the closure already given to isPrime.setMethodBody, and
		// the return op made from it, belong to a different object than the one built next.
		methodBody = new InterpretedBuildableClosure();
		// Starting at 2 matters: for 1, target is floor(sqrt(1)) = 1, no divisor is tried and
		// isPrime returns true; 0 likewise gives target 0 and true.
		methodBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(2)));
		methodBody.addClosure(StackOpsFactory.storeNewVariable("current", true));
		// The class-static value is kept in primeClass so each loop pass can fetch it as the value
		// invokeForeignStaticMethod calls isPrime through.
		methodBody.addClosure(StackOpsFactory.push(ClassTypeFactory.createClassStaticType(primeClass)));
		methodBody.addClosure(StackOpsFactory.storeNewVariable("primeClass", false));
		
		whileCond = new InterpretedBuildableClosure();
		whileCond.addClosure(StackOpsFactory.fetch("current"));
		whileCond.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(20000)));
		// The loop tests inequality, so it stops only because current rises by exactly one from 2
		// and meets 20000; a start above 20000 or a larger step would never end it.
		whileCond.addClosure(LogicalOpsFactory.notEqual());
		whileBody = new InterpretedBuildableClosure();
		// current is fetched before primeClass, putting it under the class value when isPrime is
		// invoked, which is where isPrime's first storeNewVariable takes its argument from.
		whileBody.addClosure(StackOpsFactory.fetch("current"));
		ifCond = new InterpretedBuildableClosure();
		ifCond.addClosure(StackOpsFactory.fetch("primeClass"));
		// The if's condition is the boolean isPrime returns: true from the end of its body, false
		// from the early return in its loop.
		ifCond.addClosure(StackOpsFactory.invokeForeignStaticMethod("isPrime"));
		ifTrue = new InterpretedBuildableClosure();
		ifTrue.addClosure(StackOpsFactory.fetch("current"));
		ifTrue.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		// null is passed as the else closure, as in the equality and math checks, so non-primes
		// print nothing.
		whileBody.addClosure(ControlFlowOpsFactory.ifClosure(ifCond, ifTrue, null));
		whileBody.addClosure(NumericOpsFactory.inc());
		// inc and store advance current by one per pass, so the candidates are 2, 3, and so on up
		// to 19999, which is 19998 numbers in all.
		whileBody.addClosure(StackOpsFactory.store("current"));
		methodBody.addClosure(ControlFlowOpsFactory.whileClosure(whileCond, whileBody));
		main.setMethodBody(methodBody);
		
		// Both methods must be on primeClass before invokeMethod, because main reaches isPrime
		// only through its name string.
		primeClass.addStaticMethod(main);
		primeClass.addStaticMethod(isPrime);
		new StackMachine().invokeMethod(primeClass, "main");
	}
	

	/**
	 * Builds a pair class with instance variables x = 5 and y = 6 and a static z = 0, and a
	 * myClass whose instance method add compares the pair's fields and writes the outcome into z.
	 * main calls add on a myClass instance with a pair as argument, then prints the top of the
	 * stack and z, between start and finish messages.
	 */
	private static void test1() {
		IInterpretedClass pairClass = new InterpretedClass("pair");
		pairClass.addMutableInstanceVariable("x", PrimitiveTypeFactory.createPrimitiveType(5));
		pairClass.addMutableInstanceVariable("y", PrimitiveTypeFactory.createPrimitiveType(6));
		// z is declared static, while add writes it and main reads it through the instance ops
		// storeInClassInstance and fetchFromClassInstance.
		pairClass.addMutableStaticVariable("z", PrimitiveTypeFactory.createPrimitiveType(0));
		
		IInterpretedClass myClass = new InterpretedClass("myClass");
		IInterpretedMethod add = new InterpretedMethod("add", myClass, false, false);
		IBuildableClosure body = new InterpretedBuildableClosure();
		body.addClosure(StackOpsFactory.storeNewVariable("pair", false));
		body.addClosure(StackOpsFactory.fetch("pair"));
		body.addClosure(StackOpsFactory.fetchFromClassInstance("x"));
		// y is pushed after x, so under the mathTest operand order this reads y > x; with 6 and 5,
		// result is true.
		body.addClosure(StackOpsFactory.fetch("pair"));
		body.addClosure(StackOpsFactory.fetchFromClassInstance("y"));
		body.addClosure(LogicalOpsFactory.greaterThan());
		body.addClosure(StackOpsFactory.storeNewVariable("result", false));
		body.addClosure(StackOpsFactory.fetch("pair"));
		// pair is pushed before result, so the instance is below and the value on top when
		// storeInClassInstance writes z.
		body.addClosure(StackOpsFactory.fetch("result"));
		body.addClosure(StackOpsFactory.storeInClassInstance("z"));
		// printlnStackPeek is a StackOpsFactory op, so unlike the println built-in it needs no
		// lookup in methods.
		body.addClosure(StackOpsFactory.printlnStackPeek());
		add.setMethodBody(body);
		myClass.addInstanceMethod(add);
		
		IInterpretedMethod main = new InterpretedMethod("main", myClass, true, false);
		body = new InterpretedBuildableClosure();
		body.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("Main running.")));
		body.addClosure(StackOpsFactory.printlnStackPeek());
		// The pair instance goes on first as the argument, then the myClass instance that add is
		// invoked on; add's first op takes the pair from under it as the variable pair.
		body.addClosure(StackOpsFactory.push(ClassTypeFactory.createClassInstanceType(pairClass.createInstance())));
		body.addClosure(StackOpsFactory.push(ClassTypeFactory.createClassInstanceType(myClass.createInstance())));
		body.addClosure(StackOpsFactory.invokeForeignInstanceMethod("add"));
		body.addClosure(StackOpsFactory.printlnStackPeek());
		body.addClosure(StackOpsFactory.fetchFromClassInstance("z"));
		body.addClosure(StackOpsFactory.printlnStackPeek());
		body.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("Main finishing.")));
		body.addClosure(StackOpsFactory.printlnStackPeek());
		
		main.setMethodBody(body);
		myClass.addStaticMethod(main);
		new StackMachine().invokeMethod(myClass, "main");
	}
	

	/**
	 * Pushes a three-element array of myClass instances, prints it, sets element 0 to a new
	 * instance and prints it again, then builds and prints a multidimensional array.
	 */
	private static void test2() {
		IInterpretedClass myClass = new InterpretedClass("myClass");
		IInterpretedMethod main = new InterpretedMethod("main", myClass, true, false);
		IBuildableClosure mainBody = new InterpretedBuildableClosure();
		// The array is built in Java and pushed as a single value, then kept in ary so it can be
		// fetched for both prints and for set.
		mainBody.addClosure(StackOpsFactory.push(ArrayTypeFactory.createArrayType(new IClassInstanceType[] { 
				ClassTypeFactory.createClassInstanceType(myClass.createInstance()),
				ClassTypeFactory.createClassInstanceType(myClass.createInstance()),
				ClassTypeFactory.createClassInstanceType(myClass.createInstance())
			})));
		mainBody.addClosure(StackOpsFactory.storeNewVariable("ary", false));
		mainBody.addClosure(StackOpsFactory.fetch("ary"));
		mainBody.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(StackOpsFactory.push(ClassTypeFactory.createClassInstanceType(myClass.createInstance())));
		// set receives the new instance, then ary, then index 0 in push order; printing before and
		// after lets the two outputs be compared at index 0.
		mainBody.addClosure(StackOpsFactory.fetch("ary"));
		mainBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(0)));
		mainBody.addClosure(ArrayOpsFactory.set());
		mainBody.addClosure(StackOpsFactory.fetch("ary"));
		mainBody.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));

		mainBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(3)));
		mainBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(2)));
		mainBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(4)));
		mainBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(3)));
		mainBody.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('M')));
		// buildMultidimensionalArray takes the five values pushed just above, ending with a char,
		// and its result goes straight to println without being stored.
		mainBody.addClosure(ArrayOpsFactory.buildMultidimensionalArray());
		mainBody.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		
		main.setMethodBody(mainBody);
		// main is the only method added to this myClass, a separate class object from the one in
		// test1 despite the same name.
		myClass.addStaticMethod(main);
		new StackMachine().invokeMethod(myClass, "main");
	}
	

	/**
	 * Each block builds a condition that pushes two values and compares them, and an if whose true
	 * branch prints a label. With null as the else, a failed comparison prints nothing, so the
	 * output lists only the equalities the machine accepts.
	 */
	private static void equalityTest() {
		IInterpretedClass classA = new InterpretedClass("classA");
		IInterpretedClass mainClass = new InterpretedClass("mainClass");
		IInterpretedMethod main = new InterpretedMethod("main", mainClass, true, false);
		IBuildableClosure mainBody = new InterpretedBuildableClosure();
		
		
		
		IBuildableClosure condition = new InterpretedBuildableClosure();
		// A char and an int, compared in both orders; 'A' has code 65 in Java, so each order
		// checks that equal matches a char against a number by its code.
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(65)));
		condition.addClosure(LogicalOpsFactory.equal());
		IBuildableClosure trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("A == 65")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(65)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("65 == A")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("5 == 5")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		// Two separately created doubles with the same value.
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5.0)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5.0)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("5.0 == 5.0")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(false)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(false)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("false == false")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		// A double against a char, both orders, with 65.0 equal in value to the code of 'A'.
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(65.0)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("65.0 == A")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(65.0)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("A == 65.0")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		// Two createStringType calls with the same text, compared with equal.
		condition.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("A")));
		condition.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("A")));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("\"A\" == \"A\"")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		// The same instance value is pushed twice, so this checks equal on one object against
		// itself.
		IType wibble = ClassTypeFactory.createClassInstanceType(classA.createInstance());
		condition.addClosure(StackOpsFactory.push(wibble));
		condition.addClosure(StackOpsFactory.push(wibble));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		// The label is made by Java string concatenation while building, from wibble's toString,
		// not by the interpreted program.
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType(wibble + " == " + wibble)));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		IntType one = PrimitiveTypeFactory.createPrimitiveType(1);
		IntType two = PrimitiveTypeFactory.createPrimitiveType(2);
		IntType three = PrimitiveTypeFactory.createPrimitiveType(3);
		// ary1 is pushed twice, the same array value against itself.
		IType ary1 = ArrayTypeFactory.createArrayType(new IntType[] {one, two, three});
		condition.addClosure(StackOpsFactory.push(ary1));
		condition.addClosure(StackOpsFactory.push(ary1));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType(ary1 + " == " + ary1)));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		// ary2 is a second array built from the same three IntType objects, and the check uses
		// notEqual, so the label prints when two distinct arrays with equal elements count as
		// different.
		IType ary2 = ArrayTypeFactory.createArrayType(new IntType[] {one, two, three});
		condition.addClosure(StackOpsFactory.push(ary1));
		condition.addClosure(StackOpsFactory.push(ary2));
		condition.addClosure(LogicalOpsFactory.notEqual());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType(ary1 + " != " + ary2)));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		// numbers has the values one, two and three; enumType1 and enumType2 are made separately
		// for the same value two.
		IInterpretedEnumeration enumValue = new InterpretedEnumeration("numbers", new Object[] {one, two, three});
		IType enumType1 = EnumTypeFactory.createEnumType(enumValue, two);
		condition.addClosure(StackOpsFactory.push(enumType1));
		condition.addClosure(StackOpsFactory.push(enumType1));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType(enumType1 + " == " + enumType1)));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		IType enumType2 = EnumTypeFactory.createEnumType(enumValue, two);
		condition.addClosure(StackOpsFactory.push(enumType1));
		condition.addClosure(StackOpsFactory.push(enumType2));
		// Unlike the array pair, two separate enum values are compared with equal, so the label
		// prints when the same constant counts as equal across objects.
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType(enumType1 + " == " + enumType2)));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		
		
		
		main.setMethodBody(mainBody);
		mainClass.addStaticMethod(main);
		
		// All the ifs run in the order they were added to mainBody.
		new StackMachine().invokeMethod(mainClass, "main");
	}
	
	

	/**
	 * Checks arithmetic by computing in each condition and comparing with an expected value,
	 * printing the label only on a match. In the subtract, divide and modulus blocks the first
	 * push is the right operand: 5 then 10 then subtract is 10 - 5.
	 */
	private static void mathTest() {
		IInterpretedClass mainClass = new InterpretedClass("mainClass");
		IInterpretedMethod main = new InterpretedMethod("main", mainClass, true, false);
		IBuildableClosure mainBody = new InterpretedBuildableClosure();
		
		
		
		IBuildableClosure condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(10)));
		condition.addClosure(LogicalOpsFactory.equal());
		IBuildableClosure trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("5 + 5 == 10")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(10)));
		condition.addClosure(NumericOpsFactory.subtract());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("10 - 5 == 5")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(2)));
		condition.addClosure(NumericOpsFactory.multiply());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(10)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("5 * 2 == 10")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(2)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(10)));
		// 2 then 10 gives 10 / 2 = 5, integer operands with an exact quotient.
		condition.addClosure(NumericOpsFactory.divide());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("10 / 2 == 5")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(2)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(5)));
		// 2 then 5 gives 5 % 2, which is 1.
		condition.addClosure(NumericOpsFactory.modulus());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("5 % 2 == 1")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		
		// 'A' + 1 is 66, the code of 'B', so these three blocks compare the same sum with an int,
		// a double and a char.
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(66)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("'A' + 1 == 66")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(66.0)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("'A' + 1 == 66.0")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('B')));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("'A' + 1 == 'B'")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		
		
		
		// The same three sums with 1 pushed before 'A', so add is run with the int on each side.
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(66)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("1 + 'A' == 66")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(66.0)));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("1 + 'A' == 66.0")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));
		
		condition = new InterpretedBuildableClosure();
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(1)));
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('A')));
		condition.addClosure(NumericOpsFactory.add());
		condition.addClosure(StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType('B')));
		condition.addClosure(LogicalOpsFactory.equal());
		trueBlock = new InterpretedBuildableClosure();
		trueBlock.addClosure(StackOpsFactory.push(StringTypeFactory.createStringType("1 + 'A' == 'B'")));
		trueBlock.addClosure(SMLibraryContainer.getLibrary().invokeBuiltInMethod(((IBuiltInMethod) methods.get("println")).getInterpretedMethod()));
		mainBody.addClosure(ControlFlowOpsFactory.ifClosure(condition, trueBlock, null));




		// main is attached only after its body holds every block, then added to mainClass and run
		// by name.
		main.setMethodBody(mainBody);
		mainClass.addStaticMethod(main);
		
		new StackMachine().invokeMethod(mainClass, "main");
	}

}
