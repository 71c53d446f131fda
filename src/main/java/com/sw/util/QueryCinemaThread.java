/*
 * Runnable that fetches the cinema list off the UI thread and reports the result code from
 * CinemaListHandler to the given Handler under the key "result".
 */
package com.sw.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sw.handler.CinemaListHandler;

public class QueryCinemaThread implements Runnable{
	private Context context;
	private Handler finishHandler;	
	
	public QueryCinemaThread(Handler finishHandler, Context context) {		
		this.finishHandler = finishHandler;
		this.context = context;
	}

	
	@Override
	public void run() {
		// 获取影院列表后通知父线程
		int flag = CinemaListHandler.getCinemaList(context);		
		Message msg = Message.obtain();
		msg.getData().putInt("result", flag);
		finishHandler.sendMessage(msg);
	}

}
