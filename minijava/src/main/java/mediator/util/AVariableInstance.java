package mediator.util;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;

/**
 * A declared variable: its name, where it is declared and its type. Each declaration is its own
 * instance, so two variables of the same name stay apart.
 */
public class AVariableInstance implements IVariable {
    private final String name;
    private final ISourceCodeLocation location;
    private final IClass type;

    public AVariableInstance(String name, ISourceCodeLocation location, IClass type) {
        this.name = name;
        this.location = location;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public IClass getType() {
        return type;
    }

    public ISourceCodeLocation getLocation() {
        return location;
    }

    public String toString() {
        return type.getName() + " " + name;
    }
}
