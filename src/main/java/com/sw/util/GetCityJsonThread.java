/*
 * Posts the last located city name, the coordinates and the device IMEI to the server, and stores
 * the reply string in SharedPreferences under "Cities". It reads the static fields of CityLocator,
 * so it should run after a CityLocator has finished; otherwise it sends an empty name and 0.0
 * coordinates.
 */
package com.sw.util;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取城市List的线程，将获取到的城市List保存到SharedPreferences
 */
public class GetCityJsonThread extends Thread {

	private SharedPreferences.Editor editor;
	private String imei;

	public GetCityJsonThread(SharedPreferences.Editor editor, String imei) {
		this.editor = editor;
		this.imei = imei;
	}

	@Override
	public void run() {

		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(GlobalData.GET_CITY_JSON_URL);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("city_name", CityLocator.CITY_LOCATION));
			nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(CityLocator.LNG)));
			nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(CityLocator.LAT)));
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = client.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				entity.writeTo(baos);
				byte[] data = baos.toByteArray();
				// 存储
				editor.putString("Cities", new String(data));
				editor.commit();
			}

		} catch (Exception e) {
			// Failures are only printed, so the preferences keep their previous value, as they
			// also do for a non-200 reply.
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
