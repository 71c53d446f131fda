/*
 * Robolectric tests of how Showtime settles its city. It may take a network location on first run,
 * ask whether to switch when a saved city differs from the located one, or send the user to
 * ChooseCityActivity when the location lookup fails. Other tests cover the user choosing a city by
 * menu and the prefs written on close that the next start reads. Tests drive the app through
 * Device helpers. They wait on the main looper for dialogs or for the progress dialog to close,
 * because the lookups run on the app's threads.
 */
package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;

import backend.BackendServer;

import com.sw.model.Province;
import com.sw.util.GlobalData;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
	@Before
	public void setUp() throws Exception {
		Device.freshStart();
	}

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
	}

	/** Showtime on the first run, with no saved city: it waits for a location fix. */
	private static Showtime firstRun() {
		Showtime app = Robolectric.buildActivity(Showtime.class).setup().get();
		ProgressDialog locating = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(locating.isShowing());
		assertEquals("网络定位正在确定您所在的城市...\n或者点击“取消”手动选择城市", shadowOf(locating).getMessage().toString());
		return app;
	}

	@Test
	public void theFirstFixFindsTheCityAndListsItsFilms() throws Exception {
		Showtime app = firstRun();
		// These coordinates are expected to resolve to the city in the title assertion below.
		Device.fix(app, 30.6, 104.1);
		// Also waits for the adapter, since busy() alone turns false once no progress dialog
		// shows, and the list may not be set yet.
		Device.until(() -> app.getListAdapter() != null && !Device.busy());
		assertEquals("我爱看电影-成都市", app.getTitle().toString());
		// Four films, the same four the film tests list for this city.
		assertEquals(4, app.getListAdapter().getCount());
	}

	private static Showtime fixInBeijingWithChengduSaved() throws Exception {
		// Starts with a city saved, so the location that arrives afterwards can only lead to the
		// switch question, not the first-run path.
		Showtime app = Device.showtime("chengdu", "成都市");
		Device.fix(app, 39.9, 116.4);
		// Device.dialog() skips progress dialogs, so this waits for the question itself.
		Device.until(() -> Device.dialog() != null);
		assertEquals("网络定位发现您身在北京市,是否从当前城市[成都市]切换到[北京市]?", Device.message());
		return app;
	}

	@Test
	public void anotherListedCitySwitchesOnYes() throws Exception {
		Showtime app = fixInBeijingWithChengduSaved();
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Device.until(() -> !Device.busy());
		assertEquals("我爱看电影-北京市", app.getTitle().toString());
	}

	@Test
	public void anotherListedCityStaysOnNotNow() throws Exception {
		Showtime app = fixInBeijingWithChengduSaved();
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("我爱看电影-成都市", app.getTitle().toString());
		// GlobalData.CITY is checked as well as the title, to show that declining leaves the
		// stored city, not only the screen, unchanged.
		assertEquals("成都市", GlobalData.CITY.getName());
	}

	@Test
	public void anUnlistedPlaceIsReportedAndTheUserPicks() throws Exception {
		Showtime app = firstRun();
		Device.fix(app, 29.6, 91.1);
		// The recorded entry puts the longitude before the latitude, the reverse of the order
		// passed to Device.fix. The wait also covers the backend receiving that record.
		Device.until(() -> Device.dialog() != null && BackendServer.MISSING_CITIES.contains("拉萨市 91.1 29.6"));
		assertEquals("对不起,我们尚未支持您所在的城市,本次请求已被记录,我们将尽快添加您的城市,请重新选择城市", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Device.started(app, ChooseCityActivity.class);
	}

	@Test
	public void aFailedLookupAsksTheUserToPick() throws Exception {
		Showtime app = firstRun();
		// Stopped before the location is sent, so the city lookup that follows fails.
		BackendServer.stop();
		Device.fix(app, 30.6, 104.1);
		Device.until(() -> Device.dialog() != null);
		assertEquals("网络定位无法确定您所在的城市,请从城市列表中选择", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Device.started(app, ChooseCityActivity.class);
	}

	@Test
	public void aDisabledProviderAsksTheUserToPick() throws Exception {
		Showtime app = firstRun();
		// Turning the provider off while the locating dialog shows is enough to raise the error;
		// no location is sent.
		shadowOf(app.LM).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Device.until(() -> Device.dialog() != null);
		assertEquals("网络定位无法启动,由于尚未设置默认城市,请从列表中选择您所在的城市", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Device.started(app, ChooseCityActivity.class);
	}

	@Test
	public void cancellingWithNoCityOffersToChooseAgainOrQuit() throws Exception {
		Showtime app = firstRun();
		// On the locating progress dialog, the positive button opens the city chooser instead of
		// waiting for a location.
		Device.press(DialogInterface.BUTTON_POSITIVE);
		ChooseCityActivity choose = Device.started(app, ChooseCityActivity.class);
		// Backing out without a pick leaves no city, which brings up the choose-again-or-quit
		// question. The first round answers yes, and the second round answers no, which must
		// finish the app.
		choose.onBackPressed();
		Device.returnTo(app, choose);
		assertEquals("您还没有选择城市，如果您放弃选择城市将会退出本程序。是否重新选择城市？", Device.message());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		choose = Device.started(app, ChooseCityActivity.class);
		choose.onBackPressed();
		Device.returnTo(app, choose);
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(app.isFinishing());
	}

	@Test
	public void aChosenCityIsSavedAndQueried() throws Exception {
		Showtime app = Device.showtime("chengdu", "成都市");
		// Menu item 1 opens ChooseCityActivity, and returnTo hands its result back as the system
		// would.
		Device.menu(app, 1);
		ChooseCityActivity choose = Device.started(app, ChooseCityActivity.class);
		Device.chooseCity(choose, "北京市");
		Device.returnTo(app, choose);
		Device.until(() -> !Device.busy());
		assertEquals("我爱看电影-北京市", app.getTitle().toString());
		// The city id is written to the app's prefs, so a later start reads it as the saved city.
		assertEquals("beijing", app.getSharedPreferences(Showtime.PREFS_NAME, 0).getString("cityId", null));
	}

	@Test
	public void closingSavesTheStateAndTheCityListForTheNextStart() throws Exception {
		Device.savedCity("chengdu", "成都市");
		// Builds the controller directly rather than through Device.showtime, because the test
		// needs it to pause, stop and destroy the activity.
		ActivityController<Showtime> first = Robolectric.buildActivity(Showtime.class).setup();
		Device.until(() -> !Device.busy());
		Device.menu(first.get(), 40, 42);
		Device.until(() -> !Device.busy());
		// Items 42 under 40 and 52 under 50 set the two flags that are checked in prefs below.
		Device.menu(first.get(), 50, 52);
		first.pause().stop().destroy();
		SharedPreferences prefs = first.get().getSharedPreferences(Showtime.PREFS_NAME, 0);
		// Waits for the city list key, which may be written after destroy returns.
		Device.until(() -> prefs.contains("Cities"));
		assertEquals("chengdu", prefs.getString("cityId", null));
		assertTrue(prefs.getBoolean("start_show_cinema_list", false));
		assertTrue(prefs.getBoolean("double_click", false));

		// Resets GlobalData but not the prefs. The next start must therefore get its city, flags
		// and city list from what the first run saved.
		Device.freshStart();
		// Kept before the restart so assertNotSame can show that the start replaced the province
		// list, not changed it in place.
		List<Province> builtIn = GlobalData.PROVINCES;
		Showtime next = Device.showtime();
		assertNotSame(builtIn, GlobalData.PROVINCES);
		// Index 7 is the eighth province. Its name and its count of 8 cities check that the saved
		// list was read back in order.
		assertEquals("广东", GlobalData.PROVINCES.get(7).getName());
		assertEquals(8, GlobalData.PROVINCES.get(7).getCityList().size());
		assertEquals("成都市的电影院", next.getTitle().toString());
		assertTrue(GlobalData.DOUBLE_CLICK);
	}
}
