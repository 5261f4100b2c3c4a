/*
 * Adds a string value to a named, selectable option, kept apart from its display name.
 */
package com.bellatec.game.data;

public class ValueOption extends OptionItem {
	
	private String value;
	
	public ValueOption(String aValue, String aName, boolean isSelected) {
		super(aName, isSelected);
		this.value = aValue;
	}

	public String getValue() {
		return value;
	}

}
