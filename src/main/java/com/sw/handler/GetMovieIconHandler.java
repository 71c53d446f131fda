/*
 * Downloads the icon bytes for one movie id from GlobalData.GET_MOVIE_ICON_URL. It returns null
 * for a non-200 status, for a pic_size header of 0, or for any exception.
 */
package com.sw.handler;

import com.sw.util.GlobalData;

import java.io.ByteArrayOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetMovieIconHandler {

	public static byte[] getMovieIconData(int movieId){
		HttpClient httpClient = new DefaultHttpClient();
		String url = GlobalData.GET_MOVIE_ICON_URL + movieId;
		HttpGet httpGet = new HttpGet(url);
		
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				// If the response has no pic_size header, index 0 throws, and the catch turns that
				// into a null result.
				Header contentLen = httpResponse.getHeaders("pic_size")[0];
				//没有数据可以拿的话，不要进行下载操作
				if(contentLen.getValue().equals("0")){
					return null;
				}
				HttpEntity hcEntity = httpResponse.getEntity();
				// The whole body is copied into memory here because the finally block shuts the
				// connection manager down before the caller gets the bytes.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				hcEntity.writeTo(outputStream);
				return outputStream.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
