package com.sw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {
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
	public void aCinemasNameOpensItsNumbersAndANumberDials() throws Exception {
		MovieDetailActivity detail = Device.detail(app, 0, 3);
		Device.menu(detail, 20, 21);
		((ViewGroup) Device.row(detail.getListView(), 0)).getChildAt(0).performClick();
		PhoneNumberChooseActivity phone = Device.started(detail, PhoneNumberChooseActivity.class);
		assertEquals("太平洋电影城", phone.getTitle().toString());
		assertEquals("成都市锦江区春熙路1号", ((TextView) phone.findViewById(R.id.address)).getText().toString());
		ListView numbers = phone.findViewById(R.id.phonenumberslist);
		assertEquals("订票电话 ：;028-86661234;028-86665678;", Device.rows(numbers));
		Device.row(numbers, 2).performClick();
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-86665678", call.getDataString());
	}

	@Test
	public void aShowTableOrACinemaInTheListByTimeOpensTheNumbersToo() throws Exception {
		MovieDetailActivity detail = Device.detail(app, 0, 3);
		ViewGroup show = (ViewGroup) ((ViewGroup) Device.row(detail.getListView(), 0)).getChildAt(1);
		((TableRow) show.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("峨眉电影城", Device.started(detail, PhoneNumberChooseActivity.class).getTitle().toString());

		Device.menu(detail, 20, 21);
		((ViewGroup) Device.row(detail.getListView(), 1)).getChildAt(1).performClick();
		assertEquals("峨眉电影城", Device.started(detail, PhoneNumberChooseActivity.class).getTitle().toString());
	}

	@Test
	public void aCinemaWithNoNumberSaysSo() throws Exception {
		MovieDetailActivity detail = Device.detail(app, 1, -1);
		Device.menu(detail, 20, 21);
		((ViewGroup) Device.row(detail.getListView(), 1)).getChildAt(0).performClick();
		assertEquals("对不起，星光影院暂时还没有联系方式！", Device.message());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
