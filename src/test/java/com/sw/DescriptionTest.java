/*
 * Robolectric tests of MovieDescActivity, which opens from a film's poster or name on the
 * show-times screen. The tests check its poster, text, score colour and the Douban link's browser
 * intent, and how it looks for a film with no score, link or poster. Setup waits until the posters
 * for films 1 and 3 are loaded, so the description can show a loaded bitmap.
 */
package com.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {
	private Showtime app;

	@Before
	public void setUp() throws Exception {
		Device.freshStart();
		app = Device.showtime("chengdu", "成都市");
		FilmsTest.postersShown(app, 1, 3);
	}

	@After
	public void tearDown() throws Exception {
		Device.appThreadsEnd();
	}

	private static String text(MovieDescActivity desc, int id) {
		// Fails with ClassCastException if the id is not a TextView and with NullPointerException
		// if it is absent.
		return ((TextView) desc.findViewById(id)).getText().toString();
	}

	@Test
	public void thePosterOrTheTextOpensTheDescriptionAndDoubanInTheBrowser() throws Exception {
		// Row 0 asks for a film type, so item 3 is picked before the show times open.
		MovieDetailActivity detail = Device.detail(app, 0, 3);
		detail.findViewById(R.id.icon).performClick();
		MovieDescActivity desc = Device.started(detail, MovieDescActivity.class);
		assertEquals("星际旅人", desc.getTitle().toString());
		// A width of 60 is the one the list checks for loaded posters, so the same image reaches
		// the description screen.
		assertEquals(60, ((BitmapDrawable) ((ImageView) desc.findViewById(R.id.movieicon)).getDrawable()).getBitmap().getWidth());
		assertEquals("《星际旅人》\n主演:王明 李华\n产地:美国\n影片类型:科幻/冒险", text(desc, R.id.moviedesc));
		assertEquals("8.6", text(desc, R.id.score));
		// This 8.6 score gets solid_red, the same colour that FilmsTest expects for the first
		// row's score.
		assertEquals(desc.getResources().getColor(R.color.solid_red), ((TextView) desc.findViewById(R.id.score)).getCurrentTextColor());
		assertEquals("一支探险队穿过虫洞寻找新的家园。\n父女之间跨越时空的约定，成为他们坚持下去的理由。", text(desc, R.id.movieintroduction));
		desc.findViewById(R.id.moviedburl).performClick();
		Intent browser = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://movie.douban.example/subject/1/", browser.getDataString());
		// The first intent names the stock browser package explicitly.
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
		// A device without the stock browser opens the link in the browser it has.
		ComponentName other = new ComponentName("org.other.browser", "org.other.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(desc.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(desc.getPackageManager()).addIntentFilterForActivity(other, web);
		// With this set, Robolectric only starts intents that resolve to a registered activity.
		// The other browser is registered just before for http VIEW intents.
		shadowOf(desc.getApplication()).checkActivities(true);
		desc.findViewById(R.id.moviedburl).performClick();
		browser = shadowOf(desc).getNextStartedActivity();
		assertEquals("http://movie.douban.example/subject/1/", browser.getDataString());
		// The second intent has no component, so the system's resolution picks the registered
		// browser.
		assertNull(browser.getComponent());

		// The film name is the second way into the description screen, besides the poster.
		detail.findViewById(R.id.name).performClick();
		Device.started(detail, MovieDescActivity.class);
	}

	@Test
	public void noScoreHasNoScoreRowAndNoLinkNoButton() throws Exception {
		// Item -1 makes Device.detail skip the type dialog, because this film does not ask for
		// one.
		MovieDetailActivity detail = Device.detail(app, 1, -1);
		detail.findViewById(R.id.name).performClick();
		MovieDescActivity desc = Device.started(detail, MovieDescActivity.class);
		// Null rather than hidden: the score row is not in the view tree at all for this film.
		assertNull(desc.findViewById(R.id.scorelayout));
		// The button keeps its space but is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, ((Button) desc.findViewById(R.id.moviedburl)).getVisibility());
		assertEquals(R.drawable.nophoto, shadowOf(((ImageView) desc.findViewById(R.id.movieicon)).getDrawable()).getCreatedFromResId());
	}
}
