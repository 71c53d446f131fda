package com.sw;

import static org.junit.Assert.assertEquals;

import com.sw.model.Movie;
import com.sw.model.Schedule;

import java.util.Calendar;

import org.junit.Test;

public class ModelTest {
	private static Movie movie(String dbPoint) {
		return new Movie("7", "名字", "null", "null", "null", "null", "null", dbPoint, "null", null);
	}

	@Test
	public void theGradeIsTheDbPointOrNoneAtAll() {
		assertEquals(8.6f, movie("8.6").getDoubanGrade(), 0);
		assertEquals(0f, movie("null").getDoubanGrade(), 0);
		assertEquals(0f, movie("").getDoubanGrade(), 0);
	}

	@Test
	public void aShowTimeIsADateAndPlaysAtHoursAndMinutes() {
		Schedule show = new Schedule("60", "null", "1 2", "影城", "2026-12-13 09:05:00", "路");
		Calendar time = Calendar.getInstance();
		time.setTime(show.getShowTime());
		assertEquals(2026, time.get(Calendar.YEAR));
		assertEquals(13, time.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, time.get(Calendar.HOUR_OF_DAY));
		assertEquals("09:05", show.getPlayTime());
	}
}
