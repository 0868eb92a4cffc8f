package com.valvator.magiccare;

/**
 * One record type in the data list settings: its name and whether it is ticked.
 */
public class DataListSettingModel {

	private String name;
	private boolean selected;

	public DataListSettingModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
