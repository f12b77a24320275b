package kenya.types;

import java.util.Map;

/**
 * An array of an element type. Two array types are equal when their element types are.
 */
public class KArrayType extends KType {

    private final KType elementType;

    public KArrayType(KType elementType) {
        this.elementType = elementType;
    }

    public KType getElementType() {
        return elementType;
    }

    public String getName() {
        return elementType.getName() + "[]";
    }

    public boolean isArray() {
        return true;
    }

    /**
     * The element type's fields, so that a name after an element, as x in pts[0].x, is found
     * among them.
     */
    public Map getDeclarations() {
        return elementType.getDeclarations();
    }

    public boolean equals(Object o) {
        return o instanceof KArrayType && elementType.equals(((KArrayType) o).elementType);
    }

    public int hashCode() {
        return elementType.hashCode() + 1;
    }
}
