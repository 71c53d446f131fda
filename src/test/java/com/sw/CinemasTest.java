/*
 * Robolectric tests of the cinema list. Each test starts from Device.freshStart with the backend
 * running. Each ends in Device.appThreadsEnd, so no thread or cache carries over between tests.
 * The first test opens a city's cinemas and then one cinema's films. It then goes back, reopens
 * the films with the backend stopped, and switches to the film list. The second test checks the
 * message shown for a city with no cinemas.
 */
package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import backend.BackendServer;

import com.sw.adapter.CinemaListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CinemasTest {
	@Before
	public void setUp() throws Exception {
		Device.freshStart();
	}

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
	}

	@Test
	public void listsTheCinemasAndTheFilmsOfEach() throws Exception {
		Showtime app = Device.showtime("chengdu", "成都市");
		// Chooses item 42 under menu item 40; the assertions that follow show the list then holds
		// the city's cinemas.
		Device.menu(app, 40, 42);
		Device.until(() -> !Device.busy());
		assertEquals("成都市的电影院", app.getTitle().toString());
		assertEquals("太平洋电影城;峨眉电影城;星光影院;", Device.rows(app.getListView()));

		// Row 1 is the second cinema listed. Opening it fills the films cache that the reopen with
		// the backend stopped depends on.
		Device.row(app.getListView(), 1).performClick();
		Device.until(() -> !Device.busy());
		assertEquals("峨眉电影城", app.getTitle().toString());
		assertEquals("《星际旅人》;《深海》;", Device.rows(app.getListView()));
		// Only the film with id 1 should show a loaded poster; the rest get the placeholder.
		FilmsTest.postersShown(app, 1);

		// Passes a null KeyEvent, so only the key code reaches onKeyDown.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(app.getListAdapter() instanceof CinemaListAdapter);
		assertEquals("成都市的电影院", app.getTitle().toString());

		// Stopping the backend before the same row is opened again is what makes the expected list
		// provable only from the cache.
		BackendServer.stop();
		Device.row(app.getListView(), 1).performClick();
		Device.until(() -> !Device.busy());
		assertEquals("the cinema's films come from the cache", "《星际旅人》;《深海》;", Device.rows(app.getListView()));
		// Restarts the backend so that the film-list query under item 41 can reach it.
		BackendServer.start();

		Device.menu(app, 40, 41);
		Device.until(() -> !Device.busy());
		assertEquals("我爱看电影-成都市", app.getTitle().toString());
		assertEquals("《星际旅人》;《春天的故事》;《笑到最后》;《深海》;", Device.rows(app.getListView()));

		// Reopens cinemas and the same cinema, whose films are now cached. This checks that back
		// still returns to the cinema adapter when the films did not come from a query.
		Device.menu(app, 40, 42);
		Device.until(() -> !Device.busy());
		Device.row(app.getListView(), 1).performClick();
		Device.until(() -> !Device.busy());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue("Back from cached films lists the cinemas", app.getListAdapter() instanceof CinemaListAdapter);
	}

	@Test
	public void aCityWithNoCinemasSaysSo() throws Exception {
		Showtime app = Device.showtime("tianjin", "天津市");
		Device.menu(app, 40, 42);
		Device.until(() -> !Device.busy());
		assertEquals("天津市的电影院", app.getTitle().toString());
		// Reads all text views under the layout, joined by " | ". The equality therefore also
		// shows that no other text is shown there.
		assertEquals("对不起，天津市暂时没有电影院，可能我们正在更新，请稍后再试。", Device.text(app.findViewById(R.id.RelativeLayout)));
	}
}
