package kenya.types;

/**
 * A type parameter, such as the AT of arraycopy, which stands for the type the arguments give.
 * Each declaration of a type parameter is its own instance.
 */
public class KParamType extends KType {

    private final String name;

    public KParamType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isParam() {
        return true;
    }
}
