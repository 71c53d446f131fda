/*
 * A city's id and name, both fixed once it is built.
 */
package com.sw.model;

public class City {
	private String id;
	private String name;

	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
