package org.syvodor.kenya.stackMachine;

import java.util.Arrays;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;

/**
 * An enumeration: a name and the values that belong to it.
 */
public class InterpretedEnumeration implements IInterpretedEnumeration {
	private String name;
	private Object[] values;

	/**
	 * Creates an enumeration.
	 * @param name The name of the enumeration.
	 * @param values Its values, in order.
	 */
	public InterpretedEnumeration(final String name, final Object[] values) {
		this.name = name;
		this.values = values;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(final Object[] values) {
		this.values = values;
	}

	public boolean isValidValue(final Object value) {
		return Arrays.asList(values).contains(value);
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
