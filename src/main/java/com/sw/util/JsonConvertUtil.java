/*
 * Converts between the Province/City model and JSON, and loads parsed provinces into GlobalData.
 * Two JSON shapes are used: convertJsonToList reads the server layout keyed by provice_cities,
 * city_code and city_name, while convertListToJson writes the nested province/city layout shown in
 * its comment, so convertJsonToList cannot read that output back. initProvinceData calls
 * convertJsonToList and swaps the result into GlobalData. convertCityToJson and convertJsonToCity
 * share one single-city layout, {"city":{"id":...,"name":...}}.
 */
package com.sw.util;

import com.sw.model.City;
import com.sw.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertUtil {
	/**
	 * [{"cities":[{"city":{"id":"chengdu","name":"成都市"}}],
	 *   "provinces":{"province":{"id":"1","name":"四川"}}}]
	 * @param list
	 * @return
	 */
	public static String convertListToJson(List<Province> list) {
		List<JSONObject> provinceList = new ArrayList<JSONObject>();
		// A province whose puts throw JSONException is left out, because it is added to
		// provinceList only after all its cities are built.
		for (int i = 0; i < list.size(); i++) {
			List<JSONObject> cities = new ArrayList<JSONObject>();
			Province province = list.get(i);
			JSONObject allObject = new JSONObject();
			JSONObject prObject = new JSONObject();
			JSONObject proObj = new JSONObject();
			try {
				proObj.put("id", province.getId());
				proObj.put("name", province.getName());
				prObject.put("province", proObj);
				List<City> cityList = province.getCityList();
				for(int j=0,size=cityList.size();j<size;j++){
					City city = cityList.get(j);
					JSONObject cityObject = new JSONObject();
					JSONObject cityObj = new JSONObject();
					cityObj.put("id", city.getId());
					cityObj.put("name", city.getName());
					cityObject.put("city", cityObj);
					cities.add(cityObject);
				}
				JSONArray citiesArray = new JSONArray(cities);
				allObject.put("cities", citiesArray);			
				allObject.put("provinces", prObject);
				provinceList.add(allObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray rootArray = new JSONArray(provinceList);	
		String json = rootArray.toString();	
		return json;
	}
	/**
	 * 初始化省市列表
	* @param jsonCities
	 */
	public static void initProvinceData(String jsonCities){		
		// An empty string returns at once and keeps the current tables. The argument must not be
		// null, because equals is called on it.
		if(jsonCities.equals("")){
			return;
		}
		//convert json to java list
		List<Province> provinces = JsonConvertUtil.convertJsonToList(jsonCities);
		// An empty result, whether from a failed parse or from JSON with no provinces, keeps the
		// previous tables, including the built-in defaults.
		if(provinces.size()>0){
			GlobalData.PROVINCES = provinces;
			// CITIES is rebuilt by display name, so when two cities share a name the later one
			// wins.
			GlobalData.CITIES.clear();	
			for (Province province : provinces) {
				for(City city:province.getCityList()){
					GlobalData.CITIES.put(city.getName(), city);
				}
			}
		}
	}
	/**
	 * 将单个城市信息转换成city对象
	* @param json
	* @return
	 */
	public static City convertJsonToCity(String json){
		// Returns null when the text is not JSON or lacks the city object, its id or its name.
		City city = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject = jsonObject.getJSONObject("city");
			city = new City(jsonObject.getString("id"),jsonObject.getString("name"));
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return city;
	}
	public static String convertCityToJson(City city){
		JSONObject cityObject = new JSONObject();
		String json = null;
		JSONObject cityObj = new JSONObject();
		try {
			cityObj.put("id",city.getId());
			cityObj.put("name", city.getName());
			cityObject.put("city", cityObj);			
			json = cityObject.toString();
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 解析省市数据，封装成list并返回
	 * 
	 * @param json
	 * @return
	 */
	public static List<Province> convertJsonToList(String json) {
		List<Province> provinceList = new ArrayList<Province>();
		JSONArray jsonArray;
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonArray = jsonObject.getJSONArray("provice_cities");			
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);				
				JSONArray subJsonArray = jsonObject.getJSONArray("cities");				
				List<City> cities = new ArrayList<City>();
				for (int j = 0; j < subJsonArray.length(); j++) {
					JSONObject cityObject = subJsonArray.getJSONObject(j);					
					City city = new City(cityObject.getString("city_code"),cityObject.getString("city_name"));
					cities.add(city);
				}				
				// getInt turns a non-numeric provice_id into a JSONException, and the catch below
				// then empties the whole list.
				provinceList.add(new Province(
						jsonObject.getInt("provice_id"),
						jsonObject.getString("provice_name"),
						cities));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A failed parse gives no provinces, so a partial list never replaces the whole one.
			provinceList.clear();
		}
		return provinceList;
	}
}
