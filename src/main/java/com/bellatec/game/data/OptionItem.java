/*
 * Holds a display name and a mutable selected flag for choices in settings lists. Because toString
 * returns the name, any view that renders items with toString shows it.
 */
package com.bellatec.game.data;

public class OptionItem {
	
	private String name;
	private boolean selected;
	
	public OptionItem(String aName, boolean isSelected) {
		this.name = aName;
		this.selected = isSelected;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean aSelected) {
		this.selected = aSelected;
	}
	
}
