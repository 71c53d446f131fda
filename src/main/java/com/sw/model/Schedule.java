/*
 * One showing at a cinema: the price, memo, cinema phone, name and address as given, and the show
 * time converted once to a Date in the constructor.
 */
package com.sw.model;

import com.sw.util.TimeUtils;

import java.util.Date;

public class Schedule {
	private String price;
	private String memo;
	private String cinemaPhoneNum;
	private String cinemaName;
	private Date showTime;
	private String address;

	/** showTime is "yyyy-MM-dd HH:mm:ss". */
	public Schedule(String price, String memo, String cinemaPhoneNum, String cinemaName,
			String showTime, String address) {
		this.price = price;
		this.memo = memo;
		this.cinemaPhoneNum = cinemaPhoneNum;
		this.cinemaName = cinemaName;
		// Parsing happens here, once, so getShowTime and getPlayTime work from the same Date and
		// never reparse the text.
		this.showTime = TimeUtils.getDate(showTime);
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public String getMemo() {
		return memo;
	}

	public String getCinemaPhoneNum() {
		return cinemaPhoneNum;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public Date getShowTime() {
		return showTime;
	}

	/** "HH:mm" */
	public String getPlayTime() {
		return TimeUtils.getTime(showTime);
	}

	public String getAddress() {
		return address;
	}
}
