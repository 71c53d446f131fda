package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final int latest = BackendServer.version;

	@Before
	public void setUp() throws Exception {
		Device.freshStart();
	}

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
		BackendServer.version = latest;
		BackendServer.start();
	}

	private Activity welcome() throws InterruptedException {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Device.until(() -> shadowOf(welcome).peekNextStartedActivity() != null || Device.dialog() != null);
		return welcome;
	}

	@Test
	public void withNoUpdateServerGoesOnToShowtime() throws Exception {
		BackendServer.stop();
		Activity welcome = welcome();
		assertNull(Device.dialog());
		Device.started(welcome, Showtime.class);
	}

	@Test
	public void aNewerVersionOffersTheUpdate() throws Exception {
		BackendServer.version = 3;
		Activity welcome = welcome();
		assertEquals("发现新版本，是否下载更新？", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(welcome).getNextStartedActivity();
		assertEquals("market://details?id=com.sw", market.getDataString());
		assertTrue(welcome.isFinishing());

		welcome = welcome();
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		Activity later = welcome;
		Device.until(() -> shadowOf(later).peekNextStartedActivity() != null);
		Device.started(welcome, Showtime.class);
		assertFalse(welcome.isFinishing());
	}
}
