/*
 * Holds a cinema list and a schedule array, each handed in already ordered by the caller; the
 * schedule getter filters by time on every call.
 */
package com.sw.model;

import com.sw.util.TimeUtils;

import java.util.List;
import java.util.Vector;

public class ScheduleCache {
	private List<Cinema> orderedCinema;
	private MovieTimeSchedule[] orderedMts;

	public ScheduleCache(List<Cinema> orderByCinema,
			MovieTimeSchedule[] orderByTime) {
		this.orderedCinema = orderByCinema;
		this.orderedMts = orderByTime;
	}

	public List<Cinema> getOrderedCinema() {
		return orderedCinema;
	}

	public void setOrderedCinema(List<Cinema> orderedCinema) {
		this.orderedCinema = orderedCinema;
	}

	public Vector<MovieTimeSchedule> getOrderedMts() {
		Vector<MovieTimeSchedule> temp = new Vector<MovieTimeSchedule> ();
		// Builds a fresh Vector in array order, keeping only entries whose show time passes
		// TimeUtils.compareToNow.
		for(int i=0;i<orderedMts.length;i++){
			if(TimeUtils.compareToNow(orderedMts[i].getShowTime()))
				temp.add(orderedMts[i]);
		}
		return temp;
	}

	public void setOrderedMts(MovieTimeSchedule[] orderedMts) {
		this.orderedMts = orderedMts;
	}
}
