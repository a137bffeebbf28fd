/*
 * Process-wide state shared by the screens: the logged-in user, push token, chosen and located
 * city, coordinates, ads, filter record and chosen purchase lists. onCreate builds the Volley
 * queue before any screen runs, so VolleyUtil.getRequestQueue is ready everywhere. locationService
 * stays null until initLocationSdk is called. The lists and the map are returned as the live
 * objects, so callers edit the shared state directly.
 */
package com.zenletix.client.common;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.zenletix.client.bean.AdvertiseInfo;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.bean.UserShaiXuanRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局数据：登录用户、定位、筛选记录、已选采购单等
 */
public class MyApplication extends Application {

	public LocationService locationService; // 百度定位
	private UserInfo userInfo; // 登录用户，未登录为null
	private String token; // 推送token
	private String city = ""; // 当前选择的城市
	/**
	 * Separate from city; SelectCityActivity writes the chosen city here.
	 */
	private String locationCity = ""; // 定位所在城市
	/**
	 * Coordinates are kept as strings and stay empty until set.
	 */
	private String lat = "";
	private String lng = "";
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
	private UserShaiXuanRecord userShaiXuanRecord;
	private boolean shaixuan;
	private boolean goodBuyPop;
	/**
	 * Mutable map handed out by getMap; its keys are decided by its callers.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	private List<BuyListInfo> chooseBuyListInfolist = new ArrayList<BuyListInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run here, because screens add requests to the queue this creates.
		VolleyUtil.init(this);
		// 筛选条件初始均为""（不限）
		userShaiXuanRecord = new UserShaiXuanRecord("", "", "", "");
		userShaiXuanRecord.setYicaigouDate("");
	}

	public void initLocationSdk() {
		locationService = new LocationService(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public List<AdvertiseInfo> getAdList() {
		return adList;
	}

	public UserShaiXuanRecord getUserShaiXuanRecord() {
		return userShaiXuanRecord;
	}

	public boolean isShaixuan() {
		return shaixuan;
	}

	public void setShaixuan(boolean shaixuan) {
		this.shaixuan = shaixuan;
	}

	public boolean isGoodBuyPop() {
		return goodBuyPop;
	}

	public void setGoodBuyPop(boolean goodBuyPop) {
		this.goodBuyPop = goodBuyPop;
	}

	public HashMap<String, Integer> getMap() {
		return map;
	}

	public List<BuyListInfo> getChooseBuyListInfolist() {
		return chooseBuyListInfolist;
	}

	public void setChooseBuyListInfolist(List<BuyListInfo> chooseBuyListInfolist) {
		this.chooseBuyListInfolist = chooseBuyListInfolist;
	}
}
