/*
 * The start command's launcher (README: mvn -q test -Dtest=Launch): the device's part only. It
 * starts the backend stand-in, opens the launcher activity under Robolectric, starts each
 * activity that the app asks for, hands Showtime a network-location fix (-Dlat, -Dlng; Chengdu by
 * default) and prints the screen it reaches.
 */
package com.sw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Device.freshStart();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Device.until(() -> shadowOf(welcome).peekNextStartedActivity() != null || Device.dialog() != null);
		if (Device.dialog() != null) {
			System.out.println(Device.message());
			return;
		}
		Showtime showtime = Device.started(welcome, Showtime.class);
		Device.fix(showtime, Double.parseDouble(System.getProperty("lat", "30.657")),
				Double.parseDouble(System.getProperty("lng", "104.066")));
		Device.until(() -> !Device.busy());
		print(showtime);
	}

	/** The title, a dialog if one shows, and the text of each row of the list. */
	static void print(ListActivity screen) {
		System.out.println("== " + screen.getTitle());
		if (Device.dialog() != null) {
			System.out.println("[" + Device.message() + "]");
		}
		if (screen.getListAdapter() != null) {
			for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
				System.out.println("- " + Device.text(Device.row(screen.getListView(), i)));
			}
		}
	}
}
