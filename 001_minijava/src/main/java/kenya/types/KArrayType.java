package kenya.types;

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

    public boolean equals(Object o) {
        return o instanceof KArrayType && elementType.equals(((KArrayType) o).elementType);
    }

    public int hashCode() {
        return elementType.hashCode() + 1;
    }
}
