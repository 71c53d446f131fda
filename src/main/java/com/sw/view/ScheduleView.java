/*
 * Builds a schedule block for a list in one of three shapes: a cinema heading with one table row
 * per show, a play-time heading with one row per cinema showing then, or a lone message line.
 * Three appendRow overloads lay out the rows, all sharing a first column (time or cinema), a price
 * column and a memo column. Clicks on a cinema heading or table, or on a cinema name in a time
 * row, copy the cinema's name, address and phone numbers into GlobalData. The click then opens
 * PhoneNumberChooseActivity or shows a no-contact dialog. The static currentCinema and
 * currentFocus hold one selected cinema across all instances.
 */
package com.sw.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sw.PhoneNumberChooseActivity;
import com.sw.R;
import com.sw.model.Cinema;
import com.sw.model.MovieTimeSchedule;
import com.sw.model.Schedule;
import com.sw.util.GlobalData;
import com.sw.util.TimeUtils;

import java.util.List;

public class ScheduleView extends LinearLayout {

	/**
	 * Shared by all instances, so selecting a cinema in one block turns off the highlight and
	 * selected flag set in any other block.
	 */
	public static Cinema currentCinema; 
	public static TableLayout currentFocus;
	
	private Context context;
	private TableLayout scheduleTable;
	private TextView cinemaName;
	private TextView playTime;
	private TextView hasNoScheduleInfo;

	/**
	 * Screen width in pixels, read by the cinema and play-time constructors and used for column
	 * widths; the message constructor leaves it at 0.
	 */
	private int screenWidth = 0;

	public ScheduleView(Context currentCtx, Cinema desc) {
		super(currentCtx);

		context = currentCtx;

		setOrientation(LinearLayout.VERTICAL);

		cinemaName = new TextView(currentCtx);
		// Enlarges the current text size by 6 pixels.
		cinemaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, cinemaName.getTextSize() + 6);
		cinemaName.setTextColor(getResources().getColor(R.color.orange));
		cinemaName.setText(desc.getName());
		cinemaName.setPadding(3, 10, 20, 10);
		addView(cinemaName);
		cinemaName.setTag(desc);
		// The heading and the table carry the same Cinema tag and listener, and the listener tells
		// them apart by view type.
		cinemaName.setOnClickListener(tableLayoutListener);

		screenWidth = currentCtx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		List<Schedule> schedules = desc.getSchedules();
		int size = schedules.size();
		// With no shows, scheduleTable is not created and only the heading is added.
		if (size > 0) {
			scheduleTable = new TableLayout(currentCtx);
			for (Schedule sch : schedules) {
				// When TimeUtils.compareToNow returns false the gray overdue row is used,
				// otherwise the regular white row.
				if (!TimeUtils.compareToNow(sch.getShowTime()))
					appendRow(scheduleTable, sch, true);
				else
					appendRow(scheduleTable, sch);
			}
			scheduleTable.setOnClickListener(tableLayoutListener);
			scheduleTable.setTag(desc);
			addView(scheduleTable,
					new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
		}
	}

	public ScheduleView(Context currentCtx, MovieTimeSchedule desc) {
		super(currentCtx);

		context = currentCtx;

		setOrientation(LinearLayout.VERTICAL);

		playTime = new TextView(currentCtx);
		playTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, playTime.getTextSize() + 6);
		playTime.setText(desc.getPlayTime());
		playTime.setTextColor(getResources().getColor(R.color.white));
		playTime.setPadding(3, 10, 20, 10);
		addView(playTime);

		screenWidth = currentCtx.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;

		List<Schedule> schedules = desc.getSchedules();
		int size = schedules.size();
		// In this constructor the table is created even with no shows, so
		// update(MovieTimeSchedule) has a table to refill.
		scheduleTable = new TableLayout(currentCtx);
		if (size > 0) {
			for (Schedule sch : schedules) {
				appendRow(scheduleTable, sch, 0);
			}
		}
		addView(scheduleTable,
				new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
	}

