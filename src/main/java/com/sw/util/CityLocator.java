/*
 * Asks the server which city lies at the given coordinates, compares the answer with the city list
 * in GlobalData, and reports the outcome as a STATUS code in one Handler message. The coordinates
 * and the resolved name are also kept in static fields that other threads, such as
 * GetCityJsonThread, read later. When the name is unknown, a second thread reports it back to the
 * server.
 */
package com.sw.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sw.handler.AddCityHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 获取所在的城市信息，并通过Handler返回定位状态
 */

public class CityLocator extends Thread{
	
	/**
	 * Raw city name from the last successful response; stays empty until a response is read.
	 */
	public static String CITY_LOCATION = "";
	
	/** 最近一次定位的经纬度 */
	public static double LAT;
	public static double LNG;
	
	private double lat;
	private double lng;
	/** 返回消息Handler */
	private Handler finishHandler;
	private Dialog dialog;
	
	public CityLocator(double lat, double lng, Handler updateCityHandler){
		this(lat, lng, updateCityHandler, null);
	}
	
	public CityLocator(double lat, double lng, Handler updateCityHandler, ProgressDialog dialog){
		this.lat = lat;
		this.lng = lng;
		this.finishHandler = updateCityHandler;
		this.dialog = dialog;
		// The static copies are set at construction, before run, so readers see the new
		// coordinates even if the request later fails.
		LAT = lat;
		LNG = lng;
	}
	
	public void run(){
		
		Message msg = Message.obtain();
		HttpClient client = new DefaultHttpClient();
		HttpGet getUri=new HttpGet(GlobalData.ROOT_URL + "/city/geo_loc?lat=" + lat+"&lng="+ lng);
		Log.i("GPS","lat:" + lat +" lng" + lng);
		try {
			/* 发送请求 */
			HttpResponse response = client.execute(getUri);
			if (response.getStatusLine().getStatusCode() == 200) {
				/* 读取返回的城市名 */
				HttpEntity entity = response.getEntity();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				entity.writeTo(baos);
				byte[] data = baos.toByteArray();
				// The whole body is taken as the city name, decoded with the platform default
				// charset.
				String tempName = new String(data);
				
				if(tempName != null){
					CITY_LOCATION = tempName;
					if(containsCity(tempName)){
						GlobalData.TEMP_CITY = GlobalData.CITIES.get(tempName);
						if(GlobalData.CITY == null){
							msg.getData().putInt("STATUS", GlobalData.INIT_CITY);
							GlobalData.CITY = GlobalData.TEMP_CITY;
							GlobalData.CITY_NAME = GlobalData.TEMP_CITY.getName();
						}else{
							// A known but different city only raises DIFF_CITY; GlobalData.CITY is
							// left unchanged so the receiver can decide whether to switch.
							if(tempName.equals(GlobalData.CITY.getName())){
								msg.getData().putInt("STATUS", GlobalData.SAME_CITY);
							}else{
								msg.getData().putInt("STATUS", GlobalData.DIFF_CITY);
							}
						}
					}else{
						msg.getData().putInt("STATUS", GlobalData.NO_CITY);
						final String cityName = tempName;
						Thread sendCitySwThread = new Thread(new Runnable(){			
							@Override
							public void run() {
								AddCityHandler.sendCityInformation(cityName, lng, lat);
							}
						});
						sendCitySwThread.start();
					}
				}else{
					msg.getData().putInt("STATUS", GlobalData.CANT_LOCATE);
				}				
			}
		}catch(ClientProtocolException e){
			Log.e("LOC_CITY", e.getMessage());
			e.printStackTrace();
			msg.getData().putInt("STATUS", GlobalData.CANT_LOCATE);
		}catch (IOException e) {
			Log.e("LOC_CITY", e.getMessage());
			e.printStackTrace();
			msg.getData().putInt("STATUS", GlobalData.CANT_LOCATE);
		} finally {
			if(dialog != null)dialog.dismiss();
			client.getConnectionManager().shutdown();
			finishHandler.sendMessage(msg);
		}		
					 
	}
	
	/**
	 * Exact, case-sensitive match against the city map's keys.
	 */
	private boolean containsCity(String cityName){
		Set<String> cityNameSet = GlobalData.CITIES.keySet();
		for(String name : cityNameSet){
			if(name.equals(cityName))return true;
		}
		return false;
	}
}
