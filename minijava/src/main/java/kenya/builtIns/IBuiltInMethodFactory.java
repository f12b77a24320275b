package kenya.builtIns;

import java.util.Set;

/**
 * Makes the built-in methods of one name: each overload is an IBuiltInMethod.
 */
public interface IBuiltInMethodFactory {
    /**
     * @return the name the program calls the built-in by.
     */
    public String getName();

    /**
     * Registers the interpreted method in the shared library and describes each overload.
     * @return a Set of IBuiltInMethod.
     */
    public Set buildMethods();
}
