package com.sw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sw.util.GlobalData;
import com.sw.view.MovieView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilmsTest {
	@Before
	public void setUp() throws Exception {
		Device.freshStart();
	}

	@Test
	public void listsTheCitysFilmsWithTheirPosters() throws Exception {
		Device.savedCity("chengdu", "成都市");
		Showtime app = Device.showtime();
		assertEquals("我爱看电影-成都市", app.getTitle().toString());
		assertEquals(4, app.getListAdapter().getCount());
		Device.until(() -> GlobalData.FILM_VECTOR.lastElement().isUpdatedIcon());
		MovieView first = (MovieView) Device.row(app.getListView(), 0);
		System.out.println(first.getChildCount());
	}
}
