package kenya.types.tables;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kenya.sourceCodeInformation.interfaces.IVariable;

/**
 * Variables in nested scopes. The base scope holds the declarations the table is built from;
 * push opens a scope, pop closes it, and a name resolves to its innermost declaration.
 */
public class VariableLookupTable {
    private final LinkedList scopes = new LinkedList();

    /**
     * @param declarations a Map from each name to its IVariable, the base scope.
     */
    public VariableLookupTable(Map declarations) {
        scopes.addFirst(declarations);
    }

    public void push() {
        scopes.addFirst(new HashMap());
    }

    public void pop() {
        scopes.removeFirst();
    }

    /**
     * Declares a variable in the innermost scope.
     */
    public void add(IVariable var) {
        ((Map) scopes.getFirst()).put(var.getName(), var);
    }

    public boolean hasVariable(String name) {
        return lookupByName(name) != null;
    }

    /**
     * @return the innermost variable of that name, or null.
     */
    public IVariable lookupByName(String name) {
        for (int idx = 0; idx < scopes.size(); idx++) {
            IVariable var = (IVariable) ((Map) scopes.get(idx)).get(name);
            if (var != null) {
                return var;
            }
        }
        return null;
    }
}
