package kenya.types;

/**
 * A type of the language, as the built-in methods declare their parameters and results.
 */
public abstract class KType {

    /**
     * The type's name as a program writes it, such as int, char[] or a type parameter's name.
     */
    public abstract String getName();

    public String toString() {
        return getName();
    }
}
