/*
 * Holds one cinema's id, name, phone, address and schedules, plus a selected flag, which is the
 * only field that can change after construction.
 */
package com.sw.model;

import java.util.List;

public class Cinema {
	private String id;
	private String name;
	private String tel;
	private List<Schedule> schedules;
	private String address;
	private boolean selected;

	/**
	 * Leaves tel, schedules and address null, so callers of their getters must allow for that.
	 */
	public Cinema(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public Cinema(String id, String name, String tel, List<Schedule> schedules, String address) {
		this(id, name);
		this.tel = tel;
		// Stores the caller's list itself, so later changes to that list show through
		// getSchedules.
		this.schedules = schedules;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}

	public String getAddress() {
		return address;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
