package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.android.internal.view.menu.MenuBuilder;
import com.sw.adapter.CinemaListAdapter;
import com.sw.handler.MovieDetailHandler;
import com.sw.handler.MovieListHandler;
import com.sw.model.City;
import com.sw.util.ConnHelper;
import com.sw.util.GlobalData;
import com.sw.util.QueryMovieThread;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's part for the tests: the app's first-run state, its main looper run while its
 * threads talk to the backend stand-in, the activities it starts, its menus and dialogs.
 */
final class Device {

	/** A fresh install with the backend up and network location on: GlobalData and the app's
	 * caches as at first start. */
	static void freshStart() throws Exception {
		// appThreadsEnd leaves this true, so every test must reset it here before the app starts.
		QueryMovieThread.ADAPTER_READY = false;
		// A test may end with the backend stopped, so it is started again for each test.
		BackendServer.start();
		// A test may have switched the provider off, so it is switched back on here.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		GlobalData.CITY = null;
		// The text "null", not a null reference.
		GlobalData.CITY_NAME = "null";
		GlobalData.PREVIOUS_CITY = null;
		GlobalData.TEMP_CITY = null;
		GlobalData.FIRST_ENTER = true;
		GlobalData.START_SHOW_CINEMA_LIST = false;
		GlobalData.DOUBLE_CLICK = false;
		GlobalData.MOVIE_SHOW_STYLE = 0;
		GlobalData.SCHEDULE_SHOW_STYLE = 1;
		GlobalData.CINEMA_ID = "";
		GlobalData.IS_EXIT = false;
		GlobalData.IS_SELECT_CITY = false;
		GlobalData.TIME_TO_EXIT = false;
		GlobalData.HIDE_GPS = false;
		GlobalData.GPS_DISABLE = false;
		GlobalData.IS_LOCATION_CHANGED = false;
		// These static caches outlive a test; left filled, a later test would get films without
		// asking the backend.
		GlobalData.MOVIE_ICONS.clear();
		CinemaListAdapter.CURRENT_CINEMA = null;
		MovieListHandler.FILMS_CACHE.clear();
		MovieDetailHandler.SCHEDULES_CACHE.clear();
		ConnHelper.ERROR_CODE = "";
	}

	/** Ends the app's threads after a test, since they share GlobalData and the main looper: a
	 * message one posts after the test would run in the next test's setup. */
	static void appThreadsEnd() throws InterruptedException {
		// ADAPTER_READY is set true as well, so no thread is left holding out for it.
		QueryMovieThread.STOP = true;
		QueryMovieThread.ADAPTER_READY = true;
		// Waits while any other thread has a com.sw frame on its stack, for at most 400 × 25 ms =
		// 10 s, and then returns without failing.
		for (int i = 0; i < 400 && Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread
				.currentThread() && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.sw."))); i++) {
			Thread.sleep(25);
		}
	}

	/** Saves a chosen city, as a run before this one did. */
	static void savedCity(String id, String name) {
		// commit, not apply, so the values are written before the activity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences(Showtime.PREFS_NAME, 0).edit()
				.putString("cityId", id).putString("cityName", name).commit();
	}

	/** Runs the main looper until done holds, while the app's threads work. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 25 ms give the app's threads about 10 s before the test fails.
		for (int i = 0; i < 400; i++) {
			// Idling first runs the messages the threads posted, so done sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Starts Showtime with a city saved by an earlier run, and waits for its films or cinemas. */
	static Showtime showtime(String cityId, String cityName) throws InterruptedException {
		savedCity(cityId, cityName);
		return showtime();
	}

	/** Starts Showtime with the saved city and waits for its films or cinemas. */
	static Showtime showtime() throws InterruptedException {
		Showtime app = Robolectric.buildActivity(Showtime.class).setup().get();
		until(() -> !busy());
		return app;
	}

	/** Whether a progress dialog still shows. */
	static boolean busy() {
		// Only the latest dialog counts: an older progress dialog still showing behind an alert is
		// not seen.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Taps a film of the list, and where it asks for a film type, the type at item; then waits
	 * for the show times that open. */
	static MovieDetailActivity detail(Showtime app, int row, int item) throws InterruptedException {
		row(app.getListView(), row).performClick();
		// Idles so that the film-type dialog, when there is one, is showing before clickOnItem.
		shadowOf(Looper.getMainLooper()).idle();
		if (item >= 0) {
			shadowOf(dialog()).clickOnItem(item);
		}
		MovieDetailActivity detail = started(app, MovieDetailActivity.class);
		until(() -> !busy());
		return detail;
	}

	/** Starts the activity that from asked for last, as the system does. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds a new activity from the intent; results go back only through returnTo.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands Showtime a network-location fix. */
	static void fix(Showtime app, double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app.LM).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of child, which has finished, back to the activity that started it. */
	static void returnTo(Activity parent, Activity child) {
		// Only a finished child has a result to hand back.
		assertTrue(child.isFinishing());
		// Passing the child's own intent lets the parent's request be matched to this result.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a city in the city list. */
	static void chooseCity(ChooseCityActivity choose, String name) {
		ExpandableListAdapter cities = choose.getExpandableListAdapter();
		for (int g = 0; g < cities.getGroupCount(); g++) {
			for (int c = 0; c < cities.getChildrenCount(g); c++) {
				if (((City) cities.getChild(g, c)).getName().equals(name)) {
					// The click goes to a row view the adapter builds, so the adapter must set its
					// own click listener on that view.
					cities.getChildView(g, c, false, null, choose.getExpandableListView()).performClick();
					return;
				}
			}
		}
		fail(name + " is not listed");
	}

	/** Chooses a menu item, through its submenu where it has one (say 40, then 42). */
	static void menu(Activity activity, int... ids) {
		// A new menu on every call, built from the activity's current state.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		for (int id : ids) {
			MenuItem item = menu.findItem(id);
			activity.onOptionsItemSelected(item);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog showing, or null. */
	static AlertDialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog extends AlertDialog, so it is excluded explicitly.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	/** The showing dialog's message. */
	static String message() {
		// An alert dialog must be showing; dialog() gives null otherwise.
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the dialog shown last, a progress dialog too. */
	static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's rows, laid out as on the screen. */
	static View row(ListView list, int position) {
		// populateItems lays the adapter's rows out as children, so the child index matches the
		// adapter position.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** The first line of each row's text, each followed by ";". */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only the first line of each row is kept, so a row of several lines counts by its
			// title.
			sb.append(text(row(list, i)).split("\n")[0]).append(";");
		}
		return sb.toString();
	}

	/** The text of each text view under v, in order, joined by " | ". */
	static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// The loop condition also covers a view that is neither a TextView nor a group: it yields
		// empty text.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			// Empty texts are skipped so that no empty parts come between the separators.
			if (!t.isEmpty()) {
				sb.append(sb.length() > 0 ? " | " : "").append(t);
			}
		}
		return sb.toString();
	}
}
