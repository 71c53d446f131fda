/*
 * Static helpers that compare times given as "H:mm" strings, epoch milliseconds or Dates, format a
 * Date as zero-padded hours and minutes, and parse text in the form "yyyy-MM-dd HH:mm:ss".
 */
package com.sw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * 谁大？小于返回false 大于返回true,时：分 形式(字符串，用时比较，不要用时间对比来比较)
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean compareTo(String time1, String time2) {
		boolean flag = false;
		// Compares hours first and minutes only on a tie. Equal times give false, and "9:05"
		// against "10:00" gives false because 9 < 10. A string without ":" makes substring(0, -1)
		// throw.
		int hour1 = Integer.parseInt(time1.substring(0, time1.indexOf(":")));
		int hour2 = Integer.parseInt(time2.substring(0, time2.indexOf(":")));

		if (hour1 > hour2) {
			flag = true;
		} else if (hour1 < hour2) {
			flag = false;
		} else if (hour1 == hour2) {
			int minute1 = Integer.parseInt(time1.substring(time1
					.indexOf(":") + 1));
			int minute2 = Integer.parseInt(time2.substring(time2
					.indexOf(":") + 1));
			
			flag = minute1 > minute2;
			
		}
		return flag;
	}

	/**
	 * 比较大小，time1 time2 
	* @param time1
	* @param time2
	* @return
	 */
	public static boolean compareTo(long time1, long time2) {
		Date compare1 = new Date(time1);
		Date compare2 = new Date(time2);
		// Strictly later: equal values give false.
		return compare1.after(compare2);
	}

	/**
	 * 以 当前时间 是参照 做比较
	* @param date
	* @return
	 */
	public static boolean compareToNow(Date date) {
		return date.after(new Date());
	}

	public static boolean compareToNow(long time) {
		Date compare = new Date(time);
		Date now = new Date();
		return compare.after(now);
	}

	/**
	 * 以 时：分 方式输出时间
	 * 
	 * @param date
	 *            java.util.Date
	 * @return String 以":"分开的时和分
	 */
	public static String getTime(Date date) {
		// Reads the fields in the default time zone and pads each value below 10, so 7:05 becomes
		// "07:05".
		String hour = String.valueOf(date.getHours());
		String minute = String.valueOf(date.getMinutes());
		if (date.getHours() < 10) {
			hour = "0" + date.getHours();
		}
		if (date.getMinutes() < 10) {
			minute = "0" + date.getMinutes();
		}
		return hour + ":" + minute;
	}

	public static Date getDate(String stringTime) {
		Date date = null;
		// Returns null when the start of the text cannot be parsed with this pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date= sdf.parse(stringTime);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		return date;
	}
	
}
