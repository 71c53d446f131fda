/*
 * Main list screen of a film showtime app. On create it restores the saved city from shared
 * preferences and queries at once, or with no saved city it waits for network location to find
 * one. Film and cinema queries run on background threads and report through updateMainScreenHandle
 * and cinemaListHandler. Those handlers swap the list adapter between films and cinemas, or show a
 * no-results text view, and fall back to the previous city on failure. Film icons arrive one per
 * message through movieIconHandler. Most state lives in static fields of GlobalData and the
 * adapters, and onDestroy writes user choices back to preferences and resets those fields.
 */
package com.sw;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.sw.adapter.CinemaListAdapter;
import com.sw.adapter.MovieListAdapter;
import com.sw.handler.MovieDetailHandler;
import com.sw.handler.MovieListHandler;
import com.sw.model.City;
import com.sw.util.CityLocator;
import com.sw.util.ConnHelper;
import com.sw.util.GetCityJsonThread;
import com.sw.util.GetMovieIconsThread;
import com.sw.util.GlobalData;
import com.sw.util.JsonConvertUtil;
import com.sw.util.QueryCinemaThread;
import com.sw.util.QueryMovieThread;

import java.util.concurrent.FutureTask;

public class Showtime extends ListActivity implements LocationListener {

	/**
	 * Menu.FIRST is used as the group id inside all three submenus; each submenu makes its own
	 * group single-choice, so the shared id does not link them.
	 */
	private static int MENU_GROUP_DISPLAY = Menu.FIRST;
	/**
	 * Progress dialog for the running query. Both result handlers dismiss it first, so a result
	 * message must only arrive after a start method has assigned it.
	 */
	private ProgressDialog onHoldDialog = null;
	public static String PREFS_NAME = "Showtime";
	/**
	 * Non-null only while the layout shows the no-results text instead of the list. Every path
	 * that restores the list checks it, removes it, re-adds the ListView and nulls it.
	 */
	private TextView noMovieInfo;
	/**
	 * Shown while waiting for the first location fix when no city is set; the location callbacks
	 * dismiss it.
	 */
	private ProgressDialog gpsDialog= null;
	public LocationManager LM;

	private MovieListAdapter movieListAdapter;

	/**
	 * Static and replaced on every film query, so it always refers to the most recently started
	 * QueryMovieThread.
	 */
	public static QueryMovieThread queryMovieThread;
	private RelativeLayout layout;
	private SharedPreferences settings;
	/**
	 * One editor, opened in onCreate and reused for every write; changes persist only at the
	 * commit calls in onActivityResult and onDestroy.
	 */
	private SharedPreferences.Editor editor;

	private int index=0;
	
	private FutureTask getMovieIconTask;
	
