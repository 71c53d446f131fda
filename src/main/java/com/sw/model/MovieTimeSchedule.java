/*
 * Groups the schedules that share one show time. The time is kept as a Date, and TimeUtils formats
 * it on each call to getPlayTime.
 */
package com.sw.model;

import com.sw.util.TimeUtils;

import java.util.Date;
import java.util.List;

public class MovieTimeSchedule {
	private Date showTime;
	private List<Schedule> schedules;

	public MovieTimeSchedule(Date showTime, List<Schedule> schedules) {
		this.showTime = showTime;
		this.schedules = schedules;
	}

	public Date getShowTime() {
		return showTime;
	}

	/** "HH:mm" */
	public String getPlayTime() {
		return TimeUtils.getTime(showTime);
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}
}
