/*
 * Performs a blocking GET and leaves its results in static fields shared by every call.
 * fetchingData resets headers, body and IS_GZIP first, and returns true only when a 200 body was
 * read; callers then read body, or ERROR_CODE after a false return.
 */
package com.sw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnHelper {
	
	/** 相应头内容 */
	public static Map<String, String> headers = new HashMap<String, String>();
	/** 取回的数据 */
	public static byte[] body = null;
	
	public static String ERROR_CODE = "";
	
	public static boolean IS_GZIP = false;
	
	public static boolean fetchingData(String url){
		headers.clear();
		body = null;
		IS_GZIP = false;
		HttpClient client = new DefaultHttpClient();
		HttpGet getUri = new HttpGet(url);
		try {
			/* 获取返回结果 */
			HttpResponse response = client.execute(getUri);
			if(response != null && response.getStatusLine() != null){
				ERROR_CODE = "";
				/* 判断状态码 */
				if (response.getStatusLine().getStatusCode() == 200) {
					// A response header named "gzip" must be present; without one the index
					// throws, and the generic catch records the message and the method returns
					// false.
					String gzip = response.getHeaders("gzip")[0].getValue();
					if(gzip.equals("true")) IS_GZIP = true;
					HttpEntity entity = response.getEntity();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if(IS_GZIP){
						GZIPInputStream gzip1=new GZIPInputStream(entity.getContent());
						byte [] buff=new byte[4096];
						try {
							// read returns -1 at end of stream; zero-length reads are skipped and
							// the loop continues.
							int n =gzip1.read(buff);
							while (n>=0){
								if(n >0) baos.write(buff,0,n);
								n=gzip1.read(buff);
							}
							baos.flush();
							gzip1.close();
							body = baos.toByteArray();
						} catch (IOException e) {
							body = null;
							ERROR_CODE = "Gzip IO Error";
							e.printStackTrace();
							return false;
						}
					}else{
						entity.writeTo(baos);
						body = baos.toByteArray();
					}
					return true;
				}else{
					ERROR_CODE = "  response code is not 200";
				}
			}else{
				ERROR_CODE = "CAN NOT OPEN CONNECTION!";
			}
		} catch (ClientProtocolException e) {
			ERROR_CODE = "Exception e====" + e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			// Any IO failure, not only a timeout, is recorded as TIME_OUT.
			ERROR_CODE = "TIME_OUT";
			e.printStackTrace();
		} catch (Exception e) {
			ERROR_CODE = "Exception e====" + e.getMessage();
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return false;
	}
	
}
