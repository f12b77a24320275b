package kenya.types;

/**
 * The basic types, String and void among them, and the type of null. Each has one instance, so
 * they compare by identity.
 */
public class KBasicType extends KType {

    private static final KBasicType BOOLEAN = new KBasicType("boolean");
    private static final KBasicType CHAR = new KBasicType("char");
    private static final KBasicType INT = new KBasicType("int");
    private static final KBasicType DOUBLE = new KBasicType("double");
    private static final KBasicType STRING = new KBasicType("String");
    private static final KBasicType VOID = new KBasicType("void");
    private static final KBasicType NULL = new KBasicType("null");

    private final String name;

    private KBasicType(String name) {
        this.name = name;
    }

    public static KBasicType getBoolean() {
        return BOOLEAN;
    }

    public static KBasicType getChar() {
        return CHAR;
    }

    public static KBasicType getInt() {
        return INT;
    }

    public static KBasicType getDouble() {
        return DOUBLE;
    }

    public static KBasicType getString() {
        return STRING;
    }

    public static KBasicType getVoid() {
        return VOID;
    }

    /**
     * The type of the literal null.
     */
    public static KBasicType getNull() {
        return NULL;
    }

    public String getName() {
        return name;
    }
}
