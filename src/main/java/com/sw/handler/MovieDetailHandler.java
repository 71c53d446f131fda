/*
 * Builds the showtime data for one movie and type in the current city, and in the current cinema
 * when one is chosen, and leaves the result in the static schedule field. Results are cached in
 * SCHEDULES_CACHE under the key city/cinema/movie/type, so a repeat request returns 0 without
 * fetching. Each fetched entry becomes a Cinema with its schedules. Each schedule accepted by
 * TimeUtils.compareToNow is also grouped by show time into MovieTimeSchedule entries, which pass
 * through the shared GlobalData.SCHEDULE_AS_TIME list.
 */
package com.sw.handler;

import android.app.ProgressDialog;

import com.sw.adapter.CinemaListAdapter;
import com.sw.model.Cinema;
import com.sw.model.MovieTimeSchedule;
import com.sw.model.Schedule;
import com.sw.model.ScheduleCache;
import com.sw.util.ConnHelper;
import com.sw.util.GlobalData;
import com.sw.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieDetailHandler {

	public static ScheduleCache schedule;
	public static Hashtable<String, ScheduleCache> SCHEDULES_CACHE = new Hashtable<String, ScheduleCache>();
	
	// Returns 0 on success, 1 on error, 2 when there is no schedule
	public static int parseMovieSchedule(ProgressDialog dialog, int movieId, String movieTypeId) {
		Hashtable<Date, List<Schedule>> hash = new Hashtable<Date, List<Schedule>>();
		List<Cinema> cinemaList = new ArrayList<Cinema>();
		String cinemaId = null;
		if(CinemaListAdapter.CURRENT_CINEMA != null){
			cinemaId = CinemaListAdapter.CURRENT_CINEMA.getId();
		}
		// With no current cinema, cinemaId is null and concatenates as the text null. For example,
		// city 1, movie 5 and type 2 give the key 1/null/5/2, and the request URL uses the same
		// text.
		schedule = SCHEDULES_CACHE.get(GlobalData.CITY.getId() + "/" + cinemaId +"/" + movieId + "/" + movieTypeId);
		if (schedule != null) {
			return 0;
		} else {
			try {
				boolean flag = ConnHelper.fetchingData(GlobalData.MOVIE_DETAIL_URL+GlobalData.CITY.getId()+"/"+cinemaId+"/"+movieId+"/"+movieTypeId);
				if(!flag){
					// TIME_OUT is passed up unchanged; any other fetch error gets the 037- prefix.
					if(!ConnHelper.ERROR_CODE.equals("TIME_OUT")){
						ConnHelper.ERROR_CODE = "037-"+ConnHelper.ERROR_CODE;
					}
					return 1;
				}
				
				if(ConnHelper.body == null){
					ConnHelper.ERROR_CODE = "038-Body数据为空";
					return 2;
				}
				if(flag){
					String jsonString = new String(ConnHelper.body);
					if(jsonString.equals("")){
						return 2;
					}else{
						JSONArray obj = new JSONArray(jsonString);
						int length = obj.length();
						if (length != 0) {
							for (int i = 0; i < length; i++) {
								JSONObject o = obj.getJSONObject(i);

								JSONArray schs = o.getJSONArray("schs");
								List<Schedule> schedules = new ArrayList<Schedule>();
								Cinema cinema = new Cinema(o.getString("id"), o
										.getString("name"),
										o.getString("tel"), schedules, o
												.getString("addr"));
								for (int k = 0; k < schs.length(); k++) {
									JSONObject schObj = schs.getJSONObject(k);
									String show_time = schObj.getString("time");
									Schedule sch = new Schedule(schObj
											.getString("price"), schObj
											.getString("memo"), o
											.getString("tel"), o
											.getString("name"),
											show_time, o.getString("addr"));
									
									
									// A schedule equal to one already listed for this cinema is
									// not added again, but it is still grouped by time below.
									if (!schedules.contains(sch))
										schedules.add(sch);
									if (TimeUtils.compareToNow(sch.getShowTime())) {
										if (!hash.containsKey(sch.getShowTime())) {
											List<Schedule> list = new ArrayList<Schedule>();
											list.add(sch);
											hash.put(sch.getShowTime(), list);
										} else {
											hash.get(sch.getShowTime()).add(sch);
										}
									}
								}
								cinemaList.add(cinema);
							}
							// Hashtable key order is unspecified, so the time groups are not
							// sorted by date here.
							for(Date date : hash.keySet()){
								GlobalData.SCHEDULE_AS_TIME.add(new MovieTimeSchedule(date, hash.get(date)));
							}
							
							MovieTimeSchedule[] movieTimeSchedules = new MovieTimeSchedule[0];
							// The shared list is copied into an array and then emptied, so the
							// next parse starts from an empty list.
							movieTimeSchedules = GlobalData.SCHEDULE_AS_TIME.toArray(movieTimeSchedules);
							GlobalData.SCHEDULE_AS_TIME.clear();
							schedule = new ScheduleCache(cinemaList, movieTimeSchedules);
							
							SCHEDULES_CACHE.put(
									GlobalData.CITY.getId() + "/" + cinemaId + "/" + movieId + "/" + movieTypeId,
									schedule);

							// The dialog is dismissed only on this fresh-parse success; cache hits
							// and the other returns leave it open.
							dialog.dismiss();
							return 0;
						} else {
							return 2;
						}
					}
				}else{
					return 1;
				}
			} catch (Exception e) {
				ConnHelper.ERROR_CODE="013"+e.getMessage();
				return 1;
			}

		}
	}
}
