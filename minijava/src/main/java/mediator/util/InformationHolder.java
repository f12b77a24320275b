package mediator.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.types.KBasicType;
import kenya.types.KFunction;

import minijava.node.AFunctionApplication;
import minijava.node.Node;

/**
 * What the check found in a program, asked by node: the type of each expression and declaration,
 * the overload each call chose, which names are enum constants or array lengths, and the
 * program's classes, enums, constants and functions.
 */
public class InformationHolder {
    private final Map types = new HashMap();
    private final Map calls = new HashMap();
    private final Set enumChildNodes = new HashSet();
    private final Set arrayLengthNodes = new HashSet();
    private final Map classes = new LinkedHashMap();
    private final Map enums = new LinkedHashMap();
    private final Map constants = new LinkedHashMap();
    private final List functions = new ArrayList();

    /**
     * The static type the check gave a node: an expression's, a declared variable's, an
     * assignment's target's, a return statement's function result's, a call's result with its
     * type parameters bound, an array allocation's.
     * @param typeParams the type parameters in force where the node stands.
     * @return the type, or null if the node has none.
     */
    public IClass getTypeFromNode(Node node, IClass[] typeParams) {
        return (IClass) types.get(node);
    }

    public void setType(Node node, IClass type) {
        types.put(node, type);
    }

    /**
     * @return the basic type, class or enum of that name, or null.
     */
    public IClass getTypeFromName(String name) {
        KBasicType[] basics = { KBasicType.getBoolean(), KBasicType.getChar(), KBasicType.getInt(),
                KBasicType.getDouble(), KBasicType.getString(), KBasicType.getVoid() };
        for (int idx = 0; idx < basics.length; idx++) {
            if (basics[idx].getName().equals(name)) {
                return basics[idx];
            }
        }
        return classes.containsKey(name) ? (IClass) classes.get(name) : (IClass) enums.get(name);
    }

    /**
     * @return the constants, a Map from each name to its IVariable, in declaration order.
     */
    public Map getConstants() {
        return constants;
    }

    /**
     * @return the overload the call chose.
     */
    public KFunction getFunction(AFunctionApplication node) {
        return (KFunction) calls.get(node);
    }

    public void setFunction(AFunctionApplication node, KFunction function) {
        calls.put(node, function);
    }

    /**
     * @return true if the name stands for an enum constant, as RED in Colour.RED or in case RED.
     */
    public boolean isEnumChildNode(Node node) {
        return enumChildNodes.contains(node);
    }

    public void addEnumChildNode(Node node) {
        enumChildNodes.add(node);
    }

    public boolean hasEnum(String name) {
        return enums.containsKey(name);
    }

    /**
     * @return true if the qualified name is the length of an array, as a.length.
     */
    public boolean isArrayLengthReference(Node node) {
        return arrayLengthNodes.contains(node);
    }

    public void addArrayLengthReference(Node node) {
        arrayLengthNodes.add(node);
    }

    /**
     * @return the classes, a Map from each name to its KClassType, in declaration order.
     */
    public Map getClasses() {
        return classes;
    }

    /**
     * @return the enums, a Map from each name to its KEnumType, in declaration order.
     */
    public Map getEnums() {
        return enums;
    }

    /**
     * @return the function a function declaration declares, or null.
     */
    public KFunction getDeclaredFunction(Node declaration) {
        for (int idx = 0; idx < functions.size(); idx++) {
            if (((KFunction) functions.get(idx)).getNode() == declaration) {
                return (KFunction) functions.get(idx);
            }
        }
        return null;
    }

    /**
     * @return the functions the program declares, a List of KFunction, in declaration order.
     */
    public List getFunctions() {
        return functions;
    }
}
