/*
 * A province's id, name and city list. The int constructor turns the id into text, so both
 * constructors give the same string id.
 */
package com.sw.model;

import java.util.List;

public class Province {
	private String id;
	private String name;
	private List<City> cityList;

	public Province(String id, String name, List<City> cityList) {
		this.id = id;
		this.name = name;
		this.cityList = cityList;
	}

	/**
	 * Converts the id with String.valueOf, so 7 becomes "7", and then passes everything to the
	 * String constructor.
	 */
	public Province(int id, String name, List<City> cityList) {
		this(String.valueOf(id), name, cityList);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<City> getCityList() {
		return cityList;
	}
}
