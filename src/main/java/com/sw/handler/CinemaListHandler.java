/*
 * Downloads the cinema list for GlobalData.CITY through ConnHelper and appends each parsed cinema
 * to GlobalData.CINEMAS. It returns 1 when at least one cinema was read, 0 for a null body or an
 * empty array, and -1 on a fetch or parse failure. The failure paths record their reason in the
 * shared ConnHelper.ERROR_CODE.
 */
package com.sw.handler;

import android.content.Context;

import com.sw.model.Cinema;
import com.sw.util.ConnHelper;
import com.sw.util.GlobalData;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaListHandler {
	
	public static int getCinemaList(Context context)
	{
		System.out.println("cinema URL==============="+GlobalData.GET_CINEMA_LIST_URL+GlobalData.CITY.getId());
		int result = 0;
		try
		{	
			boolean flag = ConnHelper.fetchingData(GlobalData.GET_CINEMA_LIST_URL+GlobalData.CITY.getId());
			if(!flag){
				// A TIME_OUT code is kept unchanged; any other fetch error gets the 017- prefix.
				if(!ConnHelper.ERROR_CODE.equals("TIME_OUT")){
					ConnHelper.ERROR_CODE = "017-"+ConnHelper.ERROR_CODE;
				}
				return -1;
			}
			
			if(ConnHelper.body == null){
				result = 0;
				ConnHelper.ERROR_CODE = "008-Body数据为空";
				return result;
			}
			
			String jsonString = new String(ConnHelper.body, "UTF-8");
			System.out.println("jsonString==============="+jsonString);
			JSONArray jsonArray = new JSONArray(jsonString);
			
			if(jsonArray.length() != 0)
			{
				// Each element must hold a cinema object with id and name. A missing key throws
				// JSONException and returns -1, but cinemas added before it stay in
				// GlobalData.CINEMAS, which is never cleared here.
				for(int i = 0; i < jsonArray.length(); i ++)
				{
					JSONObject jo = jsonArray.getJSONObject(i);
					JSONObject cinemaObj = jo.getJSONObject("cinema");
					Cinema cinema = new Cinema(cinemaObj.getString("id"), cinemaObj.getString("name"));
					GlobalData.CINEMAS.add(cinema);
				}
				result = 1;
			}else{
				ConnHelper.ERROR_CODE = "009-JsonArray长度为0";
			}
			
		}catch(IOException ioe){
			ConnHelper.ERROR_CODE = "005-cinemaList-"+ioe.getMessage();
			result = -1;
		}
		catch(JSONException e){
			ConnHelper.ERROR_CODE = "006-cinemaList-"+e.getMessage();
			result = - 1;
		}catch(Exception e){
			ConnHelper.ERROR_CODE = "010-cinemaList-"+e.getMessage();
			result = - 1;
		}	
		return result;		
	}
}
