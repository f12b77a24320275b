package kenya.types;

import java.util.Collections;
import java.util.Map;

import kenya.sourceCodeInformation.interfaces.IClass;

/**
 * A type of the language. The built-in methods declare their parameters and results with these,
 * and the check gives every expression one.
 */
public abstract class KType implements IClass {

    private static final IClass[] NO_PARAMS = new IClass[0];

    /**
     * The type's name as a program writes it, such as int, char[] or a type parameter's name.
     */
    public abstract String getName();

    public boolean isClass() {
        return false;
    }

    public boolean isEnum() {
        return false;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isParam() {
        return false;
    }

    public Map getDeclarations() {
        return Collections.EMPTY_MAP;
    }

    public IClass[] getTemplateParams() {
        return NO_PARAMS;
    }

    public String toString() {
        return getName();
    }
}
