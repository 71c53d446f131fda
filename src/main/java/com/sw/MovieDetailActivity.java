/*
 * Shows the schedule for the movie in MovieListAdapter.TEMP_MOVIE: a header with its icon and
 * shortened introduction, above a list filled by ScheduleListAdapter. onCreate shows a progress
 * dialog and starts a background thread that calls MovieDetailHandler.parseMovieSchedule. The
 * result code travels back in a Message to a Handler made on the main thread, which dismisses the
 * dialog and then either sets the list adapter or shows a dialog. The options menu switches the
 * display style and click mode stored in GlobalData, rebuilding the adapter, and opens city
 * choice, help, about or exit.
 */
package com.sw;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.adapter.MovieListAdapter;
import com.sw.adapter.ScheduleListAdapter;
import com.sw.handler.MovieDetailHandler;
import com.sw.model.Movie;
import com.sw.util.ConnHelper;
import com.sw.util.GlobalData;
import com.sw.util.StringUtils;

public class MovieDetailActivity extends ListActivity 
{
    
    /**
     * Both submenus use this group id, and each submenu marks the group as exclusively checkable,
     * so only one of its two items shows as checked.
     */
    private static int MENU_GROUP_DISPLAY = Menu.FIRST;
    
    private Movie movie = null;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviedetailactivity);
        GlobalData.TIME_TO_EXIT = false;
        
        movie = MovieListAdapter.TEMP_MOVIE;
        
        final int movieId = movie.getId();
        
    	setTitle(movie.getName());
		ImageView iv = (ImageView)findViewById(R.id.icon);
		iv.setPadding(5, 2, 5, 10);
		
		
		// Same icon choice as the description screen: cached bytes are decoded; otherwise the
		// no-photo or loading image is chosen by isUpdatedIcon().
		byte[] iconData = GlobalData.MOVIE_ICONS.get(movie.getId());
		
		if(iconData == null)
		{
		    if(movie.isUpdatedIcon())
		    {
		        iv.setImageResource(R.drawable.nophoto);
		    }else{
		        iv.setImageResource(R.drawable.loading);
		    }
		}else{
		    Bitmap bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
		    iv.setImageBitmap(bitmap);
		}
		
		// Tapping the icon or the introduction opens MovieDescActivity, which reads the same
		// TEMP_MOVIE.
		iv.setOnClickListener(ocl);
		
		TextView introductionView = (TextView)findViewById(R.id.name);
		introductionView.setTextColor(getResources().getColor(R.color.white));
		String introduction = movie.getIntroduction();
		// A literal "null" introduction shows empty text and gets no click listener, so only the
		// icon then opens the description.
		if(introduction.equals("null"))
		{
			introductionView.setText("");
		}else
		{
			// Text longer than 91 characters is cut to its first 91 before
			// StringUtils.getMovieIntroduction runs, and then gets "..." appended. A 120-character
			// introduction therefore shows 91 characters plus the dots.
			if(introduction.length()>91)
			{
				introductionView.setText(StringUtils.getMovieIntroduction(introduction.substring(0, 91))+"...");	
			}else{
				introductionView.setText(StringUtils.getMovieIntroduction(introduction));
			}
			
			introductionView.setOnClickListener(ocl);
		}
		
		final ProgressDialog dialog = ProgressDialog.show(MovieDetailActivity.this, "", "正在加载,请稍等...", true);
		
		// The Handler is built in onCreate on the main thread, so handleMessage runs there and can
		// touch the dialog and the list. The worker thread only sends it a message.
		final Handler updateScheduleHandle = new Handler() {
    	    @Override
    	    public void handleMessage(Message msg) 
    	    {
    	        int flag = msg.getData().getInt("result");

    	        // 1: network failure, 0: schedule loaded, 2: no schedule for this movie
    	        if(flag == 1)
    	        {
    	        	dialog.dismiss();
    	        	
    	            String errorInfo = "对不起，网络连接错误！错误代码为"+ConnHelper.ERROR_CODE;
    	            // A TIME_OUT error code gets a retry message instead of the raw code, and the
    	            // code is then cleared in ConnHelper. Other codes are shown as they are and
    	            // left set.
    	            if(ConnHelper.ERROR_CODE.equals("TIME_OUT"))
    	            {
    	                errorInfo = "对不起，网络连接超时，请重试。";
    	                ConnHelper.ERROR_CODE = "";
    	            }
    	            
    	            AlertDialog.Builder builder = new AlertDialog.Builder(MovieDetailActivity.this);
    	            builder.setMessage(errorInfo)
    	            .setCancelable(false)
    	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	            	@Override
    	            	public void onClick(DialogInterface dialog, int id) {
    	            		dialog.dismiss();
    	            		MovieDetailActivity.this.finish();
    	            	}
    	            });

    	            AlertDialog alert = builder.create();
    	            alert.show();
    	            
    	        }else if(flag == 0)
    	        {
    	        	dialog.dismiss();
    	            MovieDetailActivity.this.setListAdapter(new ScheduleListAdapter(MovieDetailActivity.this));
    	        }else if(flag == 2)
    	        {
    	        	dialog.dismiss();

    	            AlertDialog.Builder builder = new AlertDialog.Builder(MovieDetailActivity.this);
    	            
    	            // The no-schedule text names the cinema when GlobalData.START_SHOW_CINEMA_LIST
    	            // is set, and the city otherwise. Confirming returns RESULT_CANCELED to the
    	            // caller.
    	            if(GlobalData.START_SHOW_CINEMA_LIST)
    	            {
    	                builder.setMessage("对不起，该电影院暂时没有该电影上映。");
    	            }else{
    	                builder.setMessage("对不起，该城市暂时没有该电影上映。");
    	            }
    	            
    	            builder.setCancelable(false)
    	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	            	@Override
    	            	public void onClick(DialogInterface dialog, int id) {
    	            		dialog.dismiss();
    	            		MovieDetailActivity.this.setResult(RESULT_CANCELED);
    	            		MovieDetailActivity.this.finish();
    	            	}
    	            });

    	            AlertDialog alert = builder.create();
    	            alert.show();
    	        }
    	        
    	    }
    	};
    	Thread th = new Thread()
    	{

    		@Override
    		public void run() 
    		{
    			// Runs the parse off the main thread, passing the dialog along too. Only the int
    			// result comes back, under the "result" key of the message data.
    			int flag = MovieDetailHandler.parseMovieSchedule(dialog,movieId,movie.getMovieTypeId());
    			Message msg = Message.obtain();
    			msg.getData().putInt("result", flag);
    			updateScheduleHandle.sendMessage(msg);
    		}
    	};

        th.start();
    }
    
    private View.OnClickListener ocl = new View.OnClickListener() {  
		   
        @Override
        public void onClick(View view) {  
        	          
            Intent it = new Intent(MovieDetailActivity.this, MovieDescActivity.class);
			startActivity(it);
        }  
    };  
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any child that finishes with RESULT_OK, such as the city chooser, makes this screen
		// finish with RESULT_OK too, passing it up to its own caller. Other results are ignored.
		if(resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int itemId = item.getItemId();
		if(itemId == 1)// Choose City
		{
		    GlobalData.IS_RETURN_TO = true;
		    Intent intent = new Intent(this, ChooseCityActivity.class);
		    startActivityForResult(intent, 0);
		}else if(itemId == 20)// display mode submenu
		{
		    
		    SubMenu subMenu = item.getSubMenu();
		    
            // Each time this submenu opens, its check mark is reset from
            // GlobalData.SCHEDULE_SHOW_STYLE: 0 checks item 21, and any other value checks item
            // 22.
            if(GlobalData.SCHEDULE_SHOW_STYLE == 0)
            {
                subMenu.findItem(21).setChecked(true);
            }else{
                subMenu.findItem(22).setChecked(true);
            }
		}else if(itemId > 20 && itemId < 30)// 21,22
		{
		    
            // The toggle here is only visual; the next time the submenu opens, its check marks are
            // reset from GlobalData.
            if(item.isChecked())
            {
                item.setChecked(false);
            }else{
                item.setChecked(true);
            }
		    
		    
            Toast.makeText(this, "已经更改显示方式为"+item.getTitle(), Toast.LENGTH_LONG).show();
            // The adapter is rebuilt only when the style actually changes, so picking the current
            // style again just shows the toast.
            if(itemId == 21)
            {
                if(GlobalData.SCHEDULE_SHOW_STYLE == 1)
                {
                    GlobalData.SCHEDULE_SHOW_STYLE = 0;
    	            this.setListAdapter(new ScheduleListAdapter(this));
                }
                
            }else if(itemId == 22)
            {
                if(GlobalData.SCHEDULE_SHOW_STYLE == 0)
                {
                    GlobalData.SCHEDULE_SHOW_STYLE = 1;
    	            this.setListAdapter(new ScheduleListAdapter(this));
                }
            }
            
		}else if(itemId == 50)// 50 , click model selection
		{
		    
		    SubMenu subMenu = item.getSubMenu();
		    
            if(!GlobalData.DOUBLE_CLICK)
            {
                subMenu.findItem(51).setChecked(true);
            }else {
                subMenu.findItem(52).setChecked(true);
            }
		    
		}else if(itemId > 50&&itemId < 60)//51,52
		{
            if(item.isChecked())
            {
                item.setChecked(false);
            }else{
                item.setChecked(true);
            }
		    
            Toast.makeText(this, "已经更改点击模式为"+item.getTitle(), Toast.LENGTH_LONG).show();
            
		    if(itemId == 51)
		    {
                // Both click-mode items clear GlobalData.TIME_TO_EXIT. Unlike the display choice,
                // the adapter below is rebuilt even when the mode did not change.
                GlobalData.TIME_TO_EXIT = false;
		        if(GlobalData.DOUBLE_CLICK)
		        {
		            GlobalData.DOUBLE_CLICK = false;
		        }
		    }else if(itemId == 52)
		    {
                GlobalData.TIME_TO_EXIT = false;
		        if(!GlobalData.DOUBLE_CLICK)
                {
		            GlobalData.DOUBLE_CLICK = true;
                }
		    }
		    this.setListAdapter(new ScheduleListAdapter(this));
		}else if(itemId == 5)
		{
	        GlobalData.ABOUT_OR_HELP = 0;
	        Intent intent = new Intent(this, AboutUsActivity.class);
	        startActivity(intent);
		}else if(itemId == 4)
        {
            // Setting 1 before launching makes InstructionActivity show the help layout.
            GlobalData.ABOUT_OR_HELP = 1;
            Intent intent = new Intent(this, InstructionActivity.class);
            startActivity(intent);
        }else if(itemId == 6)
		{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定要退出吗？")
            .setCancelable(false)
            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int id) {
            	    // Exit sets GlobalData.IS_EXIT and finishes only this screen.
            	    GlobalData.IS_EXIT = true;
            		MovieDetailActivity.this.finish();
            	}
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int id) {
            		dialog.dismiss();
            	}
            });
            AlertDialog alert = builder.create();
            alert.show();
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// These item ids are the keys onOptionsItemSelected dispatches on: 1 city, 20 and 21–22
		// display style, 50 and 51–52 click mode, 4 help, 5 about, 6 exit.
		menu.add(0, 1, 0, "选择城市").setIcon(R.drawable.choosecity);
		
        SubMenu displayMenu = menu.addSubMenu(0,20,2,"选择显示方式");
        displayMenu.setIcon(R.drawable.chooseshowmodel);
        
        // Item 21 starts checked whatever SCHEDULE_SHOW_STYLE holds; opening the submenu brings
        // the check mark back in line with GlobalData.
        displayMenu.add(MENU_GROUP_DISPLAY, 21, Menu.NONE, "按影院显示").setChecked(true);
        displayMenu.add(MENU_GROUP_DISPLAY, 22, Menu.NONE, "按时间显示");
        displayMenu.setGroupCheckable(MENU_GROUP_DISPLAY, true, true); 
        
        SubMenu clickMenu = menu.addSubMenu(0,50,2,"点击模式");
        clickMenu.setIcon(R.drawable.clickmodel);
        clickMenu.add(MENU_GROUP_DISPLAY, 51, Menu.NONE, "单击");
        clickMenu.add(MENU_GROUP_DISPLAY, 52, Menu.NONE, "双击");
        clickMenu.setGroupCheckable(MENU_GROUP_DISPLAY, true, true); 
		
		menu.add(0, 4, 4, "帮助").setIcon(R.drawable.help);
		menu.add(0, 5, 5, "关于").setIcon(R.drawable.about);
		menu.add(0, 6, 6, "退出").setIcon(R.drawable.exit);
		return true;
	}
}
