/*
 * Thread whose only work is posting one message, with an empty byte array under "test", to the
 * given Handler as a signal.
 */
package com.sw.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ChangeActivityThread extends Thread{
	private Handler handler;
	private Dialog dialog;
	private Context context;
	
	public ChangeActivityThread(Handler finishHandler, Context context){
		this.handler = finishHandler;
		this.context = context;
	}
	
	public void run(){
		Message msg = Message.obtain();
		msg.getData().putByteArray("test", new byte[0]);
		handler.sendMessage(msg);
	}
}
