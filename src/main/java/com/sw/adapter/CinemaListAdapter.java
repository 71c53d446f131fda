/*
 * Adapts the shared GlobalData.CINEMAS list to CinemaView rows and turns taps into a movie query
 * for the tapped cinema. Selection state lives in static fields, so it is shared by every instance
 * and outlives the adapter. When GlobalData.DOUBLE_CLICK is set, the first tap highlights a cinema
 * and a second tap on it starts the query. Otherwise one tap queries. The context must be a
 * Showtime, because the click handler casts it to start the query.
 */
package com.sw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sw.R;
import com.sw.Showtime;
import com.sw.model.Cinema;
import com.sw.util.GlobalData;
import com.sw.util.QueryMovieThread;
import com.sw.view.CinemaView;

public class CinemaListAdapter extends BaseAdapter {
	public static Cinema currentCinema;
	public static CinemaView currentFocus;
	private Context currentCtx;
	public static Cinema CURRENT_CINEMA;
	public static int SELECTED_INDEX;
	
	/**
	 * Marks the cinema list as showing and unselects every cinema, so a selection left from an
	 * earlier list can't make the first tap run a query.
	 */
	public CinemaListAdapter(Context ctx) {
		currentCtx = ctx;
		GlobalData.START_SHOW_CINEMA_LIST=true;
		clearFocus();
	}
	public int getCount() {
		return GlobalData.CINEMAS.size();
	}

	public Object getItem(int position) {
		return GlobalData.CINEMAS.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup arg2) {
		// A recycled row is refilled with update rather than rebuilt, so only rows the list hasn't
		// handed back are newly built.
		CinemaView cv = (CinemaView) convertView;
		Cinema cinema=GlobalData.CINEMAS.elementAt(position);
		if (convertView == null) {
			cv = new CinemaView(currentCtx, cinema);
		} else {
			cv.update(cinema);
		}
		cv.setOnClickListener(ocl);
		cv.setPadding(10, 10, 5, 10);
		return cv;
	}

	private View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			// Sets the STOP flag on QueryMovieThread before any new query or selection change.
			QueryMovieThread.STOP=true;
			CinemaView cv=(CinemaView)v;
			Cinema c=(Cinema)cv.getTag();
			// Selected cinemas need a second tap. The previous cinema is unselected, and the
			// previous view is unhighlighted and turned black, before the new one is marked
			// orange.
			if(GlobalData.DOUBLE_CLICK)
			{
				if(c.isSelected())
				{
					CURRENT_CINEMA=c;
					((Showtime)currentCtx).startQueryCinemaMoviesProcess();
				}else{
					if(currentCinema!=null)
					{
						currentCinema.setSelected(false);
					}
					if(currentFocus!=null)
					{
						currentFocus.setUnfocused();
						currentFocus.setBackgroundResource(R.color.black);
					}
					c.setSelected(true);
					cv.setBackgroundResource(R.color.orange);
					cv.setFocused(c);
					currentCinema=c;
					currentFocus=cv;
					
				}
			}else{
				// The query reads the chosen cinema from the static CURRENT_CINEMA, so it is set
				// before the call.
				CURRENT_CINEMA=c;
				((Showtime)currentCtx).startQueryCinemaMoviesProcess();
			}

			
		}
	};

	public void clearFocus() {
		for(int i=0;i<GlobalData.CINEMAS.size();i++)
		{
			GlobalData.CINEMAS.elementAt(i).setSelected(false);
		}
	}
}
