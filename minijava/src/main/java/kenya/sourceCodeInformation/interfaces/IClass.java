package kenya.sourceCodeInformation.interfaces;

import java.util.Map;

/**
 * A type of a program: a basic type, an array, a type parameter, a class or an enum.
 */
public interface IClass {
    /**
     * @return the name as a program writes it, such as int, char[], T or Pair.
     */
    public String getName();

    public boolean isClass();

    public boolean isEnum();

    public boolean isArray();

    public boolean isParam();

    /**
     * @return the fields of a class, a Map from each name to its IVariable; empty for the other
     *         types.
     */
    public Map getDeclarations();

    /**
     * @return the type parameters of a class; empty for the other types.
     */
    public IClass[] getTemplateParams();
}
