/*
 * Checks the stack machine's rules through small programs built from op-factory closures. The
 * rules covered are the operand order of binary ops, what a call leaves on the caller's stack, how
 * returns and breaks unwind, equality, arrays, and stepping and shutdown. The helpers push values,
 * wrap op lists into buildable closures, and install a body as a static method of a class. Each
 * test then either runs one op on a fresh machine or calls invokeMethod on a whole program. The
 * last test runs the machine on its own thread and observes it through a position listener and a
 * blocking queue.
 */
package org.syvodor.kenya.stackMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.syvodor.kenya.stackMachine.ops.ArrayOpsFactory;
import org.syvodor.kenya.stackMachine.ops.ControlFlowOpsFactory;
import org.syvodor.kenya.stackMachine.ops.LogicalOpsFactory;
import org.syvodor.kenya.stackMachine.ops.NumericOpsFactory;
import org.syvodor.kenya.stackMachine.ops.StackOpsFactory;
import org.syvodor.kenya.stackMachine.ops.StringOpsFactory;
import org.syvodor.kenya.stackMachine.types.ArrayTypeFactory;
import org.syvodor.kenya.stackMachine.types.ClassTypeFactory;
import org.syvodor.kenya.stackMachine.types.EnumTypeFactory;
import org.syvodor.kenya.stackMachine.types.NullTypeFactory;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class StackMachineRulesTest {

	/**
	 * The tests compare results with assertEquals, which works because primitive values compare by
	 * value, as the equality test shows.
	 */
	private static IType num(int i) {
		return PrimitiveTypeFactory.createPrimitiveType(i);
	}

	/** Pushes the values in order, runs the op and returns what it left on top. */
	private static IType run(IAtomicClosure op, IType[] values) {
		// Every call gets a fresh machine, so no state carries over between checks.
		StackMachine sm = new StackMachine();
		for (int idx = 0; idx < values.length; idx++) {
			sm.push(values[idx]);
		}
		op.execute(sm);
		// Only the top is returned, and anything the op leaves beneath it is dropped with the
		// machine.
		return sm.pop();
	}

	/**
	 * Ops are appended in array order, which is the order in which they run when the closure
	 * executes.
	 */
	private static IBuildableClosure closure(IAtomicClosure[] ops) {
		IBuildableClosure c = new InterpretedBuildableClosure();
		for (int idx = 0; idx < ops.length; idx++) {
			c.addClosure(ops[idx]);
		}
		return c;
	}

	/**
	 * The class is always named C whatever the method name, and the method is registered through
	 * addStaticMethod with the given returns flag, so invokeMethod finds it by the method name
	 * alone.
	 */
	private static IInterpretedClass classWith(String name, boolean returns, IAtomicClosure body) {
		IInterpretedClass c = new InterpretedClass("C");
		IInterpretedMethod m = new InterpretedMethod(name, c, true, returns);
		m.setMethodBody(body);
		c.addStaticMethod(m);
		return c;
	}

	@Test
	public void binaryOpsTakeTheTopOfTheStackAsTheirLeftOperand() {
		// Values are pushed left to right, so 5 is on top: subtract gives 5 - 3 = 2 and divide
		// gives 7 / 3 = 2, a whole-number result.
		assertEquals(num(2), run(NumericOpsFactory.subtract(), new IType[] { num(3), num(5) }));
		assertEquals(num(2), run(NumericOpsFactory.divide(), new IType[] { num(3), num(7) }));
		// With 1 on top, lessThan asks whether 1 < 2.
		assertEquals(PrimitiveTypeFactory.createPrimitiveType(true),
				run(LogicalOpsFactory.lessThan(), new IType[] { num(2), num(1) }));
		// Concatenation likewise puts the top string first, so pushing x then y gives yx.
		assertEquals("yx", run(StringOpsFactory.concat(), new IType[] { StringTypeFactory.createStringType("x"),
				StringTypeFactory.createStringType("y") }).valueToString());
	}

	@Test
	public void aCallLeavesTheCallersStackAndHandsBackTheReturnedValue() {
		// The body pops the argument into x and then computes x * 2, so 7 gives 14.
		IBuildableClosure twice = closure(new IAtomicClosure[] { StackOpsFactory.storeNewVariable("x", false),
				StackOpsFactory.fetch("x"), StackOpsFactory.push(num(2)), NumericOpsFactory.multiply() });
		StackMachine sm = new StackMachine();
		sm.push(num(7));
		sm.invokeMethod(classWith("twice", true, twice), "twice");
		// 14 sits above the untouched 7: the call took nothing from the caller's stack and pushed
		// its result on top.
		assertEquals(num(14), sm.pop());
		assertEquals(num(7), sm.pop());

		sm.push(num(7));
		// The same body installed as not returning leaves only the argument, so the product is not
		// handed back.
		sm.invokeMethod(classWith("twice", false, twice), "twice");
		assertEquals(num(7), sm.pop());
	}

	@Test
	public void returnEndsOnlyTheInnermostRunAndBreakOnlyItsLoop() {
		// fact(n): if (n <= 1) return 1; return n * fact(n - 1);
		IBuildableClosure fact = new InterpretedBuildableClosure();
		// n takes the argument from the top of the stack.
		fact.addClosure(StackOpsFactory.storeNewVariable("n", false));
		// Pushing 1 then n makes n the left operand, so the test is n <= 1, and its branch returns
		// 1 from this run of fact alone.
		fact.addClosure(ControlFlowOpsFactory.ifClosure(
				closure(new IAtomicClosure[] { StackOpsFactory.push(num(1)), StackOpsFactory.fetch("n"),
						LogicalOpsFactory.lessThanEqual() }),
				closure(new IAtomicClosure[] { StackOpsFactory.push(num(1)), fact.returnFromThisClosure() }), null));
		// This leaves n, then n - 1 (n is on top when subtracting) and calls fact. The call leaves
		// n - 1 below its result, so the swap and pop drop n - 1, and multiply gives n * fact(n -
		// 1). For 5 this unwinds to 5 * 4 * 3 * 2 * 1 = 120.
		IAtomicClosure[] recurse = { StackOpsFactory.fetch("n"), StackOpsFactory.push(num(1)),
				StackOpsFactory.fetch("n"), NumericOpsFactory.subtract(), StackOpsFactory.invokeLocalMethod("fact"),
				StackOpsFactory.reverseStackTop(2), StackOpsFactory.pop(), NumericOpsFactory.multiply() };
		for (int idx = 0; idx < recurse.length; idx++) {
			fact.addClosure(recurse[idx]);
		}
		StackMachine sm = new StackMachine();
		sm.push(num(5));
		// Each recursive call returns only from its own run, so its caller goes on to the swap and
		// multiply after it.
		sm.invokeMethod(classWith("fact", true, fact), "fact");
		assertEquals(num(120), sm.pop());

		// c = 0; while (true) { c++; if (c == 3) break; } return c;
		IBuildableClosure loop = new InterpretedBuildableClosure();
		// The condition is always true, so the only exit is returnFromThisClosure on loop, the
		// closure wrapping the while, which acts as a break.
		loop.addClosure(ControlFlowOpsFactory.whileClosure(
				closure(new IAtomicClosure[] { StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(true)) }),
				closure(new IAtomicClosure[] { StackOpsFactory.fetch("c"), NumericOpsFactory.inc(),
						StackOpsFactory.store("c"),
						ControlFlowOpsFactory.ifClosure(closure(new IAtomicClosure[] { StackOpsFactory.fetch("c"),
								StackOpsFactory.push(num(3)), LogicalOpsFactory.equal() }),
								loop.returnFromThisClosure(), null) })));
		// c is created in main before loop runs, and after the early return main still runs fetch
		// c, giving 3, so that return ended only loop and not main.
		IBuildableClosure main = closure(new IAtomicClosure[] { StackOpsFactory.push(num(0)),
				StackOpsFactory.storeNewVariable("c", true), loop, StackOpsFactory.fetch("c") });
		sm.invokeMethod(classWith("main", true, main), "main");
		assertEquals(num(3), sm.pop());
	}

	@Test
	public void equalityComparesNumbersStringsAndEnumsByValueAndTheRestByIdentity() {
		IAtomicClosure eq = LogicalOpsFactory.equal();
		IType yes = PrimitiveTypeFactory.createPrimitiveType(true);
		// 66.0 equals the char 'B', so numbers and chars compare by numeric value.
		assertEquals(yes, run(eq, new IType[] { PrimitiveTypeFactory.createPrimitiveType(66.0),
				PrimitiveTypeFactory.createPrimitiveType('B') }));
		assertEquals(yes, run(eq, new IType[] { StringTypeFactory.createStringType("ab"),
				StringTypeFactory.createStringType("ab") }));
		// Two separately created null values compare equal.
		assertEquals(yes, run(eq, new IType[] { NullTypeFactory.createNullType(), NullTypeFactory.createNullType() }));
		Object[] values = { "RED", "GREEN" };
		IInterpretedEnumeration colour = new InterpretedEnumeration("Colour", values);
		IInterpretedEnumeration other = new InterpretedEnumeration("Other", values);
		// Enum values are equal only with the same enumeration and name, so the same names in
		// Colour and Other differ.
		assertEquals(yes, run(eq, new IType[] { EnumTypeFactory.createEnumType(colour, "RED"),
				EnumTypeFactory.createEnumType(colour, "RED") }));
		assertFalse(EnumTypeFactory.createEnumType(colour, "RED").equals(EnumTypeFactory.createEnumType(other, "RED")));
		IInterpretedClass c = new InterpretedClass("C");
		// Two instances of one class differ, since instance values compare by identity.
		assertFalse(ClassTypeFactory.createClassInstanceType(c.createInstance())
				.equals(ClassTypeFactory.createClassInstanceType(c.createInstance())));
		// Equality also checks the kind of value: the string null is not the null value, and 1 is
		// not true.
		assertFalse(StringTypeFactory.createStringType("null").equals(NullTypeFactory.createNullType()));
		assertFalse(num(1).equals(PrimitiveTypeFactory.createPrimitiveType(true)));
	}

	@Test
	public void arraysAreBuiltReadWrittenAndMeasured() {
		// The count is on top with the elements below it in order, so 4, 5, 6 under 3 builds [4,
		// 5, 6].
		IArrayType ary = (IArrayType) run(ArrayOpsFactory.buildArrayWithValues(),
				new IType[] { num(4), num(5), num(6), num(3) });
		assertEquals("[4, 5, 6]", ary.valueToString());
		StackMachine sm = new StackMachine();
		// set takes the index from the top, then the array, then the value, storing 9 at index 2
		// of the same array that the following get reads.
		sm.push(num(9));
		sm.push(ary);
		sm.push(num(2));
		ArrayOpsFactory.set().execute(sm);
		assertEquals(num(9), run(ArrayOpsFactory.get(), new IType[] { ary, num(2) }));
		assertEquals(num(3), run(ArrayOpsFactory.getLength(), new IType[] { ary }));
		// From the top down come the fill value 0, the dimension count 2, then the sizes 3 and 2,
		// with the outermost size pushed first, giving 2 rows of 3 zeros.
		IArrayType grid = (IArrayType) run(ArrayOpsFactory.buildMultidimensionalArray(),
				new IType[] { num(2), num(3), num(2), num(0) });
		assertEquals("[[0, 0, 0], [0, 0, 0]]", grid.valueToString());
		// One dimension of size 3, filled with null.
		IArrayType rows = (IArrayType) run(ArrayOpsFactory.buildMultidimensionalArray(),
				new IType[] { num(3), num(1), NullTypeFactory.createNullType() });
		assertEquals("[null, null, null]", rows.valueToString());
		assertTrue(ArrayTypeFactory.createArrayType(new IType[0]).getLength() == 0);
	}

	/**
	 * The timeout fails the test instead of hanging if the worker thread never finishes.
	 */
	@Test(timeout = 10000)
	public void stepModeWaitsAtEachPositionUntilStepResumeOrShutdown() throws Exception {
		final StackMachine sm = new StackMachine();
		// Collects, in order and across threads, the data given at each reached position.
		final BlockingQueue reached = new LinkedBlockingQueue();
		sm.addPositionReachedListener(new IPointListener() {
			public void pointReached(IAtomicClosure closure, Object data) {
				reached.add(data);
			}
		});
		sm.setStepMode(true);
		final IInterpretedClass c = classWith("main", false, closure(new IAtomicClosure[] {
				StackOpsFactory.positionReached("a"), StackOpsFactory.positionReached("b"),
				StackOpsFactory.positionReached("c") }));
		Thread t = new Thread(() -> sm.invokeMethod(c, "main"));
		t.start();
		// a is reported and the machine then waits, so nothing more arrives within 200 ms.
		assertEquals("a", reached.poll(5, TimeUnit.SECONDS));
		assertNull(reached.poll(200, TimeUnit.MILLISECONDS));
		// step lets it run only to the next position, where it waits again.
		sm.step();
		assertEquals("b", reached.poll(5, TimeUnit.SECONDS));
		// resume ends the waiting, so c is reported with no further stop and the method returns,
		// ending the thread.
		sm.resume();
		assertEquals("c", reached.poll(5, TimeUnit.SECONDS));
		t.join(5000);
		assertFalse(t.isAlive());

		final StackMachine looping = new StackMachine();
		// An empty body under an always-true condition loops forever, and this machine is not in
		// step mode.
		final IInterpretedClass forever = classWith("main", false, closure(new IAtomicClosure[] {
				ControlFlowOpsFactory.whileClosure(closure(new IAtomicClosure[] {
						StackOpsFactory.push(PrimitiveTypeFactory.createPrimitiveType(true)) }),
						new InterpretedBuildableClosure()) }));
		final BlockingQueue failures = new LinkedBlockingQueue();
		t = new Thread(() -> {
			try {
				looping.invokeMethod(forever, "main");
			} catch (RuntimeException e) {
				failures.add(e);
			}
		});
		t.start();
		Thread.sleep(200);
		// shutdown stops the running loop by making invokeMethod throw, and exactly one
		// RuntimeException must reach the worker's catch.
		looping.shutdown();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(1, failures.size());
	}
}
