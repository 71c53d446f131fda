/*
 * Posts a city name with its longitude and latitude as a UTF-8 form to
 * GlobalData.SEND_CITY_INFORMATION_URL. It returns true only when the server answers HTTP 200; any
 * other status or any exception returns false.
 */
package com.sw.handler;

import com.sw.util.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class AddCityHandler {

	public static boolean sendCityInformation(String cityName, double longitude, double latitude){
		HttpClient httpclient = new DefaultHttpClient();
		try{
			HttpPost httppost = new HttpPost(GlobalData.SEND_CITY_INFORMATION_URL);
			// The form fields are city_name, longitude and latitude. Coordinates pass through
			// String.valueOf, so 116.4 is sent as the text 116.4.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			nameValuePairs.add(new BasicNameValuePair("city_name", cityName));
			nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
			nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));			
			HttpResponse response = httpclient.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, including the early true return, so each call shuts down
			// the client it created.
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
}
