package com.sw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import backend.BackendServer;

import com.sw.adapter.CinemaListAdapter;
import com.sw.adapter.MovieListAdapter;
import com.sw.model.Cinema;
import com.sw.model.Movie;
import com.sw.util.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowTimesTest {
	private Showtime app;

	@Before
	public void setUp() throws Exception {
		Device.freshStart();
		app = Device.showtime("chengdu", "成都市");
	}

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
	}

	@Test
	public void aFilmsShowsByTimeAndByCinema() throws Exception {
		Device.row(app.getListView(), 0).performClick();
		assertArrayEquals(new CharSequence[] { "2D", "3D", "IMAX", "所有" }, shadowOf(Device.dialog()).getItems());
		shadowOf(Device.dialog()).clickOnItem(3);
		MovieDetailActivity detail = Device.started(app, MovieDetailActivity.class);
		Device.until(() -> !Device.busy());
		assertEquals("星际旅人", detail.getTitle().toString());
		assertEquals("18:45 | 峨眉电影城 | 50元;19:30 | 太平洋电影城 | 60元 | 中文字幕;21:00 | 太平洋电影城 | 80元;"
				+ "20:10 | 峨眉电影城 | 120元 | IMAX;", Device.rows(detail.getListView()));

		Device.menu(detail, 20, 21);
		assertEquals("太平洋电影城 | 00:00 | 60元 | 早场 | 19:30 | 60元 | 中文字幕 | 21:00 | 80元;"
				+ "峨眉电影城 | 18:45 | 50元 | 20:10 | 120元 | IMAX;", Device.rows(detail.getListView()));
		ViewGroup table = (ViewGroup) ((ViewGroup) Device.row(detail.getListView(), 0)).getChildAt(1);
		TextView begun = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
		TextView toCome = (TextView) ((TableRow) table.getChildAt(1)).getChildAt(0);
		assertEquals(detail.getResources().getColor(R.color.solid_gray), begun.getCurrentTextColor());
		assertEquals(detail.getResources().getColor(R.color.white), toCome.getCurrentTextColor());
	}

	@Test
	public void aTypeListsOnlyItsShowsAndAFilmWithoutTypesOpensAtOnce() throws Exception {
		MovieDetailActivity detail = Device.detail(app, 0, 0);
		assertEquals("18:45 | 峨眉电影城 | 50元;19:30 | 太平洋电影城 | 60元 | 中文字幕;", Device.rows(detail.getListView()));

		Device.row(app.getListView(), 1).performClick();
		assertNull(Device.dialog());
		detail = Device.started(app, MovieDetailActivity.class);
		Device.until(() -> !Device.busy());
		assertEquals("14:00 | 太平洋电影城;16:20 | 星光影院 | 35元;", Device.rows(detail.getListView()));
	}

	private static Activity unknownFilm() throws InterruptedException {
		MovieListAdapter.TEMP_MOVIE = new Movie("99", "无名", "null", "null", "null", "null", "null", "null", "null", null);
		Activity detail = Robolectric.buildActivity(MovieDetailActivity.class).setup().get();
		Device.until(() -> Device.dialog() != null);
		return detail;
	}

	@Test
	public void noShowsSayWhereThereAreNone() throws Exception {
		Activity detail = unknownFilm();
		assertEquals("对不起，该城市暂时没有该电影上映。", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

		GlobalData.START_SHOW_CINEMA_LIST = true;
		unknownFilm();
		assertEquals("对不起，该电影院暂时没有该电影上映。", Device.message());
	}

	@Test
	public void onlyBegunShowsPointToTheListByCinema() throws Exception {
		GlobalData.CITY = GlobalData.CITIES.get("北京市");
		CinemaListAdapter.CURRENT_CINEMA = new Cinema("202", "首都电影院");
		MovieListAdapter.TEMP_MOVIE = new Movie("5", "长城往事", "null", "null", "null", "null", "null", "6.1", "null", null);
		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class).setup().get();
		Device.until(() -> !Device.busy());
		assertEquals("对不起，该电影没有晚于当前时间上映的场次,请选择\"按影院显示\"查看更多;", Device.rows(detail.getListView()));
		Device.menu(detail, 20, 21);
		assertEquals("首都电影院 | 00:00 | 45元;", Device.rows(detail.getListView()));
	}

	@Test
	public void aServerErrorClosesTheScreenButACachedScheduleNeedsNoServer() throws Exception {
		Device.detail(app, 0, 3).finish();
		BackendServer.stop();
		MovieDetailActivity cached = Device.detail(app, 0, 3);
		assertNull(Device.dialog());
		assertEquals(4, cached.getListAdapter().getCount());

		Device.row(app.getListView(), 0).performClick();
		shadowOf(Device.dialog()).clickOnItem(0);
		Activity detail = Device.started(app, MovieDetailActivity.class);
		Device.until(() -> Device.dialog() != null);
		assertEquals("对不起，网络连接超时，请重试。", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
	}
}
