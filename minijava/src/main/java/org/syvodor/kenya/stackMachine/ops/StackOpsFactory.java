package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IClassInstanceType;
import org.syvodor.kenya.stackMachine.types.interfaces.IClassStaticType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Ops that take no argument are shared single instances. Ops that take an argument build a new
 * closure per call, capturing that argument for every later execution.
 */
public class StackOpsFactory {

    /**
     * All members are static, so no instances are made.
     */
    private StackOpsFactory() {
    }


    private static final IAtomicClosure pop = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            sm.pop();
        }

        public String toString() {
            return "pop";
        }
    };

    private static final IAtomicClosure print = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            sm.printStackPeek();
        }

        public String toString() {
            return "print";
        }
    };

    private static final IAtomicClosure println = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            sm.printlnStackPeek();
        }

        public String toString() {
            return "println";
        }
    };

    private static final IAtomicClosure startNewVariableScope = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            // The scope is opened on whichever method scope is current when the op runs, not when
            // it is built. The matching endNewVariableScope must run against that same method
            // scope.
            sm.getMethodScope().startNewVariableClosure();
        }

        public String toString() {
            return "startNewVariableScope";
        }
    };

    private static final IAtomicClosure endNewVariableScope = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            sm.getMethodScope().endNewVariableClosure();
        }

        public String toString() {
            return "endNewVariableScope";
        }
    };


    public static IAtomicClosure startNewVariableScope() {
        return startNewVariableScope;
    }

    public static IAtomicClosure endNewVariableScope() {
        return endNewVariableScope;
    }


    /**
     * Remove the top item from the stack.
     * @return a closure that implements this op.
     */
    public static IAtomicClosure pop() {
        return pop;
    }

    /**
     * Print the current top of stack.
     * @return a closure that implements this op.
     */
    public static IAtomicClosure printStackPeek() {
        return print;
    }

    /**
     * Print the current top of stack followed by a line break.
     * @return a closure that implements this op.
     */
    public static IAtomicClosure printlnStackPeek() {
        return println;
    }


    /**
     * Push an object onto the stack.
     * @param object the object to push onto the stack.
     * @return a closure that implements this op.
     */
    public static IAtomicClosure push( final IType object ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // Each execution pushes the object captured when the op was built, not a fresh
                // value.
                sm.push( object );
            }

            public String toString() {
                return "push: " + object;
            }
        };
    }

    /**
     * Fetch a variable value from the current method scope and push it.
     * @param varName the variable to fetch's name
     * @return a closure that implements this op
     */
    public static IAtomicClosure fetch( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The name is resolved only when the op runs, against the method scope current at
                // that moment.
                sm.push( sm.getMethodScope().fetchVariable( varName ) );
            }

            public String toString() {
                return "fetch: " + varName;
            }
        };
    }

    /**
     * Fetch a variable from the class static popped off the stack.
     * @param varName the variable name to fetch
     * @return a closure that implements this op
     */
    public static IAtomicClosure fetchFromClassStatic( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The top of the stack must be a class static; anything else fails the cast with
                // ClassCastException.
                final IInterpretedClass theClass = ( (IClassStaticType) sm.pop() ).getValue();
                sm.push( sm.getMethodScope().fetchVariable( theClass, varName ) );
            }

            public String toString() {
                return "fetchFromClassStatic: " + varName;
            }
        };
    }

    /**
     * Fetch a variable from the class instance popped off the stack.
     * @param varName the variable name to fetch
     * @return a closure that implements this op
     */
    public static IAtomicClosure fetchFromClassInstance( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The top of the stack must be a class instance; anything else fails the cast with
                // ClassCastException.
                final IInterpretedClassInstance theClassInstance = ( (IClassInstanceType) sm.pop() ).getValue();
                sm.push( sm.getMethodScope().fetchVariable( theClassInstance, varName ) );
            }

            public String toString() {
                return "fetchFromClassInstance: " + varName;
            }
        };
    }

    /**
     * Store the popped value as a new variable in the method scope.
     * @param varName the variable name to store as
     * @param mutable the mutability of the variable
     * @return a closure that implements this op
     */
    public static IAtomicClosure storeNewVariable( final String varName, final boolean mutable ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The value must be on top of the stack. Storing consumes it, so nothing is left
                // behind for the caller.
                final IType value = sm.pop();
                sm.getMethodScope().storeNewVariable( varName, value, mutable );
            }

            public String toString() {
                return "storeNewVariable: " + varName + ", mutable: " + mutable;
            }
        };
    }

    /**
     * Update a variable in the method scope with the popped value.
     * @param varName the variable name to store as
     * @return a closure that implements this op
     */
    public static IAtomicClosure store( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                IType value = sm.pop();
                sm.getMethodScope().updateVariable( varName, value );
            }

            public String toString() {
                return "store: " + varName;
            }
        };
    }

    /**
     * Update a variable of a class static. The value is popped first, then the
     * class static.
     * @param varName the name of the variable to store
     * @return a closure that implements this op
     */
    public static IAtomicClosure storeInClassStatic( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // Order matters: the value is on top and the class static is beneath it, so the
                // class static must be pushed before the value. Popping in the other order would
                // cast the value as the class.
                IType value = sm.pop();
                final IInterpretedClass theClass = ( (IClassStaticType) sm.pop() ).getValue();
                sm.getMethodScope().updateVariable( theClass, varName, value );
            }

            public String toString() {
                return "storeInClassStatic: " + varName;
            }
        };
    }

    /**
     * Update a variable of a class instance. The value is popped first, then
     * the class instance.
     * @param varName the name of the variable to store
     * @return a closure that implements this op
     */
    public static IAtomicClosure storeInClassInstance( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // As with storeInClassStatic, the instance is pushed first and the value last, and
                // both are consumed.
                final IType value = sm.pop();
                final IInterpretedClassInstance theClassInstance = ( (IClassInstanceType) sm.pop() ).getValue();
                sm.getMethodScope().updateVariable( theClassInstance, varName, value );
            }

            public String toString() {
                return "storeInClassInstance: " + varName;
            }
        };
    }

    /**
     * Declare an immutable static variable.
     * @param varName the name of the variable to store
     * @return a closure that implements this op
     */
    public static IAtomicClosure declareStaticImmutable( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The stack layout is the same as for storeInClassStatic: the value is on top with
                // the class static beneath, and both are popped.
                final IType value = sm.pop();
                final IInterpretedClass theClass = ( (IClassStaticType) sm.pop() ).getValue();
                sm.getMethodScope().declareImmutableVariable( theClass, varName, value );
            }

            public String toString() {
                return "declareStaticImmutable: " + varName;
            }
        };
    }

    /**
     * Declare an immutable instance variable.
     * @param varName the name of the variable to store
     * @return a closure that implements this op
     */
    public static IAtomicClosure declareClassImmutable( final String varName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The stack layout is the same as for storeInClassInstance: the value is on top
                // with the instance beneath, and both are popped.
                final IType value = sm.pop();
                final IInterpretedClassInstance theClassInstance = ( (IClassInstanceType) sm.pop() ).getValue();
                sm.getMethodScope().declareImmutableVariable( theClassInstance, varName, value );
            }

            public String toString() {
                return "declareClassImmutable: " + varName;
            }
        };
    }


    /**
     * Method invocation op: invoke the named method on the local scope.
     * @param methodName the method name to invoke
     * @return a closure that implements this op
     */
    public static IAtomicClosure invokeLocalMethod( final String methodName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // Nothing is popped to choose a receiver; the machine resolves the name itself.
                sm.invokeMethod( methodName );
            }

            public String toString() {
                return "invokeLocalMethod: " + methodName;
            }
        };
    }

    /**
     * Static method invocation op: pop the class static off the stack and
     * invoke the named method on that class.
     * @param methodName the method to invoke
     * @return a closure that implements this op
     */
    public static IAtomicClosure invokeForeignStaticMethod( final String methodName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // Only the class static is popped here, and it must be on top when the op runs.
                final IInterpretedClass theClass = ( (IClassStaticType) sm.pop() ).getValue();
                sm.invokeMethod( theClass, methodName );
            }

            public String toString() {
                return "invokedForeignStaticMethod: " + methodName;
            }
        };
    }

    /**
     * Pops the class instance off the stack and invokes the named method on it. The instance must
     * be on top, or the cast fails.
     */
    public static IAtomicClosure invokeForeignInstanceMethod( final String methodName ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                final IInterpretedClassInstance theClassInstance = ( (IClassInstanceType) sm.pop() ).getValue();
                sm.invokeMethod( theClassInstance, methodName );
            }

            public String toString() {
                return "invokeForeignInstanceMethod: " + methodName;
            }
        };
    }


    /**
     * When the machine executes this op it reports the given data through its
     * positionReached callback.
     * @param data the data to pass to the callback
     * @return a closure that implements this op
     */
    public static IAtomicClosure positionReached( final Object data ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                // The stack is left untouched; only the data captured at build time is handed to
                // the machine.
                sm.positionReached( data );
            }

            public String toString() {
                return "positionReached";
            }
        };
    }


    /**
     * This op reverses the top n items on the top of stack.
     * @param count the number of items to reverse on the stack
     * @return a closure that implements this op. the op will reverse the
     * order of the top count items on the stack.
     */
    public static IAtomicClosure reverseStackTop( final int count ) {
        // Example with count 3 and stack a, b, c (c on top): the pops fill the array with c, b, a,
        // and pushing in that order leaves a on top, so the top three now read c, b, a from the
        // bottom up. A count of 0 or 1 leaves the stack as it was, and a negative count throws
        // NegativeArraySizeException.
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                IType[] ary = new IType[count];
                for ( int idx = 0; idx < count; idx++ ) {
                    ary[ idx ] = sm.pop();
                }
                for ( int idx = 0; idx < count; idx++ ) {
                    sm.push( ary[ idx ] );
                    ary[ idx ] = null;
                }
            }

            public String toString() {
                return "Reverse top " + count + " items on stack";
            }
        };
    }
}
