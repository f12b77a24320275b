package org.syvodor.kenya.stackMachine;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import kenya.nio.IKenyaNIO;
import kenya.nio.KenyaNIO;

import org.syvodor.kenya.stackMachine.scope.IClosureScope;
import org.syvodor.kenya.stackMachine.scope.IMethodScope;
import org.syvodor.kenya.stackMachine.scope.MethodScope;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Runs closures on a stack of values. Each method invocation works on a frame of its own: the
 * callee sees the caller's values and can pop them, but the caller's stack is left as it was
 * before the call, and a value the callee pushed last is handed back when the method has a return
 * type. Position markers tell the listeners where the program is and, in step mode, make the
 * machine wait for step or resume.
 */
public class StackMachine {
	private Frame frame = new Frame(null);
	private IMethodScope methodScope = null;
	private IClosureScope closureScope = null;
	private final List pointListeners = new ArrayList();
	private PrintStream out = System.out;
	private PrintStream err = System.err;
	private InputStream in = System.in;
	private IKenyaNIO kenyaNIO = null;
	private volatile boolean stepMode = false;
	private volatile boolean shutdown = false;
	/**
	 * Set by step and resume; lets the machine past one pause.
	 */
	private boolean released = false;

	/**
	 * Pushes a value on the current frame.
	 * @param value The value to push.
	 */
	public void push(final IType value) {
		frame.values.add(value);
	}

	/**
	 * Pops the top value; once the callee's own values are used up, the caller's show through.
	 * @return The value that was on top.
	 */
	public IType pop() {
		return frame.pop();
	}

	/**
	 * Prints the top value to the output stream, leaving it on the stack.
	 */
	public void printStackPeek() {
		out.print(frame.peek().valueToString());
	}

	/**
	 * Prints the top value and a line break to the output stream, leaving it on the stack.
	 */
	public void printlnStackPeek() {
		out.println(frame.peek().valueToString());
	}

	public IMethodScope getMethodScope() {
		return methodScope;
	}

	public void setMethodScope(final IMethodScope methodScope) {
		this.methodScope = methodScope;
	}

	/**
	 * The scope of the innermost closure run in progress, or null.
	 * @return The current closure scope.
	 */
	public IClosureScope getClosureScope() {
		return closureScope;
	}

	public void setClosureScope(final IClosureScope closureScope) {
		this.closureScope = closureScope;
	}

	/**
	 * Invokes a method of the current method's class, on the current instance unless the method is
	 * static.
	 * @param methodName The name of the method.
	 */
	public void invokeMethod(final String methodName) {
		IInterpretedClass currentClass = methodScope.getCurrentClass();
		IInterpretedMethod method = findMethod(currentClass, methodName);
		if (method.isStatic()) {
			invoke(method, new MethodScope(method, currentClass));
		} else {
			invoke(method, new MethodScope(method, methodScope.getCurrentClassInstance()));
		}
	}

	/**
	 * Invokes a static method of the given class.
	 * @param targetClass The class.
	 * @param methodName The name of the method.
	 */
	public void invokeMethod(final IInterpretedClass targetClass, final String methodName) {
		IInterpretedMethod method = findMethod(targetClass, methodName);
		invoke(method, new MethodScope(method, targetClass));
	}

	/**
	 * Invokes a method on the given class instance.
	 * @param classInstance The instance.
	 * @param methodName The name of the method.
	 */
	public void invokeMethod(final IInterpretedClassInstance classInstance, final String methodName) {
		IInterpretedMethod method = findMethod(classInstance.getInterpretedClass(), methodName);
		invoke(method, new MethodScope(method, classInstance));
	}

	private IInterpretedMethod findMethod(final IInterpretedClass targetClass, final String methodName) {
		IInterpretedMethod method = targetClass.getMethod(methodName);
		if (method == null) {
			throw new RuntimeException("Unable to find method '" + methodName + "' in class " + targetClass);
		}
		return method;
	}

