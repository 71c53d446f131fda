/*
 * Robolectric tests of the double-click mode set by item 52 under menu item 50. The first click on
 * a film row, cinema row or show-table cell only highlights it orange. Clicking another target
 * moves the highlight and turns the old one black. Clicking the highlighted target again opens its
 * screen. Each test starts Showtime for a saved city after Device.freshStart.
 */
package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ClickModeTest {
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

	private void assertColour(int colour, View v) {
		// The background must be a ColorDrawable, or the cast throws. The expected value is the
		// colour resolved from the resource id, not the id itself.
		assertEquals(app.getResources().getColor(colour), ((ColorDrawable) v.getBackground()).getColor());
	}

	@Test
	public void aDoubleClickOnAFilmHighlightsThenOpens() throws Exception {
		Device.menu(app, 50, 52);
		ListView films = app.getListView();
		Device.row(films, 0).performClick();
		assertColour(R.color.orange, Device.row(films, 0));
		Device.row(films, 1).performClick();
		// The first row losing its highlight shows that only one film is highlighted at a time.
		assertColour(R.color.black, Device.row(films, 0));
		assertColour(R.color.orange, Device.row(films, 1));
		// Two single clicks on different rows must not start any activity.
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
		Device.row(films, 1).performClick();
		Device.started(app, MovieDetailActivity.class);
	}

	@Test
	public void aDoubleClickOnACinemaHighlightsThenOpens() throws Exception {
		Device.menu(app, 40, 42);
		Device.until(() -> !Device.busy());
		Device.menu(app, 50, 52);
		Device.row(app.getListView(), 2).performClick();
		assertColour(R.color.orange, Device.row(app.getListView(), 2));
		// The title stays on the city's cinemas after one click, which shows that the click did
		// not open the cinema.
		assertEquals("成都市的电影院", app.getTitle().toString());
		Device.row(app.getListView(), 2).performClick();
		Device.until(() -> !Device.busy());
		assertEquals("星光影院", app.getTitle().toString());
	}

	@Test
	public void aDoubleClickOnAShowTableHighlightsThenOpens() throws Exception {
		// Opens film 0 and picks the type at index 3 in its type dialog.
		MovieDetailActivity detail = Device.detail(app, 0, 3);
		// Item 21 under menu item 20 is chosen before the mode switch, and the cells tested below
		// are child 1 of each row after it.
		Device.menu(detail, 20, 21);
		Device.menu(detail, 50, 52);
		ListView list = detail.getListView();
		View first = ((ViewGroup) Device.row(list, 0)).getChildAt(1);
		// Takes row 1 straight from the list, since Device.row has already laid out the items for
		// row 0.
		View second = ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		first.performClick();
		assertColour(R.color.orange, first);
		second.performClick();
		assertColour(R.color.black, first);
		assertColour(R.color.orange, second);
		assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
		second.performClick();
		// The screen opened by the second click is titled with a cinema name, which ties the cell
		// to that cinema.
		assertEquals("峨眉电影城", Device.started(detail, PhoneNumberChooseActivity.class).getTitle().toString());
	}
}
