/*
 * Lists the schedule held in MovieDetailHandler.schedule, one row per cinema when
 * GlobalData.SCHEDULE_SHOW_STYLE is 0, otherwise one row per show time. An empty list is shown as
 * a single message row. getCount records that case in hasSchedule, so getView relies on getCount
 * having run first. The constructor also clears cinema selection and ScheduleView's static focus.
 */
package com.sw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sw.handler.MovieDetailHandler;
import com.sw.model.Cinema;
import com.sw.model.MovieTimeSchedule;
import com.sw.util.GlobalData;
import com.sw.view.ScheduleView;

import java.util.List;
import java.util.Vector;

public class ScheduleListAdapter extends BaseAdapter {
	private Context mContext;
	private boolean hasSchedule = true;
	private Vector<MovieTimeSchedule> mts = null;
	
	public ScheduleListAdapter(Context ctx) {
		mContext = ctx;
		// The time-ordered list is read once here, while the cinema list is fetched from the
		// schedule on every call.
		mts = MovieDetailHandler.schedule.getOrderedMts();
		clearFocus();

	}

	public int getCount() {
		int size = 0;
		if (GlobalData.SCHEDULE_SHOW_STYLE == 0) {
			size = MovieDetailHandler.schedule.getOrderedCinema().size();
		} else {
			size = mts.size();
		}
		// Zero rows become one, so the list still shows a message. For example, a style-1 schedule
		// with no show times gives a count of 1 and the message row.
		if (size == 0) {
			hasSchedule = false;
			size = 1;
		}
		return size;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The message row is always built new, and the recycled view is ignored.
		if (!hasSchedule) {
			ScheduleView sv = null;
			if (GlobalData.SCHEDULE_SHOW_STYLE == 0) {
				sv = new ScheduleView(mContext, "暂时没有上映的场次");
			} else {
				sv = new ScheduleView(mContext,
						"对不起，该电影没有晚于当前时间上映的场次,请选择\"按影院显示\"查看更多");
			}
			return sv;
		}
		ScheduleView sv = null;
		if (convertView == null) {
			if (GlobalData.SCHEDULE_SHOW_STYLE == 0) {

				Cinema cinema = MovieDetailHandler.schedule.getOrderedCinema()
						.get(position);
				sv = new ScheduleView(mContext, cinema);

			} else {
				sv = new ScheduleView(mContext, mts.get(position));
			}
		} else {
			// A recycled view is assumed to be a ScheduleView and is refilled with update for the
			// row's cinema or show time.
			if (GlobalData.SCHEDULE_SHOW_STYLE == 0) {
				sv = (ScheduleView) convertView;
				Cinema cinema = MovieDetailHandler.schedule.getOrderedCinema()
						.get(position);
				sv.update(cinema);
			} else {
				sv = (ScheduleView) convertView;
				MovieTimeSchedule movieTimeSchedule = mts.get(position);
				sv.update(movieTimeSchedule);
			}
		}
		return sv;
	}

	/**
	 * Unselects every cinema and drops ScheduleView's static focus, so no highlight carries over
	 * from an earlier schedule.
	 */
	private void clearFocus() {
		List<Cinema> cinemas = MovieDetailHandler.schedule.getOrderedCinema();
		for (int i = 0; i < cinemas.size(); i++) {
			cinemas.get(i).setSelected(false);
		}
		ScheduleView.currentFocus = null;
		ScheduleView.currentCinema = null;
	}
}
