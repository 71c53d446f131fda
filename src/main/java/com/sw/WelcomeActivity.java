/*
 * Shows the start screen while a background thread looks up the latest version, then either offers
 * an update or moves on to the Showtime screen. GetVersionThread reports back through
 * searchNewVersionHandler. A newer version brings up a dialog. Otherwise, or when the user
 * declines, ChangeActivityThread is started with handler, which opens Showtime for a result. Any
 * result from Showtime finishes this activity, so the start screen is not returned to.
 */
package com.sw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sw.util.ChangeActivityThread;
import com.sw.util.GetVersionThread;
import com.sw.util.GlobalData;

public class WelcomeActivity extends Activity {

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, and the activity is started from here on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent=new Intent(WelcomeActivity.this,Showtime.class);
			WelcomeActivity.this.startActivityForResult(intent, 0);
		}
	};
	private Handler searchNewVersionHandler = new Handler()
	{
		public void handleMessage(Message msg) {
		    // Versions are compared as plain ints read under the "version_name" key. Anything
		    // above GlobalData.VERSION counts as newer.
		    int latestVersion=msg.getData().getInt("version_name");
		    if(latestVersion>GlobalData.VERSION)
		    {
		    	updateVersionAlert("发现新版本，是否下载更新？");	
		    }else{
		    	new ChangeActivityThread(handler,WelcomeActivity.this).start();
		    }
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		Toast.makeText(this, "正在检测新版本", Toast.LENGTH_LONG).show();
		new GetVersionThread(searchNewVersionHandler).start();
	}
	/**
	 * Finishes on any result, whatever requestCode or resultCode say, so leaving Showtime also
	 * closes the start screen.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    this.finish();
    }
	private void updateVersionAlert(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key can't dismiss the dialog without a choice and leave the
		// flow stalled with neither branch run.
		builder.setMessage(msg)
		       .setCancelable(false)
		       .setPositiveButton("下载", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           Intent intent=new Intent();
		           intent.setData(Uri.parse("market://details?id=com.sw"));
		           WelcomeActivity.this.startActivity(intent);
		           // Finishing here ends the normal path: Showtime is never started once the store
		           // page is opened.
		           WelcomeActivity.this.finish();
		           }
		       })
		       .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // Declining continues exactly as when no newer version was found.
		                new ChangeActivityThread(handler,WelcomeActivity.this).start();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