	/**
	 * Runs the method on a new frame in the given scope, then restores the caller's frame and scope
	 * and pushes the callee's last own value if the method has a return type.
	 */
	private void invoke(final IInterpretedMethod method, final IMethodScope scope) {
		Frame caller = frame;
		frame = new Frame(caller);
		scope.switchToNewScope(scope, this);
		Frame callee = frame;
		try {
			method.invoke(this);
		} finally {
			scope.switchToPreviousScope(this);
			frame = caller;
		}
		if (method.hasReturnType() && !callee.values.isEmpty()) {
			push((IType) callee.values.get(callee.values.size() - 1));
		}
	}

	public void setOut(final PrintStream out) {
		this.out = out;
	}

	public PrintStream getOut() {
		return out;
	}

	public void setErr(final PrintStream err) {
		this.err = err;
	}

	public PrintStream getErr() {
		return err;
	}

	public void setIn(final InputStream in) {
		this.in = in;
		kenyaNIO = null;
	}

	/**
	 * The one reader of the input stream that the input built-ins share, made on first use.
	 * @return A KenyaNIO reading the stream given to setIn.
	 */
	public synchronized IKenyaNIO getKenyaNIO() {
		if (kenyaNIO == null) {
			kenyaNIO = KenyaNIO.get(in);
		}
		return kenyaNIO;
	}

	public void addPositionReachedListener(final IPointListener listener) {
		synchronized (pointListeners) {
			pointListeners.add(listener);
		}
	}

	public void removePositionReachedListener(final IPointListener listener) {
		synchronized (pointListeners) {
			pointListeners.remove(listener);
		}
	}

	/**
	 * Tells each listener that a position was reached, then, in step mode, waits until step or
	 * resume is called or the machine is shut down.
	 * @param data The data the position marker carries.
	 */
	public void positionReached(final Object data) {
		IAtomicClosure closure = closureScope == null ? null : closureScope.getClosure();
		Object[] listeners;
		synchronized (pointListeners) {
			listeners = pointListeners.toArray();
		}
		for (int idx = 0; idx < listeners.length; idx++) {
			((IPointListener) listeners[idx]).pointReached(closure, data);
		}
		if (stepMode) {
			synchronized (this) {
				while (!released && !shutdown) {
					try {
						wait();
					} catch (InterruptedException e) {
						shutdown();
					}
				}
				released = false;
			}
		}
		checkRunning();
	}

	public void setStepMode(final boolean stepMode) {
		this.stepMode = stepMode;
	}

	/**
	 * Lets a machine paused at a position run on to the next one.
	 */
	public synchronized void step() {
		released = true;
		notifyAll();
	}

	/**
	 * Turns step mode off and lets a paused machine run on.
	 */
	public synchronized void resume() {
		stepMode = false;
		step();
	}

	/**
	 * Ends the machine: a paused machine wakes, and a running one stops at its next closure.
	 */
	public synchronized void shutdown() {
		shutdown = true;
		notifyAll();
	}

	/**
	 * Throws once the machine has been shut down; the closures that run others call it before each.
	 */
	public void checkRunning() {
		if (shutdown) {
			throw new RuntimeException("The stack machine was shut down.");
		}
	}

	/**
	 * The values of one invocation. Below its own values lie those of the caller that it has not
	 * popped yet; popping those leaves the caller's stack unchanged.
	 */
	private static class Frame {
		private final List values = new ArrayList();
		private final Frame caller;
		/**
		 * How many of the caller's values are still visible.
		 */
		private int visible;

		Frame(final Frame caller) {
			this.caller = caller;
			this.visible = caller == null ? 0 : caller.size();
		}

		int size() {
			return visible + values.size();
		}

		IType get(final int idx) {
			return idx < visible ? caller.get(idx) : (IType) values.get(idx - visible);
		}

		IType peek() {
			checkNotEmpty();
			return get(size() - 1);
		}

		IType pop() {
			checkNotEmpty();
			if (values.isEmpty()) {
				visible--;
				return caller.get(visible);
			}
			return (IType) values.remove(values.size() - 1);
		}

		private void checkNotEmpty() {
			if (size() == 0) {
				throw new RuntimeException("Stack underflow: the stack is empty.");
			}
		}
	}
}
