package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sw.tools.Logout;
import com.sw.util.GlobalData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {
	@Before
	public void setUp() throws Exception {
		Device.freshStart();
		Device.savedCity("chengdu", "成都市");
	}

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
	}

	@Test
	public void helpAndAboutOpenTheirPages() throws Exception {
		Showtime app = Device.showtime();
		Device.menu(app, 4);
		InstructionActivity help = Device.started(app, InstructionActivity.class);
		assertEquals(help.getString(R.string.help), Device.text(help.findViewById(android.R.id.content)));

		Device.menu(app, 5);
		AboutUsActivity about = Device.started(app, AboutUsActivity.class);
		WebView page = about.findViewById(R.id.webview);
		assertEquals("http://movies.example/about/showtime", shadowOf(page).getLastLoadedUrl());

		GlobalData.ABOUT_OR_HELP = 0;
		InstructionActivity aboutText = Robolectric.buildActivity(InstructionActivity.class).setup().get();
		assertTrue(Device.text(aboutText.findViewById(android.R.id.content)).startsWith(app.getString(R.string.app_name)));
	}

	@Test
	public void exitAsksFirst() throws Exception {
		Showtime app = Device.showtime();
		Device.menu(app, 6);
		assertEquals("您确定要退出吗？", Device.message());
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(app.isFinishing());
		Device.menu(app, 6);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.isFinishing());
	}

	@Test
	public void exitFromTheShowTimesClosesShowtimeToo() throws Exception {
		ActivityController<Showtime> showtime = Robolectric.buildActivity(Showtime.class).setup();
		Device.until(() -> !Device.busy());
		MovieDetailActivity detail = Device.detail(showtime.get(), 0, 3);
		showtime.pause().stop();
		Device.menu(detail, 6);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		showtime.restart();
		assertTrue(showtime.get().isFinishing());
	}

	@Test
	public void backOnceWarnsAndTwiceQuits() throws Exception {
		Showtime app = Device.showtime();
		app.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("请再次点击返回键，即可退出", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(app.isFinishing());
	}

	@Test
	public void theLogGoesToTheConsoleOrToATimedLineInTheFile() throws Exception {
		new File("/sdcard").mkdirs();
		Logout.LOG_CONST = 0;
		Logout.d("控制台");
		assertEquals("控制台", ShadowLog.getLogsForTag("SW").get(0).msg);

		Logout.LOG_CONST = 1;
		Logout.d("文件");
		String log = new String(Files.readAllBytes(new File("/sdcard/log.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} 文件\n"));
	}
}
