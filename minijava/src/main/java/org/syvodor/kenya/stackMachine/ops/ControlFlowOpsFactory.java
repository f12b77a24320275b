package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.ClosureMiscHelper;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBooleanType;

/**
 * Branches and loops. Each op is built per call because it captures its closures; the condition
 * closure must leave one boolean on the stack, which the op pops.
 */
public class ControlFlowOpsFactory {

    private ControlFlowOpsFactory() {
    }

    /**
     * Runs the condition, then the branch it selects. Either branch may be null, which does
     * nothing.
     */
    public static IAtomicClosure ifClosure( final IAtomicClosure condition, final IAtomicClosure ifTrue,
            final IAtomicClosure ifFalse ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                ClosureMiscHelper.executeClosureInScope( getClosureScope(), condition, sm );
                IAtomicClosure branch = ( (IBooleanType) sm.pop() ).getValue().booleanValue() ? ifTrue : ifFalse;
                if ( branch != null ) {
                    ClosureMiscHelper.executeClosureInScope( getClosureScope(), branch, sm );
                }
            }

            public String toString() {
                return "if";
            }
        };
    }

    /**
     * Runs the body while the condition holds. The loop also ends when a return or break in the
     * body ends the closure run that the loop belongs to.
     */
    public static IAtomicClosure whileClosure( final IAtomicClosure condition, final IAtomicClosure body ) {
        return new AbstractAtomicClosure() {

            public void execute( StackMachine sm ) {
                while ( true ) {
                    sm.checkRunning();
                    ClosureMiscHelper.executeClosureInScope( getClosureScope(), condition, sm );
                    if ( !( (IBooleanType) sm.pop() ).getValue().booleanValue() ) {
                        return;
                    }
                    ClosureMiscHelper.executeClosureInScope( getClosureScope(), body, sm );
                    if ( sm.getClosureScope() != null && sm.getClosureScope().getReturn() ) {
                        return;
                    }
                }
            }

            public String toString() {
                return "while";
            }
        };
    }
}
