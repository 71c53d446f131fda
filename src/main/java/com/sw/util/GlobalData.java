/*
 * Holds the app's shared runtime state as public static fields, which other classes read and write
 * directly: server URLs, the province and city tables, the chosen city, the film, cinema and
 * schedule collections, a movie icon cache and many UI flags. The static initializer fills
 * PROVINCES and CITIES with a built-in table. JsonConvertUtil.initProvinceData replaces that table
 * after it parses server JSON. QueryMovieThread reads FILM_VECTOR by position and stores
 * downloaded icons in MOVIE_ICONS.
 */
package com.sw.util;

import com.sw.model.Cinema;
import com.sw.model.City;
import com.sw.model.Movie;
import com.sw.model.MovieTimeSchedule;
import com.sw.model.Province;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class GlobalData {
	public static final int VERSION = 2;
	/**
	 * Not final, but each URL below is built from it only once, when the class is initialized, so
	 * assigning a new root later leaves those URLs on the old one.
	 */
	public static String ROOT_URL = "http://movies.example";	
	/**
	 * The comparator orders by Douban grade, highest first, but never returns 0 for equal grades, so
	 * equal-grade movies are all kept and contains() or remove() cannot find an element by
	 * equality.
	 */
	public static final TreeSet<Movie> FILMS = new TreeSet<Movie>(
			new Comparator<Movie>() {
				public int compare(Movie m1, Movie m2) {
					return m1.getDoubanGrade() >= m2.getDoubanGrade() ? -1 : (m1
							.getDoubanGrade() < m2.getDoubanGrade() ? 1 : 0);
				}
			});
	/**
	 * QueryMovieThread walks this vector by position and reports each icon with that position as
	 * icon_index, so reordering or replacing it while icons load changes which entry an icon is
	 * reported for.
	 */
	public static Vector<Movie> FILM_VECTOR = new Vector<Movie>();
	public static String COMPANY_URL = ROOT_URL + "/about/showtime";
	public static String DOUBAN_URL;
	public static String MOVIE_LIST_URL = ROOT_URL + "/film/no_pic_films/";
	public static String MOVIE_DETAIL_URL = ROOT_URL + "/schedule/gzip_schedules/";
	public static String SEND_CITY_INFORMATION_URL = ROOT_URL + "/city/add_miss_city/";
	public static String GET_CITY_JSON_URL = ROOT_URL + "/city/give_provice_city";
	public static String GET_CINEMA_LIST_URL = ROOT_URL + "/cinema/gzip_cinemas/";
	/**
	 * Starts as the four-letter string "null", not a null reference, so string methods called on
	 * it do not throw before a city is chosen.
	 */
	public static String CITY_NAME = "null";	
	public static City CITY = null;
	/*
	 * 选择城市后，仅供展示影院用的,结果不定(与CITY成功切换city时相同)
	 */
	public static City TEMP_CITY = null;
	/**
	 * Maps a city's display name, such as 成都市, to its City. initProvinceData clears it and refills
	 * it with the same City objects it places in PROVINCES.
	 */
	public static Hashtable<String, City> CITIES = new Hashtable<String, City>();
	// 省市列表
	public static List<Province> PROVINCES = new ArrayList<Province>();

	// 记录判断城市结果
	public static int SAME_CITY = 0;
	public static int DIFF_CITY = 1;
	public static int INIT_CITY = 2;
	public static int NO_CITY = -1;
	public static int CANT_LOCATE = -2;
	public static Vector<Cinema> CINEMAS = new Vector<Cinema>();	
	public static int SCHEDULE_SHOW_STYLE = 1;
	public static  boolean IS_LOCATION_CHANGED = false;
	public static  boolean FIRST_ENTER = true;
	/**
	 * Sorts schedules by show time, earliest first. When two times are equal, compare returns -1,
	 * so neither is treated as a duplicate and both stay in the set.
	 */
	public static TreeSet<MovieTimeSchedule> SCHEDULE_AS_TIME = new TreeSet<MovieTimeSchedule>(
			new Comparator<MovieTimeSchedule>() {
				public int compare(MovieTimeSchedule o1, MovieTimeSchedule o2) {
					return o1.getShowTime().after(o2.getShowTime()) ? 1 : -1;
				}

			});
	public static List<String> PHONE_NUMBER_LIST = new ArrayList<String>();
	public static boolean IS_RETURN_TO = false;
	public static String CINEMA_NAME = "";
	public static boolean IS_EXIT = false;
	public static String CINEMA_ADDRESS = "";
	public static String JSON_CITIES = "";	
	public static boolean IS_SELECT_CITY = false;
	public static int ABOUT_OR_HELP = 0;	
	public static int MOVIE_SHOW_STYLE = 0;
	public static boolean HIDE_GPS = false;
	    
	public static String CINEMA_ID = "";
	public static String FILM_TYPE_ID = "";	
	public static boolean START_SHOW_CINEMA_LIST = false;
	public static boolean GPS_DISABLE = false;
	public static boolean TIME_TO_EXIT = false;
	public static City PREVIOUS_CITY = null;
	public static boolean DOUBLE_CLICK = false;
	
	public static String GET_MOVIE_ICON_URL = ROOT_URL + "/film/film_pic/";
	/**
	 * Caches icon bytes by movie id. QueryMovieThread checks this map before downloading and
	 * stores each download, so a later run reuses icons already fetched.
	 */
	public static Map<Integer, byte[]> MOVIE_ICONS = new HashMap<Integer, byte[]>();
	static {
		// Builds the default table: 15 provinces with ids "1" to "15", each id used once, holding
		// 26 cities in all. They are added in listing order, not id order, so PROVINCES begins
		// with 四川 ("1") and then 北京 ("13"). Each city also goes into CITIES under its Chinese
		// name. Except for Beijing, which shares one instance, the map and the province list hold
		// separate City objects built from the same id and name.
		List<City> cList = new ArrayList<City>();
		cList.add(new City("chengdu", "成都市"));
		CITIES.put("成都市", new City("chengdu", "成都市"));
		PROVINCES.add(new Province("1", "四川", cList));

		cList = new ArrayList<City>();
		City city = new City("beijing", "北京市");
		cList.add(city);
		CITIES.put("北京市", city);
		PROVINCES.add(new Province("13", "北京", cList));

		cList = new ArrayList<City>();
		cList.add(new City("tianjin", "天津市"));
		CITIES.put("天津市", new City("tianjin", "天津市"));
		PROVINCES.add(new Province("11", "天津", cList));

		cList = new ArrayList<City>();
		cList.add(new City("shanghai", "上海市"));
		CITIES.put("上海市", new City("shanghai", "上海市"));
		PROVINCES.add(new Province("14", "上海", cList));

		cList = new ArrayList<City>();
		cList.add(new City("chongqing", "重庆市"));
		CITIES.put("重庆市", new City("chongqing", "重庆市"));
		PROVINCES.add(new Province("15", "重庆", cList));

		cList = new ArrayList<City>();
		cList.add(new City("wuhan", "武汉市"));
		CITIES.put("武汉市", new City("wuhan", "武汉市"));
		PROVINCES.add(new Province("12", "湖北", cList));

		cList = new ArrayList<City>();
		cList.add(new City("changchun", "长春市"));
		CITIES.put("长春市", new City("changchun", "长春市"));
		PROVINCES.add(new Province("2", "吉林", cList));

		cList = new ArrayList<City>();
		cList.add(new City("guangzhou", "广州市"));
		CITIES.put("广州市", new City("guangzhou", "广州市"));
		cList.add(new City("shenzhen", "深圳市"));
		CITIES.put("深圳市", new City("shenzhen", "深圳市"));
		cList.add(new City("zhuhai", "珠海市"));
		CITIES.put("珠海市", new City("zhuhai", "珠海市"));
		cList.add(new City("dongguan", "东莞市"));
		CITIES.put("东莞市", new City("dongguan", "东莞市"));
		cList.add(new City("foshan", "佛山市"));
		CITIES.put("佛山市", new City("foshan", "佛山市"));
		cList.add(new City("zhongshan", "中山市"));
		CITIES.put("中山市", new City("zhongshan", "中山市"));
		cList.add(new City("huizhou", "惠州市"));
		CITIES.put("惠州市", new City("huizhou", "惠州市"));
		cList.add(new City("zhanjiang", "湛江市"));
		CITIES.put("湛江市", new City("zhanjiang", "湛江市"));
		PROVINCES.add(new Province("3", "广东", cList));

		cList = new ArrayList<City>();
		cList.add(new City("shenyang", "沈阳市"));
		CITIES.put("沈阳市", new City("shenyang", "沈阳市"));
		cList.add(new City("dalian", "大连市"));
		CITIES.put("大连市", new City("dalian", "大连市"));
		PROVINCES.add(new Province("4", "辽宁", cList));

		cList = new ArrayList<City>();
		cList.add(new City("xiamen", "厦门市"));
		CITIES.put("厦门市", new City("xiamen", "厦门市"));
		PROVINCES.add(new Province("5", "福建", cList));

		cList = new ArrayList<City>();
		cList.add(new City("haikou", "海口市"));
		CITIES.put("海口市", new City("haikou", "海口市"));
		PROVINCES.add(new Province("6", "海南", cList));

		cList = new ArrayList<City>();
		cList.add(new City("jiaxing", "嘉兴市"));
		CITIES.put("嘉兴市", new City("jiaxing", "嘉兴市"));
		PROVINCES.add(new Province("7", "浙江", cList));

		cList = new ArrayList<City>();
		cList.add(new City("kunming", "昆明市"));
		CITIES.put("昆明市", new City("kunming", "昆明市"));
		PROVINCES.add(new Province("8", "云南", cList));

		cList = new ArrayList<City>();
		cList.add(new City("luoyang", "洛阳市"));
		CITIES.put("洛阳市", new City("luoyang", "洛阳市"));
		cList.add(new City("zhengzhou", "郑州市"));
		CITIES.put("郑州市", new City("zhengzhou", "郑州市"));
		PROVINCES.add(new Province("9", "河南", cList));

		cList = new ArrayList<City>();
		cList.add(new City("suzhou", "苏州市"));
		CITIES.put("苏州市", new City("suzhou", "苏州市"));
		cList.add(new City("nanjing", "南京市"));
		CITIES.put("南京市", new City("nanjing", "南京市"));
		cList.add(new City("xuzhou", "徐州市"));
		CITIES.put("徐州市", new City("xuzhou", "徐州市"));
		PROVINCES.add(new Province("10", "江苏", cList));

	}

}
