package kenya.types;

/**
 * An array of an element type.
 */
public class KArrayType extends KType {

    private final KType elementType;

    public KArrayType(KType elementType) {
        this.elementType = elementType;
    }

    public String getName() {
        return elementType.getName() + "[]";
    }
}