	/**
	 * Receives one icon per message, with "icon_index" pointing into GlobalData.FILM_VECTOR. For
	 * example, index 3 with bytes decodes a bitmap for row 3, and index 3 without bytes gives row
	 * 3 a null icon. The index must be inside FILM_VECTOR or elementAt throws.
	 */
	private Handler movieIconHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("icon_data");
			int index = msg.getData().getInt("icon_index");
			// The film is flagged as updated in both branches, so a film whose icon came back
			// empty is marked as well.
			GlobalData.FILM_VECTOR.elementAt(index).setUpdatedIcon(true);
			if (data != null) {
				// decodeByteArray returns null for bytes it cannot decode, so the adapter then
				// gets null just as in the else branch.
				Bitmap smallBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				movieListAdapter.updateMovieIcon(index, smallBitmap);
			} else {
				movieListAdapter.updateMovieIcon(index, null);
			}
		}
	};

	/**
	 * Handles the film query outcome in "result": 1 means films were found, 0 means none, -1 means
	 * a network error, and any other value shows a toast. A missing key reads as 0 and lands in
	 * the no-films case.
	 */
	public Handler updateMainScreenHandle = new Handler() {
		public void handleMessage(Message msg) {
			onHoldDialog.dismiss();
			int res = msg.getData().getInt("result");
			switch (res) {
			case 1:
				// Recording the city only on success (or an empty result) gives the -1 case a last
				// good city to fall back to.
				GlobalData.PREVIOUS_CITY=GlobalData.CITY;
				// The previous result may have replaced the list with the no-results text, so the
				// ListView goes back in before an adapter is attached.
				if (noMovieInfo != null) {
					layout.removeView(noMovieInfo);
					noMovieInfo=null;
					layout.addView(getListView());
				}
				// FILM_VECTOR is cleared and refilled from MovieListHandler.TEMP_MOVIES before the
				// new adapter is built.
				GlobalData.FILM_VECTOR.clear();
				GlobalData.FILM_VECTOR.addAll(MovieListHandler.TEMP_MOVIES);
				if(CinemaListAdapter.CURRENT_CINEMA!=null){//判断是否为影院中的电影
					setTitle(CinemaListAdapter.CURRENT_CINEMA.getName());
				}else {
					setTitle("我爱看电影-"+GlobalData.CITY_NAME);
				}
				movieListAdapter = new MovieListAdapter(Showtime.this);
				setListAdapter(movieListAdapter);
				if(GlobalData.FIRST_ENTER){
					GlobalData.FIRST_ENTER=false;
				}
				// Set only after the new adapter is installed.
				QueryMovieThread.ADAPTER_READY=true;			
				break;
			case -1:
				// 查询失败时换回上一次选择的城市
				
				if(GlobalData.PREVIOUS_CITY != null) {
					GlobalData.CITY=GlobalData.PREVIOUS_CITY;
					GlobalData.CITY_NAME=GlobalData.PREVIOUS_CITY.getName();
				}
				ListAdapter adapter =getListAdapter();
				if(adapter instanceof CinemaListAdapter){
					GlobalData.START_SHOW_CINEMA_LIST=true;
				}else if(adapter instanceof MovieListAdapter){
					if(GlobalData.IS_SELECT_CITY){
						GlobalData.IS_SELECT_CITY=false;
						GlobalData.START_SHOW_CINEMA_LIST=false;
					}else {
						GlobalData.START_SHOW_CINEMA_LIST=true;
					}
						
				}
				if(CinemaListAdapter.CURRENT_CINEMA!=null){
					GlobalData.START_SHOW_CINEMA_LIST=true;
				}
				CinemaListAdapter.CURRENT_CINEMA=null;
				// A timeout code is reset to empty after it is shown; any other code is put into
				// the message and left as it is.
				if (ConnHelper.ERROR_CODE.equals("TIME_OUT")) {
					showExceptionDialog("对不起，网络连接超时，请重试。");
					ConnHelper.ERROR_CODE="";
				} else {
					showExceptionDialog("对不起，网络连接错误。错误代码为"
							+ ConnHelper.ERROR_CODE);
				}
				
				break;
			case 0:
				// An empty result still counts as success for PREVIOUS_CITY; only the -1 case
				// rolls the city back.
				GlobalData.PREVIOUS_CITY=GlobalData.CITY;
				GlobalData.FILM_VECTOR.clear();
				noMovieInfo = new TextView(Showtime.this);
				//判断是否为影院中的电影
				if(CinemaListAdapter.CURRENT_CINEMA!=null){
					setTitle(CinemaListAdapter.CURRENT_CINEMA.getName());
					noMovieInfo.setText("对不起，"+CinemaListAdapter.CURRENT_CINEMA.getName()+"暂时没有即将上映的电影，可能我们正在更新，请稍后再试。");
				}else {
					setTitle("我爱看电影-"+GlobalData.CITY_NAME);
					noMovieInfo.setText("对不起，"+GlobalData.CITY_NAME+"暂时没有即将上映的电影，可能我们正在更新，请稍后再试。");
				}
				noMovieInfo.setTextColor(getResources().getColor(R.color.white));
				// removeAllViews also takes out the ListView, which is why the success paths
				// re-add getListView().
				layout.removeAllViews();
				layout.addView(noMovieInfo);
				if(GlobalData.FIRST_ENTER){
					GlobalData.FIRST_ENTER=false;
				}
				
				break;
			default:
				Toast.makeText(Showtime.this,
						"对不起，网络中断，请重试。", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Same result codes as the film handler, but case 1 installs a CinemaListAdapter. In case -1,
	 * a failed query from the film list gives true after a city choice and false otherwise.
	 */
	public Handler cinemaListHandler = new Handler() {
		public void handleMessage(Message msg) {
			onHoldDialog.dismiss();
			int res = msg.getData().getInt("result");
			switch (res) {
			case 1:
				GlobalData.PREVIOUS_CITY= GlobalData.CITY;
				if (noMovieInfo != null) {
					layout.removeView(noMovieInfo);
					noMovieInfo=null;
					layout.addView(getListView());
				}
				setTitle(GlobalData.CITY_NAME + "的电影院");
				setListAdapter(new CinemaListAdapter(Showtime.this));
				if(GlobalData.FIRST_ENTER){
					GlobalData.FIRST_ENTER=false;
				}
				break;
			case -1:
				if(GlobalData.PREVIOUS_CITY != null) {
					GlobalData.CITY=GlobalData.PREVIOUS_CITY;
					GlobalData.CITY_NAME=GlobalData.PREVIOUS_CITY.getName();
				}
				ListAdapter adapter =getListAdapter();
				if(adapter instanceof CinemaListAdapter){
					GlobalData.START_SHOW_CINEMA_LIST=true;
				}else if(adapter instanceof MovieListAdapter){
					if(GlobalData.IS_SELECT_CITY){
						GlobalData.IS_SELECT_CITY=false;
						GlobalData.START_SHOW_CINEMA_LIST=true;
					}else {
						GlobalData.START_SHOW_CINEMA_LIST=false;
					}
						
				}
				
				if (ConnHelper.ERROR_CODE.equals("TIME_OUT")) {
					showExceptionDialog("对不起，网络连接超时，请重试。");
					ConnHelper.ERROR_CODE="";
				} else {
					showExceptionDialog("对不起，网络连接错误。错误代码为"
							+ ConnHelper.ERROR_CODE);
				}
				
				break;
			case 0:
				// As with films, an empty cinema result still becomes the fallback city;
				// GlobalData.CINEMAS was already cleared by startQueryProcess.
				GlobalData.PREVIOUS_CITY= GlobalData.CITY;
				setTitle(GlobalData.CITY_NAME + "的电影院");
				noMovieInfo = new TextView(Showtime.this);
				noMovieInfo.setText("对不起，"+GlobalData.CITY_NAME+"暂时没有电影院，可能我们正在更新，请稍后再试。");
				noMovieInfo.setTextColor(getResources().getColor(R.color.white));
				layout.removeAllViews();
				layout.addView(noMovieInfo);
				if(GlobalData.FIRST_ENTER){
					GlobalData.FIRST_ENTER=false;
				}
				break;
			default:
				Toast.makeText(Showtime.this, "对不起，网络中断。",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * FutureTask wrapped around the current query runnable. Both start methods check it and cancel
	 * it before starting another query.
	 */
	private FutureTask futureTask;

	

	/**
	 * Result of ChooseCityActivity, which every caller starts with request code 0. On OK,
	 * GlobalData.CITY must be non-null here, because its id and name are saved and committed at
	 * once. Cached schedules are cleared before the new query so the new city does not show the
	 * old city's schedules.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {// 按了“确定”
			// 用户选择了其他城市
			editor.putString("cityId", GlobalData.CITY.getId());
			editor.putString("cityName", GlobalData.CITY.getName());
			
			editor.commit();
			MovieDetailHandler.SCHEDULES_CACHE.clear();
			// 重新查询
			startQueryProcess();
		} else {// 按了“取消”
			
			// "null" is the string default stored when no city has ever been saved. Cancelling
			// with no city re-enables the location dialog and forces the user to choose a city or
			// exit; cancelling with a city set does nothing.
			if (GlobalData.CITY_NAME.equals("null")) {
				// 应用程序默认城市未定
				GlobalData.HIDE_GPS = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
						.setMessage(
								"您还没有选择城市，如果您放弃选择城市将会退出本程序。是否重新选择城市？")
						.setCancelable(false)
						.setPositiveButton("是的",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent intent = new Intent(Showtime.this,
												ChooseCityActivity.class);
										startActivityForResult(intent, 0);
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// IS_EXIT is set elsewhere, and returning to this activity while it holds closes the
		// activity; onDestroy resets the flag.
		if(GlobalData.IS_EXIT){
			finish();
		}
	}

	/**
	 * Shown when location reports a city different from the current one. Confirming copies
	 * TEMP_CITY into CITY only when a city is already set, then queries either way; "not now"
	 * leaves everything unchanged.
	 */
	private void changeCityAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(
				"好的", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 判断应用程序默认城市是否已经设置
						if (!GlobalData.CITY_NAME.equals("null")) {
							GlobalData.CITY = GlobalData.TEMP_CITY;
							GlobalData.CITY_NAME = GlobalData.CITY.getName();
						}
						// 重新查询
						startQueryProcess();
					}
					
				}).setNegativeButton("暂不", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Not cancelable and has a single button, so the only way out is the city chooser.
	 */
	private void selectCityAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent = new Intent(Showtime.this,
								ChooseCityActivity.class);
						startActivityForResult(intent, 0);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Dispatches on the ids created in onCreateOptionsMenu. 1 opens the city chooser. 30, 40 and
	 * 50 are submenu heads, and 31–39, 41–49 and 51–59 are their choices. 4, 5 and 6 are help,
	 * about and exit. Every branch returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemID = item.getItemId();
		if (itemID == 1) {
			// 向程序发起Intent——选择城市,等待反馈。
			Intent intent = new Intent(this, ChooseCityActivity.class);
			startActivityForResult(intent, 0);
		}// 选择排序方式
		else if (itemID == 30) {
			// Tapping a submenu head only syncs its check mark with the current GlobalData value
			// before the submenu opens; nothing else changes.
			SubMenu subMenu=item.getSubMenu();
			if (GlobalData.MOVIE_SHOW_STYLE == 0) {
				subMenu.findItem(31).setChecked(true);
			} else {
				subMenu.findItem(32).setChecked(true);
			}
		}
		else if(itemID>30&&itemID<40){
			if(item.isChecked()){
				item.setChecked(false);
			}else {
				item.setChecked(true);
			}
			Toast.makeText(this, "已经更改排序方式为"+item.getTitle(), Toast.LENGTH_LONG).show();
			// 31 sets MOVIE_SHOW_STYLE to 0 and 32 sets it to 1; choosing the style already in
			// effect leaves it unchanged but still rebuilds the list below.
			if (itemID == 31) {// 按上映时间排序
				if (GlobalData.MOVIE_SHOW_STYLE == 1) {
					GlobalData.MOVIE_SHOW_STYLE = 0;
				}
			}else if (itemID == 32) {// 按豆瓣评分排序
				if (GlobalData.MOVIE_SHOW_STYLE == 0) {
					GlobalData.MOVIE_SHOW_STYLE = 1;
				}
			}	
			// The sort order is read when the adapter is built, so a new adapter is needed to
			// re-sort the list where the films show; the icons are then sent again in the new order.
			if(getListAdapter() instanceof MovieListAdapter) {
				QueryMovieThread.STOP = true;
				movieListAdapter = new MovieListAdapter(Showtime.this);
				setListAdapter(movieListAdapter);
				// Icons are fetched again on a fresh GetMovieIconsThread and delivered through
				// movieIconHandler, one index at a time.
				new Thread(new GetMovieIconsThread(movieIconHandler)).start();
			}
		}// 选择显示模式
		else if (itemID == 40) {
			SubMenu subMenu=item.getSubMenu();
			if (!GlobalData.START_SHOW_CINEMA_LIST) {
				subMenu.findItem(41).setChecked(true);
			} else {
				subMenu.findItem(42).setChecked(true);
			}
		}
		else if (itemID > 40 && itemID < 50) {
			if(item.isChecked()){
				item.setChecked(false);
			}else {
				item.setChecked(true);
			}
			Toast.makeText(this, "已经更改查找模式为"+item.getTitle(), Toast.LENGTH_LONG).show();
			// TIME_TO_EXIT is reset on every choice, so a back press after using the menu shows
			// the exit hint again. Switching into cinema mode runs a new query. If cinema mode is
			// already set but a cinema's films are showing, the cinema list is rebuilt without a
			// network query.
			if (itemID == 42) {//影院显示
				GlobalData.TIME_TO_EXIT=false;
				if (!GlobalData.START_SHOW_CINEMA_LIST) {
					GlobalData.START_SHOW_CINEMA_LIST = true;
					startQueryProcess();
				} else {
					//判断当前ListView所处的状态为显示电影还是电影院
					if(getListAdapter() instanceof MovieListAdapter) {
						setTitle(GlobalData.CITY_NAME + "的电影院");
						setListAdapter(new CinemaListAdapter(this));
					}
						
				}
			} else if (itemID == 41) {//电影显示
				// Leaving cinema mode clears the selected cinema and CINEMA_ID, so the query
				// covers the whole city and onKeyDown no longer treats the list as one cinema's
				// films.
				GlobalData.TIME_TO_EXIT=false;
				if (GlobalData.START_SHOW_CINEMA_LIST) {
					GlobalData.START_SHOW_CINEMA_LIST = false;
					// 先设置当前影院为空
					CinemaListAdapter.CURRENT_CINEMA=null;
					GlobalData.CINEMA_ID="";
					startQueryProcess();
				}
			}
		}
		else if (itemID == 50) {
			SubMenu subMenu=item.getSubMenu();
			if (!GlobalData.DOUBLE_CLICK) {
				subMenu.findItem(51).setChecked(true);
			} else {
				subMenu.findItem(52).setChecked(true);
			}
		}
		else if (itemID > 50 && itemID < 60) {
			if(item.isChecked()){
				item.setChecked(false);
			}else {
				item.setChecked(true);
			}
			Toast.makeText(this, "已经更改点击模式为"+item.getTitle(), Toast.LENGTH_LONG).show();
			if (itemID == 51) {//单击
				
				GlobalData.TIME_TO_EXIT=false;
				if (GlobalData.DOUBLE_CLICK) {
					GlobalData.DOUBLE_CLICK = false;
				}
			} else if (itemID == 52) {//双击
				GlobalData.TIME_TO_EXIT=false;
				if (!GlobalData.DOUBLE_CLICK) {
					GlobalData.DOUBLE_CLICK = true;
				}
			}
			//判断当前ListView所处的状态为显示电影还是电影院  
			if(getListAdapter() instanceof MovieListAdapter) {
				((MovieListAdapter)getListAdapter()).clearFocus();
				setListAdapter(new MovieListAdapter(this));
			}else if(getListAdapter() instanceof CinemaListAdapter) {
				setListAdapter(new CinemaListAdapter(this));
			}
		} else if (itemID == 5) {//关于
			// ABOUT_OR_HELP is set before each screen starts: 0 for about and 1 for help.
			GlobalData.ABOUT_OR_HELP=0;
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		} else if (itemID == 4) {//帮助
			GlobalData.ABOUT_OR_HELP=1;
			Intent intent = new Intent(this, InstructionActivity.class);
			startActivity(intent);
		} else if (itemID == 6) {//退出
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您确定要退出吗？").setCancelable(false).setPositiveButton(
					"退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return true;
	}


	/**
	 * Item ids here are the ones onOptionsItemSelected dispatches on, so any change must be made
	 * in both places. Order values 0, 2, 4, 5 and 6 place the city chooser first and exit last.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		item = menu.add(0, 1, 0, "选择城市");
		item.setIcon(R.drawable.choosecity);
		
		SubMenu modeMenu =menu.addSubMenu(0,40,2,"查找模式");
		modeMenu.setIcon(R.drawable.chooseshowmodel);
		modeMenu.add(MENU_GROUP_DISPLAY, 41, 0, "影片");
		modeMenu.add(MENU_GROUP_DISPLAY, 42, 0, "影院");
		modeMenu.setGroupCheckable(MENU_GROUP_DISPLAY, true, true);
		
		SubMenu sortMenu =menu.addSubMenu(0,30,2,"选择排序方式");
		sortMenu.setIcon(R.drawable.sequence);
		sortMenu.add(MENU_GROUP_DISPLAY, 31, 0, "按上映时间排序");
		sortMenu.add(MENU_GROUP_DISPLAY, 32, 0, "按豆瓣评分排序");
		sortMenu.setGroupCheckable(MENU_GROUP_DISPLAY, true, true);
		
		
		SubMenu clickMenu =menu.addSubMenu(0,50,2,"点击模式");
		clickMenu.setIcon(R.drawable.clickmodel);
		clickMenu.add(MENU_GROUP_DISPLAY, 51, 0, "单击");
		clickMenu.add(MENU_GROUP_DISPLAY, 52, 0, "双击");
		clickMenu.setGroupCheckable(MENU_GROUP_DISPLAY, true, true);
		
		
		menu.add(0,4,4,"帮助").setIcon(R.drawable.help);
		menu.add(0,5,5,"关于").setIcon(R.drawable.about);
		menu.add(0,6,6,"退出").setIcon(R.drawable.exit);
		return true;
	}

	/**
	 * Steps run in this order: inflate the layout, request network location updates (at most every
	 * 1000 ms or 100 m), open preferences, and check for the ad view. The cached city list under
	 * "Cities" is then loaded, followed by the saved city. With a saved city, the two mode flags
	 * are restored and a query starts. Without one, and unless location was disabled, the wait
	 * dialog is shown once and the location callbacks carry on.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		layout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		LM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Updates are requested before the saved city is checked, so onLocationChanged can fire
		// even when a city is saved; CityLocator then decides whether the city differs.
		LM
				.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100,
						this);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		AdView adView = (AdView) findViewById(R.id.ad);
		// If the layout lacks the ad view, the activity finishes before any preference or query
		// work.
		if(adView==null){
			finish();
			return;
		}
		String cityInfo = settings.getString("Cities", "");
		JsonConvertUtil.initProvinceData(cityInfo);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// 从应用程序配置中读出用户选择的城市
		String id = settings.getString("cityId", "null");
		// 如果id为null则代表第一次运行，无应用程序配置
		if (!id.equals("null")) {
			GlobalData.CITY_NAME = settings.getString("cityName", "null");
			GlobalData.CITY = new City(id, GlobalData.CITY_NAME);
			GlobalData.START_SHOW_CINEMA_LIST=settings.getBoolean("start_show_cinema_list", false);
			GlobalData.DOUBLE_CLICK=settings.getBoolean("double_click", false);
			startQueryProcess();
		} else if (!GlobalData.GPS_DISABLE) {
			// HIDE_GPS makes the wait dialog appear only once; onStatusChanged checks and sets the
			// same flag.
			if (!GlobalData.HIDE_GPS) {
				GlobalData.HIDE_GPS = true;
				// 判断应用程序默认城市是否已经设置
				if (GlobalData.CITY_NAME.equals("null")) {
					gpsDialog = new ProgressDialog(this);
					gpsDialog.setMessage("网络定位正在确定您所在的城市...\n或者点击“取消”手动选择城市");
					gpsDialog.setCancelable(false);
					gpsDialog.setButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
							// Location updates stop before the chooser opens, so a late fix cannot
							// start a second lookup.
							LM.removeUpdates(Showtime.this);
							Intent intent = new Intent(Showtime.this,
									ChooseCityActivity.class);
							startActivityForResult(intent, 0);
						}
					});
					gpsDialog.show();
				}
			}else {
				Toast.makeText(this, "正在确定您所在的城市...", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Back uses a two-press exit: the first press toasts and sets TIME_TO_EXIT, and the second
	 * calls finish. In a film list with a non-empty CINEMA_ID, back returns to the cinema list
	 * instead and returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// Back按钮
			ListAdapter adapter =getListAdapter();
			if(adapter instanceof MovieListAdapter){//判断是否为主界面
				
				if (!GlobalData.CINEMA_ID.equals("")) {// 影院中电影
					if (noMovieInfo != null) {
						layout.removeView(noMovieInfo);
						noMovieInfo=null;
						layout.addView(getListView());
					}
					setListAdapter(new CinemaListAdapter(this));
					setTitle(GlobalData.CITY_NAME+"的电影院");
					return true;
				}
				//主界面
				if(!GlobalData.TIME_TO_EXIT){	
					Toast.makeText(this, "请再次点击返回键，即可退出", Toast.LENGTH_LONG).show();
					GlobalData.TIME_TO_EXIT=true;
				}else {
					finish();
				}					
			}else if(adapter instanceof CinemaListAdapter){//影院置错误信息
				// In cinema mode, a showing no-results text is dismissed and the list restored
				// first, without counting toward the two-press exit.
				if (noMovieInfo != null) {
					layout.removeView(noMovieInfo);
					noMovieInfo=null;
					layout.addView(getListView());
					setTitle(GlobalData.CITY_NAME+"的电影院");
					setListAdapter(new CinemaListAdapter(this));
					return true;
				}
				//电影院界面
				if(!GlobalData.TIME_TO_EXIT){
					Toast.makeText(this, "请再次点击返回键，即可退出", Toast.LENGTH_LONG).show();
					GlobalData.TIME_TO_EXIT=true;
				}else {
					finish();
				}
			}else {
				if(!GlobalData.TIME_TO_EXIT){
					Toast.makeText(this, "请再次点击返回键，即可退出", Toast.LENGTH_LONG).show();
					GlobalData.TIME_TO_EXIT=true;
				}else {
					finish();
				}
			}
			
		}
		
		return false;
	}

	/**
	 * Removes the background image and cancels any unfinished task. It then polls every 500 ms on
	 * the calling thread until the task reports cancelled or done, and dismisses the old dialog.
	 * The film or cinema query is then chosen by START_SHOW_CINEMA_LIST. GlobalData.CITY must be
	 * non-null, because its name goes into the dialog message.
	 */
	private void startQueryProcess() {
		ImageView image = (ImageView) findViewById(R.id.background);
		layout.removeView(image);	
		if (futureTask != null && !futureTask.isDone()) {
			futureTask.cancel(true);
			while (true) {
				if (futureTask.isCancelled() || futureTask.isDone()) {
					break;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// onHoldDialog is dismissed only when an unfinished task existed, so it must be set
			// whenever futureTask is.
			futureTask = null;
			onHoldDialog.dismiss();
		}
		
		QueryMovieThread.STOP = true;

		if (!GlobalData.START_SHOW_CINEMA_LIST) {
			onHoldDialog = ProgressDialog.show(Showtime.this, "", "正在搜索"
					+ GlobalData.CITY.getName() + "当前上映的电影", true);
			queryMovieThread = new QueryMovieThread(
					updateMainScreenHandle, movieIconHandler, Showtime.this);
			futureTask = new FutureTask(queryMovieThread, null);
			new Thread(queryMovieThread).start();
		
		} else {
			// The shared cinema list is emptied before a new query so results from the previous
			// city are not mixed in.
			GlobalData.CINEMAS.clear();
			onHoldDialog = ProgressDialog.show(Showtime.this, "", "正在搜索"
					+ GlobalData.CITY.getName() + "的电影院", true);

			QueryCinemaThread queryCinemaThread = new QueryCinemaThread(
					cinemaListHandler, Showtime.this);
			futureTask = new FutureTask(queryCinemaThread, null);
			new Thread(queryCinemaThread).start();
		}
	}
	/**
	 *查询影院中的电影
	 */
	public void startQueryCinemaMoviesProcess() {
		// Same cancel-and-wait steps as startQueryProcess, but it always runs a film query and
		// puts CinemaListAdapter.CURRENT_CINEMA's name in the dialog, so a cinema must be selected
		// before the call.
		ImageView image = (ImageView) findViewById(R.id.background);
		layout.removeView(image);
		if (futureTask != null && !futureTask.isDone()) {
			futureTask.cancel(true);
			while (true) {
				if (futureTask.isCancelled() || futureTask.isDone()) {
					break;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			futureTask = null;
			onHoldDialog.dismiss();
		}
		onHoldDialog = ProgressDialog.show(Showtime.this, "", "正在搜索"
					+CinemaListAdapter.CURRENT_CINEMA.getName() + "当前上映的电影", true);
		QueryMovieThread.STOP=true;
		queryMovieThread = new QueryMovieThread(
				updateMainScreenHandle, movieIconHandler, Showtime.this);
		futureTask = new FutureTask(queryMovieThread, null);
		new Thread(queryMovieThread).start();
	}
	

	public void onLocationChanged(Location loc) {
		// Only the first fix is used; IS_LOCATION_CHANGED stays true until onDestroy resets it.
		// With no city set, the wait dialog is replaced by a progress dialog handed to
		// CityLocator. Otherwise the lookup runs without a dialog, and the result comes back to
		// updateCityHandler.
		if(!GlobalData.IS_LOCATION_CHANGED){
			final double lat = loc.getLatitude();
			final double lng = loc.getLongitude();
			if (GlobalData.CITY_NAME.equals("null")) {
				if (gpsDialog != null) {
					gpsDialog.dismiss();
				}
				ProgressDialog locatingDialog =
					ProgressDialog.show(this, "", "正在确定您所在的城市",true);
				CityLocator cityLocator = new CityLocator(lat, lng, updateCityHandler,
						locatingDialog);
				cityLocator.start();
			} else {
				CityLocator cityLocator = new CityLocator(lat, lng, updateCityHandler);
				cityLocator.start();
			}
			Log.i("GPS", "lat=" + lat + " lng=" + lng);
			GlobalData.IS_LOCATION_CHANGED = true;
		}
	}

	public void onProviderDisabled(String provider) {
		// GPS_DISABLE keeps onCreate from showing the wait dialog again until onDestroy resets it.
		// With no city set, the user is sent to the chooser; otherwise the current city stays.
		GlobalData.GPS_DISABLE = true;
		if (gpsDialog != null && gpsDialog.isShowing()) {
			gpsDialog.dismiss();
		}
		if (GlobalData.CITY_NAME.equals("null")) {
			selectCityAlert("网络定位无法启动,由于尚未设置默认城市,请从列表中选择您所在的城市");
		} else {
			Toast.makeText(
					this,
					"网络定位已被禁用,继续使用" + GlobalData.CITY_NAME
					+ "作为默认城市.或者您也可以从菜单中切换到其他城市",
					Toast.LENGTH_LONG).show();
		}

	}

	public void onProviderEnabled(String provider) {		
		
	}
	
	/**
	 * STATUS holds one of the GlobalData location codes. Updates are removed on every result, so
	 * each lookup happens once. CANT_LOCATE and NO_CITY send a user without a city to the chooser.
	 * INIT_CITY queries at once, DIFF_CITY asks before switching, and SAME_CITY does nothing.
	 */
	final Handler updateCityHandler = new Handler(){
		public void handleMessage(Message msg){
			int res = msg.getData().getInt("STATUS");

			LM.removeUpdates(Showtime.this);
			if (res == GlobalData.CANT_LOCATE) {
				if (GlobalData.CITY_NAME.equals("null")) {
					selectCityAlert("网络定位无法确定您所在的城市,请从城市列表中选择");
				} else {
					Toast.makeText(
							Showtime.this,
							"网络定位目前无法定位,将使用上次地址作为查询,或者您也可以从城市列表中选择您所在的城市",
							Toast.LENGTH_LONG).show();
				}
			} else if (res == GlobalData.INIT_CITY) {
				startQueryProcess();
			} else if (res == GlobalData.DIFF_CITY) {
				changeCityAlert("网络定位发现您身在" + GlobalData.TEMP_CITY.getName()
						+ ",是否从当前城市[" + GlobalData.CITY_NAME + "]切换到["
						+ GlobalData.TEMP_CITY.getName() + "]?");
			} else if (res == GlobalData.NO_CITY) {
				selectCityAlert("对不起,我们尚未支持您所在的城市,本次请求已被记录,我们将尽快添加您的城市,请重新选择城市");
			} else if (res == GlobalData.SAME_CITY) {
				// 所在城市未变,无需处理
			}
		}
	};

	public void onStatusChanged(String provider, int status, Bundle extras) {
		//判断用户是否选择了城市
		if (!GlobalData.HIDE_GPS) {
			GlobalData.HIDE_GPS = true;
			// 判断应用程序默认城市是否已经设置
			if (GlobalData.CITY_NAME.equals("null")) {
				gpsDialog = new ProgressDialog(this);
				gpsDialog.setMessage("网络定位正在确定您所在的城市....\n或者点击“取消”手动选择城市");
				gpsDialog.setCancelable(false);
				gpsDialog.setButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.cancel();
						LM.removeUpdates(Showtime.this);
						Intent intent = new Intent(Showtime.this,
								ChooseCityActivity.class);
						startActivityForResult(intent, 0);
					}
				});
				gpsDialog.show();
			}
		}else {
			Toast.makeText(this, "网络定位正在确定您所在的城市...", Toast.LENGTH_LONG).show();
		}
		if (status == LocationProvider.OUT_OF_SERVICE) {// GPS不可用
			Log.e("GPS", provider + " is OUT OF SERVICE");
		} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {// GPS暂时不可用
			Log.e("GPS", provider + " is TEMPORARILY_UNAVAILABLE");
		} else {// GPS可用
			Log.e("GPS", provider + " is Available");
		}
	}
	

	/**
	 * While FIRST_ENTER holds, no result has been shown yet, so confirming an error closes the
	 * activity. Later errors just close the dialog. The handlers' success and empty cases clear
	 * the flag.
	 */
	private void showExceptionDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (GlobalData.FIRST_ENTER) {
							GlobalData.FIRST_ENTER = false;
							finish();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		System.out.println("position=====onListItemClick====="+position);
	}


	@Override
	protected void onDestroy() {
		// Saves the city and both mode flags, commits them, and then clears the shared caches.
		// GlobalData flags go back to their start values, so a new launch in the same process
		// starts clean. Everything is inside one try, so an exception prints its stack trace and
		// skips the remaining steps.
		try {
			super.onDestroy();
			// CITY is null when no city was ever chosen, and then the previously saved city is
			// left as it was.
			if(GlobalData.CITY!=null){
				editor.putString("cityId", GlobalData.CITY.getId());
				editor.putString("cityName", GlobalData.CITY.getName());
			}
			if (GlobalData.START_SHOW_CINEMA_LIST) {
				editor.putBoolean("start_show_cinema_list", true);
			}else {
				editor.putBoolean("start_show_cinema_list", false);
			}
			if (GlobalData.DOUBLE_CLICK) {
				editor.putBoolean("double_click", true);
			}else {
				editor.putBoolean("double_click", false);
			}
			editor.commit();
			CinemaListAdapter.CURRENT_CINEMA = null;
			GlobalData.FILM_VECTOR.clear();
			GlobalData.FILMS.clear();
			MovieListHandler.FILMS_CACHE.clear();
			MovieDetailHandler.SCHEDULES_CACHE.clear();
			GlobalData.IS_LOCATION_CHANGED = false;
			GlobalData.HIDE_GPS = false;
			GlobalData.GPS_DISABLE = false;
			GlobalData.FIRST_ENTER = true;
			LM.removeUpdates(this);
			GlobalData.IS_EXIT = false;
			GlobalData.TIME_TO_EXIT=false;
			TelephonyManager mTelephonyMgr;
			// 初始化
			mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTelephonyMgr.getDeviceId();
			
			// Started after the commit above, with the same editor and the device id read just
			// before.
			GetCityJsonThread thread= new GetCityJsonThread(editor,imei);				
			thread.start();
			QueryMovieThread.STOP = true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
