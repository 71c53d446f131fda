/*
 * Fills the shared TEMP_MOVIES vector with the movies for the current city, or for the current
 * cinema when one is selected. Per-cinema lists are cached in FILMS_CACHE under the key
 * city/cinema. A cache hit is copied into TEMP_MOVIES with no network call, while a miss or a
 * city-wide request fetches JSON through ConnHelper and parses each film with its types. After a
 * fetch, only a non-empty list for a selected cinema is cached, so city-wide lists are always
 * fetched again.
 */
package com.sw.handler;

import android.content.Context;

import com.sw.adapter.CinemaListAdapter;
import com.sw.model.Movie;
import com.sw.model.MovieType;
import com.sw.util.ConnHelper;
import com.sw.util.GlobalData;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListHandler {
	public static Hashtable<String, Vector<Movie>> FILMS_CACHE = new Hashtable<String, Vector<Movie>>();

	public static Vector<Movie> TEMP_MOVIES = new Vector<Movie>();

	//是否从缓存中读取到数据的标志，true表示是，false相反.
	private static boolean GET_CACHE_RESULT = false;
	
	// Returns 1 on success, 0 when there is no data, -1 on error
	public static int parseMovieList(Context context) {
		// TEMP_MOVIES is cleared first so earlier results never mix with this call's movies. An
		// error part way through parsing leaves the movies added before it.
		TEMP_MOVIES.clear();
		String url = "";
		try {
			//先查当前影院下有无电影列表信息缓存，有的话，直接赋值返回
			if(CinemaListAdapter.CURRENT_CINEMA != null){
				url = GlobalData.MOVIE_LIST_URL+GlobalData.CITY.getId()+"/"+CinemaListAdapter.CURRENT_CINEMA.getId();
				Vector<Movie> tempMovie = FILMS_CACHE.get(GlobalData.CITY.getId()+"/"+CinemaListAdapter.CURRENT_CINEMA.getId());	
				if(tempMovie == null){
					GET_CACHE_RESULT = false;
				}else{
					for(int i = 0; i<tempMovie.size(); i++){
						TEMP_MOVIES.add(tempMovie.elementAt(i));
					}
					GET_CACHE_RESULT = true;
					GlobalData.CINEMA_ID = CinemaListAdapter.CURRENT_CINEMA.getId();
					return 1;
				}
			}else{
				url = GlobalData.MOVIE_LIST_URL+GlobalData.CITY.getId();
				GET_CACHE_RESULT = false;
			}
			
			//如果上面的都失败了，那么去网络请求电影列表信息
			boolean flag = ConnHelper.fetchingData(url);
			//网络请求连接失败
			if(!flag){
				if(!ConnHelper.ERROR_CODE.equals("TIME_OUT")){
					// TIME_OUT stays unprefixed; any other fetch error gets the 017- prefix.
					ConnHelper.ERROR_CODE = "017-"+ConnHelper.ERROR_CODE;
				}
				return -1;
			}else{
				if(ConnHelper.body == null){
					ConnHelper.ERROR_CODE = "018-Body数据为空";
					return 0;
				}
				
				String jsonString = new String(ConnHelper.body, "UTF-8");

				JSONArray obj = new JSONArray(jsonString);
				Vector<Movie> temp = new Vector<Movie>();

				for (int i = 0; i < obj.length(); i++) {
					String id;
					String name;
					String doubancomments;
					String introduction; 
					String actor;
					String from;
					String film_type;
					String dbPoint;
					String doubanUrl;

					// Each element is itself an array. Index 0 holds an object whose film entry
					// carries the movie fields, and index 1 holds the list of its types.
					JSONArray jsonArray = obj.getJSONArray(i);
					JSONObject movieObj = jsonArray.getJSONObject(0).getJSONObject("film");
					
					id = movieObj.getString("id");
					name = movieObj.getString("name");
					doubancomments = movieObj.getString("comment");
					introduction=movieObj.getString("introduction");
					actor=movieObj.getString("actor");
					from=movieObj.getString("from");
					film_type=movieObj.getString("film_type");
					dbPoint = movieObj.getString("db_point");
					doubanUrl = movieObj.getString("douban_url");
					
					Movie movie = new Movie(id, name, doubancomments, introduction, from, actor, film_type,
							dbPoint, doubanUrl, null);

					JSONArray types = jsonArray.getJSONArray(1);
					// setMovieType is called only when at least one type is listed.
					if (types.length() > 0) {
						Vector<MovieType> movieTypeVector = new Vector<MovieType>();
						movie.setMovieType(movieTypeVector);
						for (int j = 0; j < types.length(); j++) {
							JSONObject typeObj = types.getJSONObject(j);
							movieTypeVector.add(new MovieType(typeObj
									.getString("id"), typeObj
									.getString("name")));
						}
					}
					temp.add(movie);
					// Each movie goes into TEMP_MOVIES and into temp, the vector that may be
					// cached below.
					TEMP_MOVIES.add(movie);
					
				}
				
				if(CinemaListAdapter.CURRENT_CINEMA != null){
					// Records which cinema the latest list belongs to, as cache hits do.
					GlobalData.CINEMA_ID = CinemaListAdapter.CURRENT_CINEMA.getId();
				}
				
				// An empty array returns 0 without caching and without setting an error code.
				if(temp.size() == 0){
					return 0;
				}else{
					if(CinemaListAdapter.CURRENT_CINEMA != null){
						FILMS_CACHE.put(GlobalData.CITY.getId()+"/"+CinemaListAdapter.CURRENT_CINEMA.getId(), temp);
					}
					return 1;
				}
			}
		}catch(IOException ioe){
			ConnHelper.ERROR_CODE = "003-"+ioe.getMessage();
			return -1;
		}
		catch (JSONException e) {
			ConnHelper.ERROR_CODE = "004-"+e.getMessage();
			return -1;
		} catch (Exception e) {
			ConnHelper.ERROR_CODE = "005-"+e.getMessage();
			return -1;
		}
	}
}
