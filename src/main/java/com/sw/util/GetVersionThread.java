/*
 * Fetches the server's version number from a "version" response header and posts it to a Handler
 * under "version_name".
 */
package com.sw.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetVersionThread extends Thread {

	private Handler handler;
	/**
	 * Stays 0 unless a 200 reply is parsed, so 0 reaches the handler on failure.
	 */
	private int version = 0;

	public GetVersionThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Looper.getMainLooper();
		Message msg = Message.obtain();
		HttpClient client = new DefaultHttpClient();
		HttpGet getUri = new HttpGet("http://update.example/film/ver");
		try {
			/* 讲服务器端版本号传递给客户端 */
			HttpResponse response = client.execute(getUri);
			if (response.getStatusLine().getStatusCode() == 200) {
				version = Integer.parseInt(response.getHeaders("version")[0]
						.getValue());

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// finally sends the message on every path, including a missing header or a non-numeric
			// value, which still propagate out of run after the message is sent.
			client.getConnectionManager().shutdown();
			msg.getData().putInt("version_name", version);
			handler.sendMessage(msg);
		}
	}

}
