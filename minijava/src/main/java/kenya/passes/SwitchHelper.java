package kenya.passes;

import org.syvodor.kenya.stackMachine.ClosureMiscHelper;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Collects a switch statement's value and cases as StackMachineBuilder compiles them, and makes
 * the closure that runs it: the first case whose value equals the switch value runs, else the
 * default, and the cases after it run too until a break ends the switch.
 */
class SwitchHelper
{
    private IBuildableClosure _cond;
    private IBuildableClosure[] _caseConds;
    private IBuildableClosure[] _caseCodes;
    private int _cases;

    /**
     * @param cond pushes the switch value.
     */
    void setCond(IBuildableClosure cond)
    {
        _cond = cond;
    }

    void initArrays(int cases)
    {
        _caseConds = new IBuildableClosure[cases];
        _caseCodes = new IBuildableClosure[cases];
        _cases = 0;
    }

    /**
     * Adds the next case in source order.
     * @param cond pushes the case value; null for the default.
     * @param code the case's statements.
     */
    void setNextCase(IBuildableClosure cond, IBuildableClosure code)
    {
        _caseConds[_cases] = cond;
        _caseCodes[_cases] = code;
        _cases++;
    }

    IAtomicClosure getSwitchClosure()
    {
        final IBuildableClosure cond = _cond;
        final IBuildableClosure[] caseConds = _caseConds;
        final IBuildableClosure[] caseCodes = _caseCodes;
        return new AbstractAtomicClosure()
        {
            public void execute(StackMachine sm)
            {
                ClosureMiscHelper.executeClosureInScope(getClosureScope(), cond, sm);
                IType value = sm.pop();
                int start = -1;
                for(int i=0;i<caseConds.length && start < 0;++i)
                {
                    if(caseConds[i] != null)
                    {
                        ClosureMiscHelper.executeClosureInScope(getClosureScope(), caseConds[i], sm);
                        if(value.equals(sm.pop()))
                        {
                            start = i;
                        }
                    }
                }
                for(int i=0;i<caseConds.length && start < 0;++i)
                {
                    if(caseConds[i] == null)
                    {
                        start = i;
                    }
                }
                // Falls through the following cases; a break flags the run this closure is in.
                for(int i=start;i>=0 && i<caseCodes.length;++i)
                {
                    ClosureMiscHelper.executeClosureInScope(getClosureScope(), caseCodes[i], sm);
                    if(sm.getClosureScope().getReturn())
                    {
                        return;
                    }
                }
            }

            public String toString()
            {
                return "switch";
            }
        };
    }
}
