/*
 * A film type's id and name, fixed at construction.
 */
package com.sw.model;

public class MovieType {
	private String id;
	private String name;

	public MovieType(String id, String name) {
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
