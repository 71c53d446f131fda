/*
 * Holds one film's details as text, with a numeric id and a parsed score. It carries two parts
 * that can change after construction: the type list and the chosen type id, and two UI flags. The
 * selected flag marks the highlighted row. The updatedIcon flag is the one FilmsTest waits on
 * before it checks posters.
 */
package com.sw.model;

import java.util.Vector;

public class Movie {
	private int id;
	private String name;
	private String doubanComment;
	private String introduction;
	private String from;
	private String actors;
	private String type;
	private String dbPoint;
	private String doubanUrl;
	private Vector<MovieType> movieType;
	private String movieTypeId;
	private boolean selected;
	private boolean updatedIcon;

	public Movie(String id, String name, String doubanComment, String introduction, String from,
			String actors, String type, String dbPoint, String doubanUrl, Vector<MovieType> movieType) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric id, so a film
		// cannot be built without a numeric id; for example, "3" gives 3.
		this.id = Integer.parseInt(id);
		this.name = name;
		this.doubanComment = doubanComment;
		this.introduction = introduction;
		this.from = from;
		this.actors = actors;
		this.type = type;
		this.dbPoint = dbPoint;
		this.doubanUrl = doubanUrl;
		this.movieType = movieType;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDoubanComment() {
		return doubanComment;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getFrom() {
		return from;
	}

	public String getActors() {
		return actors;
	}

	public String getType() {
		return type;
	}

	/** The Douban score from the db_point text; 0 where there is none. */
	public float getDoubanGrade() {
		// "8.6" parses to 8.6f. A null dbPoint makes parseFloat throw NullPointerException, and
		// non-numeric text throws NumberFormatException. Both are caught here, so a missing score
		// cannot be told apart from a real 0.
		try {
			return Float.parseFloat(dbPoint);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public String getDoubanUrl() {
		return doubanUrl;
	}

	public Vector<MovieType> getMovieType() {
		return movieType;
	}

	public void setMovieType(Vector<MovieType> movieType) {
		this.movieType = movieType;
	}

	public String getMovieTypeId() {
		return movieTypeId;
	}

	public void setMovieTypeId(String movieTypeId) {
		this.movieTypeId = movieTypeId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isUpdatedIcon() {
		return updatedIcon;
	}

	public void setUpdatedIcon(boolean updatedIcon) {
		this.updatedIcon = updatedIcon;
	}
}
