/*
 * Robolectric tests of the film list for a saved city. They cover poster loading, row text, score
 * colours, the two orders under menu item 30, and the messages for an empty city and for a failed
 * city switch. postersShown and poster are static so the cinema and description tests can reuse
 * them. Each test starts with Device.freshStart and ends by waiting for the app's threads.
 */
package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.BackendServer;

import com.sw.util.GlobalData;

import org.junit.After;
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

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
	}

	static ImageView poster(View row) {
		// The poster is the first child of the row's first child, so a layout change in the row
		// breaks this lookup.
		return (ImageView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
	}

	/** Waits for the posters, then checks them: a film without one gets the nophoto placeholder. */
	static void postersShown(Showtime app, int... withPoster) throws InterruptedException {
		// Waits only on the last film's updatedIcon flag, then checks every row at once.
		Device.until(() -> GlobalData.FILM_VECTOR.lastElement().isUpdatedIcon());
		for (int i = 0; i < app.getListAdapter().getCount(); i++) {
			ImageView poster = poster(Device.row(app.getListView(), i));
			// Matches by film id, not by row. With ids 1 and 3 given, only rows whose films have
			// those ids must show a 60-wide bitmap. Row i is paired with FILM_VECTOR.get(i), so
			// the list must be in FILM_VECTOR order.
			int id = GlobalData.FILM_VECTOR.get(i).getId();
			if (java.util.Arrays.stream(withPoster).anyMatch(p -> p == id)) {
				assertEquals(60, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
			} else {
				assertEquals(R.drawable.nophoto, shadowOf(poster.getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void listsTheCitysFilmsWithTheirPosters() throws Exception {
		Showtime app = Device.showtime("chengdu", "成都市");
		assertEquals("我爱看电影-成都市", app.getTitle().toString());
		// A positive height shows that the layout gave the list space.
		assertTrue("the list has room beside the ad", app.getListView().getHeight() > 0);
		assertEquals("《星际旅人》;《春天的故事》;《笑到最后》;《深海》;", Device.rows(app.getListView()));
		// Device.text joins each text view under the row with " | ". This covers the title block,
		// the score label, the score and the comment in that order.
		assertEquals("《星际旅人》\n主演:王明 李华\n产地:美国\n影片类型:科幻/冒险 | 豆瓣评分: | 8.6 | 豆瓣点评：画面壮观，故事动人。",
				Device.text(Device.row(app.getListView(), 0)));
		postersShown(app, 1, 3);
	}

	@Test
	public void scoresShowInTheirColourBands() throws Exception {
		Showtime app = Device.showtime("chengdu", "成都市");
		// Indexed by row. Row 1 is not checked, so its entry is only a filler.
		int[] colours = { R.color.solid_red, 0, R.color.solid_blue, R.color.purple };
		for (int i : new int[] { 0, 2, 3 }) {
			ViewGroup text = (ViewGroup) ((ViewGroup) ((ViewGroup) Device.row(app.getListView(), i)).getChildAt(0)).getChildAt(1);
			// The score is child 1 of the text block's child 1, inside the row's first child.
			android.widget.TextView score = (android.widget.TextView) ((ViewGroup) text.getChildAt(1)).getChildAt(1);
			assertEquals(app.getResources().getColor(colours[i]), score.getCurrentTextColor());
		}
	}

	@Test
	public void sortsByScoreAndBackByRelease() throws Exception {
		Showtime app = Device.showtime("chengdu", "成都市");
		// Item 32 under 30 reorders the current films, and the posters must then follow their
		// films to the new rows.
		Device.menu(app, 30, 32);
		assertEquals("《星际旅人》;《笑到最后》;《深海》;《春天的故事》;", Device.rows(app.getListView()));
		postersShown(app, 1, 3);
		Device.menu(app, 40, 42);
		Device.until(() -> !Device.busy());
		Device.row(app.getListView(), 2).performClick();
		Device.until(() -> !Device.busy());
		// The cinema at row 2 returns two films, which come in item 32's order without the menu
		// being chosen again.
		assertEquals("a new answer keeps the order", "《笑到最后》;《春天的故事》;", Device.rows(app.getListView()));
		postersShown(app, 3);
		Device.menu(app, 30, 31);
		// Item 31 gives the other order for the same two films.
		assertEquals("《春天的故事》;《笑到最后》;", Device.rows(app.getListView()));
		app.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Device.menu(app, 30, 32);
		// Choosing the order while cinemas show must leave the cinema list in place. The order
		// chosen still applies to the next cinema's films.
		assertEquals("the cinemas stay", "成都市的电影院", app.getTitle().toString());
		assertEquals("太平洋电影城;峨眉电影城;星光影院;", Device.rows(app.getListView()));
		Device.row(app.getListView(), 2).performClick();
		Device.until(() -> !Device.busy());
		assertEquals("the next films take the order", "《笑到最后》;《春天的故事》;", Device.rows(app.getListView()));
	}

	@Test
	public void aCityWithNoFilmsSaysSo() throws Exception {
		Showtime app = Device.showtime("shanghai", "上海市");
		// shanghai is the city whose query returns no films, so the layout holds only this
		// message.
		assertEquals("对不起，上海市暂时没有即将上映的电影，可能我们正在更新，请稍后再试。",
				Device.text(app.findViewById(R.id.RelativeLayout)));
	}

	@Test
	public void aServerErrorShowsTheErrorAndGoesBackToTheLastCity() throws Exception {
		Showtime app = Device.showtime("chengdu", "成都市");
		// Stopping the backend before the choice makes the new city's query fail with the timeout
		// message.
		BackendServer.stop();
		Device.menu(app, 1);
		ChooseCityActivity choose = Device.started(app, ChooseCityActivity.class);
		Device.chooseCity(choose, "北京市");
		Device.returnTo(app, choose);
		Device.until(() -> !Device.busy());
		assertEquals("对不起，网络连接超时，请重试。", Device.message());
		assertEquals("成都市", GlobalData.CITY_NAME);
		// After the failure, CITY is the same object as PREVIOUS_CITY, so the app has returned to
		// the earlier city.
		assertSame(GlobalData.PREVIOUS_CITY, GlobalData.CITY);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("《星际旅人》;《春天的故事》;《笑到最后》;《深海》;", Device.rows(app.getListView()));
		// Changing click mode must not refetch or clear the films already on screen.
		Device.menu(app, 50, 52);
		assertEquals("the films shown stay", "《星际旅人》;《春天的故事》;《笑到最后》;《深海》;", Device.rows(app.getListView()));
		assertTrue(!app.isFinishing());
	}
}
