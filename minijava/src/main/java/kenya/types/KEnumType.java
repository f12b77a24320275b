package kenya.types;

import java.util.List;

/**
 * An enum of a program: its name and its constants' names, in order.
 */
public class KEnumType extends KType {

    private final String name;

    private final List constants;

    public KEnumType(String name, List constants) {
        this.name = name;
        this.constants = constants;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the constants' names, in order.
     */
    public List getConstants() {
        return constants;
    }

    public boolean isEnum() {
        return true;
    }
}