	/**
	 * Shows a single white text line; no heading or table is built.
	 */
	public ScheduleView(Context currentCtx, String desc) {
		super(currentCtx);

		context = currentCtx;

		hasNoScheduleInfo = new TextView(currentCtx);
		hasNoScheduleInfo.setTextColor(getResources().getColor(R.color.white));
		hasNoScheduleInfo.setText(desc);
		hasNoScheduleInfo.setPadding(3, 10, 20, 10);
		addView(hasNoScheduleInfo);
	}

	// Row of an upcoming show: time, price, memo
	private void appendRow(TableLayout table, Schedule schedule) {
		TableRow row = new TableRow(context);
		row.setWeightSum(10);

		TextView time = new TextView(context);
		time.setText(schedule.getPlayTime());
		time.setPadding(3, 3, 3, 3);
		time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		time.setTextColor(getResources().getColor(R.color.white));

		TextView price = new TextView(context);
		String priceStr = schedule.getPrice();
		// Missing, empty, "null" or "0" prices show as blank, and any other value gets a currency
		// suffix, so "35" is shown as 35 followed by that suffix.
		if (priceStr == null || priceStr.equals("null") || priceStr.equals("")
				|| priceStr.equals("0"))
			priceStr = "";
		else
			priceStr = schedule.getPrice() + "元";
		price.setText(priceStr);
		price.setGravity(Gravity.CENTER);
		price.setTextColor(getResources().getColor(R.color.white));

		TextView memo = new TextView(context);
		String strMemo = schedule.getMemo();
		// The memo must not be null here, since equals is called on it; "null" and empty both show
		// as blank.
		if (strMemo.equals("null") || strMemo.equals(""))
			strMemo = "";
		memo.setText(strMemo);
		memo.setPadding(3, 3, 3, 3);
		memo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		memo.setTextColor(getResources().getColor(R.color.white));

		// Fixed pixel widths are 40%, 20% and 40% of the screen; on a 480 px screen that is 192,
		// 96 and 192.
		row.addView(time, new TableRow.LayoutParams(screenWidth * 4 / 10,
				LayoutParams.WRAP_CONTENT, 3));
		row.addView(price, new TableRow.LayoutParams(screenWidth * 2 / 10,
				LayoutParams.WRAP_CONTENT, 3));
		row.addView(memo, new TableRow.LayoutParams(screenWidth * 4 / 10,
				LayoutParams.WRAP_CONTENT, 4));

		table.addView(row, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	// Row of a show listed by time: clickable cinema name, price, memo
	private void appendRow(TableLayout table, Schedule schedule, int isAsTime) {
		TableRow row = new TableRow(context);
		// The weights 3, 3 and 4 add up to the weight sum of 10.
		row.setWeightSum(10);
		
		TextView tvCinemaName = new TextView(context);
		tvCinemaName.setText(schedule.getCinemaName());
		tvCinemaName.setTextColor(getResources().getColor(R.color.orange));
		tvCinemaName.setPadding(3, 3, 3, 3);
		tvCinemaName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvCinemaName.setOnClickListener(ocl);
		tvCinemaName.setTag(schedule);

		TextView price = new TextView(context);
		String priceStr = schedule.getPrice();
		if (priceStr == null || priceStr.equals("null") || priceStr.equals("")
				|| priceStr.equals("0"))
			priceStr = "";
		else
			priceStr = schedule.getPrice() + "元";
		price.setText(priceStr);
		price.setPadding(3, 3, 3, 3);
		price.setGravity(Gravity.CENTER);
		price.setTextColor(getResources().getColor(R.color.white));

		TextView memo = new TextView(context);
		String strMemo = schedule.getMemo();
		if (strMemo.equals("null") || strMemo.equals(""))
			strMemo = "";
		memo.setText(strMemo);
		memo.setPadding(3, 3, 3, 3);
		memo.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		memo.setTextColor(getResources().getColor(R.color.white));

		row.addView(tvCinemaName, new TableRow.LayoutParams(screenWidth * 4 / 10,
				LayoutParams.WRAP_CONTENT, 3));
		row.addView(price, new TableRow.LayoutParams(screenWidth * 2 / 10,
				LayoutParams.WRAP_CONTENT, 3));
		row.addView(memo, new TableRow.LayoutParams(screenWidth * 4 / 10,
				LayoutParams.WRAP_CONTENT, 4));

		table.addView(row, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	// Row of a show that has already started, drawn in gray
	private void appendRow(TableLayout table, Schedule schedule,
			boolean isOverdue) {
		TableRow row = new TableRow(context);
		row.setWeightSum(10);

		TextView time = new TextView(context);
		time.setText(schedule.getPlayTime());
		time.setPadding(3, 3, 3, 3);
		time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		time.setTextColor(getResources().getColor(R.color.solid_gray));

		TextView price = new TextView(context);
		String priceStr = schedule.getPrice();
		if (priceStr == null || priceStr.equals("null") || priceStr.equals("")
				|| priceStr.equals("0"))
			priceStr = "";
		else
			priceStr = schedule.getPrice() + "元";
		price.setText(priceStr);
		price.setGravity(Gravity.CENTER);
		price.setTextColor(getResources().getColor(R.color.solid_gray));

		TextView memo = new TextView(context);
		String strMemo = schedule.getMemo();
		if (strMemo.equals("null") || strMemo.equals(""))
			strMemo = "";
		memo.setText(strMemo);
		memo.setPadding(3, 3, 3, 3);
		memo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		memo.setTextColor(getResources().getColor(R.color.solid_gray));

		row.addView(time, new TableRow.LayoutParams(screenWidth * 4 / 10,
				LayoutParams.WRAP_CONTENT, 3));
		row.addView(price, new TableRow.LayoutParams(screenWidth * 2 / 10,
				LayoutParams.WRAP_CONTENT, 3));
		row.addView(memo, new TableRow.LayoutParams(screenWidth * 4 / 10,
				LayoutParams.WRAP_CONTENT, 4));

		// Columns 0 and 2 may shrink, so long times or memos wrap instead of pushing the row past
		// the screen. The setting applies to the whole table and is set again for each overdue
		// row.
		table.setColumnShrinkable(0, true);
		table.setColumnShrinkable(2, true);
		table.addView(row, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Rebinds a reused cinema block. The heading is reset, old rows are removed and rows are
	 * rebuilt with the same overdue test as the constructor. The table background then follows the
	 * cinema's selected flag, so a recycled block shows the right highlight.
	 */
	public void update(Cinema desc) {
		cinemaName.setText(desc.getName());
		cinemaName.setTextColor(getResources().getColor(R.color.orange));
		cinemaName.setTag(desc);
		cinemaName.setOnClickListener(tableLayoutListener);

		scheduleTable.removeAllViews();
		List<Schedule> schedules = desc.getSchedules();
		int size = schedules.size();
		if (size > 0) {
			for (Schedule sch : schedules) {
				if (!TimeUtils.compareToNow(sch.getShowTime()))
					appendRow(scheduleTable, sch, true);
				else
					appendRow(scheduleTable, sch);
			}
			scheduleTable.setOnClickListener(tableLayoutListener);
			scheduleTable.setTag(desc);
		}
		
		if (desc.isSelected()) {
    		scheduleTable.setBackgroundResource(R.color.orange);
		}else{
			scheduleTable.setBackgroundResource(R.color.black);
		}
	}

	public void update(MovieTimeSchedule desc) {
		playTime.setText(desc.getPlayTime());
		playTime.setTextColor(getResources().getColor(R.color.white));

		// Old rows are removed first so rows from the previous time slot do not stay in the table.
		scheduleTable.removeAllViews();
		List<Schedule> schedules = desc.getSchedules();
		int size = schedules.size();
		if (size > 0) {
			for (Schedule sch : schedules) {
				appendRow(scheduleTable, sch, 0);
			}
		}
	}

	private OnClickListener tableLayoutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both the heading TextView and the table carry a Cinema tag, so the cast holds for
			// either source.
			Cinema cinema = (Cinema) v.getTag();
			// A click on the heading skips the double-click check and goes straight to the contact
			// lookup.
			if(v instanceof TextView){
				GlobalData.CINEMA_NAME = cinema.getName();
				GlobalData.CINEMA_ADDRESS = cinema.getAddress();
				
				initGlobalPhoneNumStringList(cinema.getTel());
				
				// An empty list, which an empty phone string gives, shows a non-cancelable dialog
				// with one dismiss button instead of opening the chooser.
				if(GlobalData.PHONE_NUMBER_LIST.size()==0){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("对不起，" + GlobalData.CINEMA_NAME + "暂时还没有联系方式！")
				     .setCancelable(false)
				     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				         @Override
						public void onClick(DialogInterface dialog, int id) {
				             dialog.dismiss();
				         }
				     });
					AlertDialog alert = builder.create();
					alert.show();
				}
				else{
					Intent intent = new Intent(context, PhoneNumberChooseActivity.class);
					context.startActivity(intent);
				}
			}
			else if(v instanceof TableLayout){
				// In double-click mode the first click selects the cinema, a second click opens its phone numbers
				if(GlobalData.DOUBLE_CLICK){
					// A second click on the already selected cinema runs the same contact lookup
					// as the heading path.
					if (cinema.isSelected()) {
						GlobalData.CINEMA_NAME = cinema.getName();
						GlobalData.CINEMA_ADDRESS = cinema.getAddress();
						initGlobalPhoneNumStringList(cinema.getTel());
						if(GlobalData.PHONE_NUMBER_LIST.size()==0){
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("对不起，" + GlobalData.CINEMA_NAME + "暂时还没有联系方式！")
						     .setCancelable(false)
						     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						         @Override
								public void onClick(DialogInterface dialog, int id) {
						             dialog.dismiss();
						         }
						     });
							AlertDialog alert = builder.create();
							alert.show();
						}
						else{
							Intent intent = new Intent(context, PhoneNumberChooseActivity.class);
							context.startActivity(intent);
						}
					}
					else{
						// On a first click, the previous highlight and selected flag are cleared
						// before this table and cinema become current, so these fields track one
						// highlighted cinema at a time.
						if(currentFocus!=null){
							currentFocus.setBackgroundResource(R.color.black);
						}
						if(currentCinema!=null){
							currentCinema.setSelected(false);
						}
						v.setBackgroundResource(R.color.orange);
						cinema.setSelected(true);
						currentCinema = cinema;
						currentFocus = (TableLayout)v;
					}
				}
				else{
					GlobalData.CINEMA_NAME = cinema.getName();
					GlobalData.CINEMA_ADDRESS = cinema.getAddress();
					initGlobalPhoneNumStringList(cinema.getTel());
					if(GlobalData.PHONE_NUMBER_LIST.size()==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("对不起，" + GlobalData.CINEMA_NAME + "暂时还没有联系方式！")
					     .setCancelable(false)
					     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					         @Override
							public void onClick(DialogInterface dialog, int id) {
					             dialog.dismiss();
					         }
					     });
						AlertDialog alert = builder.create();
						alert.show();
					}
					else{
						Intent intent = new Intent(context, PhoneNumberChooseActivity.class);
						context.startActivity(intent);
					}
				}
			}
		}
	};

	private OnClickListener ocl = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the cinema-name TextViews in time rows get this listener, each tagged with its
			// Schedule. Unlike the cinema path, this opens the chooser even when the number list
			// is empty.
			TextView tv = (TextView)v;
			Schedule schedule = (Schedule)tv.getTag();
			GlobalData.CINEMA_NAME = schedule.getCinemaName();
			GlobalData.CINEMA_ADDRESS = schedule.getAddress();
			initGlobalPhoneNumStringList(schedule.getCinemaPhoneNum());
			
			Intent intent = new Intent(context, PhoneNumberChooseActivity.class);
			context.startActivity(intent);
		}
	};

	// Splits the space-separated phone numbers into GlobalData.PHONE_NUMBER_LIST
	private void initGlobalPhoneNumStringList(String str) {
		// The list is cleared first so numbers from an earlier cinema never remain.
		GlobalData.PHONE_NUMBER_LIST.clear();
		if (!str.equals("")) {
			// Each space ends one number. "123 456" gives 123 and 456, a double space adds an
			// empty entry between them, and a trailing space adds an empty last entry. A string
			// with no space gives one entry, and an empty string leaves the list empty.
			int index = str.indexOf(" ");
			while (index != -1) {
				GlobalData.PHONE_NUMBER_LIST.add(str.substring(0, index));
				str = str.substring(index + 1);
				index = str.indexOf(" ");
			}
			GlobalData.PHONE_NUMBER_LIST.add(str);
		}
	}
}
