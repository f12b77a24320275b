/*
 * Gathers the built-in method descriptions into one set by asking each factory in a fixed array to
 * build its overloads, in array order. The factories are created once, when the class loads, and
 * the same instances serve every call of getBuiltInMethods.
 */
package kenya.builtIns;

import java.util.HashSet;
import java.util.Set;

import kenya.builtIns.builtInMethods.ArrayCopy;
import kenya.builtIns.builtInMethods.Ceil;
import kenya.builtIns.builtInMethods.CharToInt;
import kenya.builtIns.builtInMethods.CharsToString;
import kenya.builtIns.builtInMethods.Cos;
import kenya.builtIns.builtInMethods.Exp;
import kenya.builtIns.builtInMethods.Floor;
import kenya.builtIns.builtInMethods.IntToChar;
import kenya.builtIns.builtInMethods.IsEOF;
import kenya.builtIns.builtInMethods.Log;
import kenya.builtIns.builtInMethods.Println;
import kenya.builtIns.builtInMethods.Read;
import kenya.builtIns.builtInMethods.ReadChar;
import kenya.builtIns.builtInMethods.ReadDouble;
import kenya.builtIns.builtInMethods.ReadInt;
import kenya.builtIns.builtInMethods.ReadString;
import kenya.builtIns.builtInMethods.Sqrt;

/**
 * Knows every built-in method factory and yields the methods they build.
 */
public class BuiltInMethodsLoader {
    /**
     * Array order only sets the order of the buildMethods calls; the result is a HashSet, so it
     * keeps no order.
     */
    private static final IBuiltInMethodFactory[] factories = { new ArrayCopy(), new Ceil(), new CharToInt(),
            new CharsToString(), new Cos(), new Exp(), new Floor(), new IntToChar(), new Log(), new Println(),
            new Sqrt(), new Read(), new ReadChar(), new ReadInt(), new ReadDouble(), new ReadString(),
            new IsEOF() };

    private BuiltInMethodsLoader() {
    }

    /**
     * Builds the methods of every factory, registering their interpreted methods in the library.
     * @return a Set of IBuiltInMethod.
     */
    public static Set getBuiltInMethods() {
        Set methods = new HashSet();
        for (int idx = 0; idx < factories.length; idx++) {
            // BuiltInMethod keeps Object equality, so two such objects with the same name and
            // parameters are both kept.
            methods.addAll(factories[idx].buildMethods());
        }
        return methods;
    }
}
