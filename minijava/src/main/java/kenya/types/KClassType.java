package kenya.types;

import java.util.Arrays;
import java.util.Map;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IVariable;

/**
 * A class of a program, or a use of it with type arguments, such as Pair&lt;int[], String&gt;.
 * A use shares the declaration's fields; the type of a field as seen through the use has the
 * arguments in place of the type parameters.
 */
public class KClassType extends KType {

    private final String name;

    private final KParamType[] templateParams;

    private final Map declarations;

    private final KClassType declaration;

    private final KType[] typeArgs;

    /**
     * A class declaration.
     * @param declarations the fields, a Map from each name to its IVariable, filled in later.
     */
    public KClassType(String name, KParamType[] templateParams, Map declarations) {
        this.name = name;
        this.templateParams = templateParams;
        this.declarations = declarations;
        this.declaration = this;
        this.typeArgs = templateParams;
    }

    /**
     * A use of a declared class with type arguments, one per type parameter.
     */
    public KClassType(KClassType declaration, KType[] typeArgs) {
        this.name = declaration.name;
        this.templateParams = declaration.templateParams;
        this.declarations = declaration.declarations;
        this.declaration = declaration;
        this.typeArgs = typeArgs;
    }

    public String getName() {
        return name;
    }

    public boolean isClass() {
        return true;
    }

    public Map getDeclarations() {
        return declarations;
    }

    public IClass[] getTemplateParams() {
        return templateParams;
    }

    /**
     * @return the type arguments of a use; a declaration's own type parameters.
     */
    public KType[] getTypeArgs() {
        return typeArgs;
    }

    /**
     * @return the type of the named field with the type arguments in place, or null if there is
     *         no such field.
     */
    public KType getFieldType(String field) {
        IVariable var = (IVariable) declarations.get(field);
        return var == null ? null : substitute((KType) var.getType(), templateParams, typeArgs);
    }

    /**
     * Puts the arguments in place of the parameters in a type: T[] with T bound to int gives
     * int[].
     */
    public static KType substitute(KType type, KType[] params, KType[] args) {
        for (int idx = 0; idx < params.length; idx++) {
            if (type == params[idx]) {
                return args[idx];
            }
        }
        if (type instanceof KArrayType) {
            return new KArrayType(substitute(((KArrayType) type).getElementType(), params, args));
        }
        if (type instanceof KClassType && ((KClassType) type).typeArgs.length > 0) {
            KClassType use = (KClassType) type;
            KType[] replaced = new KType[use.typeArgs.length];
            for (int idx = 0; idx < replaced.length; idx++) {
                replaced[idx] = substitute(use.typeArgs[idx], params, args);
            }
            return new KClassType(use.declaration, replaced);
        }
        return type;
    }

    public boolean equals(Object o) {
        return o instanceof KClassType && ((KClassType) o).declaration == declaration
                && Arrays.equals(((KClassType) o).typeArgs, typeArgs);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
