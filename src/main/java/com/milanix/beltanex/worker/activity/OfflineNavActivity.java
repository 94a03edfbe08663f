/*
 * Shows a map that either draws a route between start and end coordinates passed in the intent, or
 * just shows the user's location. Each location fix from the app's location client posts message 1
 * to a main-thread handler. That handler redraws the single "my location" marker and re-enables
 * the locate button. The button requests a new fix and stays disabled until a fix arrives or a map
 * movement finishes.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.alvirel.finalsmaplibs.BaseBitmapDescriptor;
import com.alvirel.finalsmaplibs.BaseMapView;
import com.alvirel.finalsmaplibs.FinalsMarker;
import com.alvirel.nav.FBDLocation;
import com.alvirel.nav.FLocationClient;
import com.alvirel.view.CustomMapView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.acom.LocationBean;

import finals.AppBar;

public class OfflineNavActivity extends BaseActivity implements View.OnClickListener,FLocationClient.FBDLocationListener{
	AppBar mAppBar = null;
	View requireLocationView = null;
	CustomMapView navMapView = null;
	String CityName = "";
	/**
	 * Runs on the main looper, so location callbacks from any thread update the map on the UI
	 * thread.
	 */
	Handler mHandler;
	LatLng startLatlng = null;
	LatLng endLatlng = null;
	/**
	 * Holds the current position marker, so the old one can be removed before a new one is drawn.
	 */
	FinalsMarker mLocationOverlay = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_nav);
		// InitView must run first, because InitData may call NavLocation and set the title, which
		// use navMapView and mAppBar.
		InitView();
		InitData();
		UpdateMyLocation();
	}

	private void InitView(){
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("导航");
		AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				if(type == 0){
					OfflineNavActivity.this.finish();
				}
			}
		};
		mAppBar.setOnHeadViewClickListener(listener);
		requireLocationView = findViewById(R.id.require_location);
		requireLocationView.setOnClickListener(this);
		navMapView = (CustomMapView) findViewById(R.id.map_view);
		// The map is centred on the application's last known location at zoom 17 before any route
		// is drawn.
		navMapView.Init(new LatLng(mApplication.getLocationBean().getLatitude(), mApplication.getLocationBean().getLongitude()), 17.0F);
		navMapView.onCreate(null);
		BaseMapView.OnMapStatusChangeListener onMapStatusChangeListener = new BaseMapView.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart() {
			}

			@Override
			public void onMapStatusChange() {
			}

			@Override
			public void onMapStatusChangeFinish() {
				if(requireLocationView != null){
					// Also re-enables the locate button after any map movement, so the button
					// cannot stay disabled if no fix arrives.
					requireLocationView.setEnabled(true);
				}
			}
		};
		navMapView.setOnMapStatusChangeListener(onMapStatusChangeListener);
	}

	private void InitData(){
		// Action 0, the default, navigates. Action 1 only shows the current position. Any other
		// value only keeps the title set in InitView.
		int Action = getIntent().getIntExtra("Action", 0);
		CityName = getIntent().getStringExtra("CityName");
		if(TextUtils.isEmpty(CityName)){
			// Falls back to the user's configured city. The city name selects the price rule that
			// supplies the navigation type.
			CityName = mApplication.getBaseUserInfoConfig().getCityName();
		}
		if(Action == 0){// 导航
			NavLocation();
			mAppBar.setTitle("导航");
		}else if(Action == 1){// 我的位置
			mAppBar.setTitle("我的位置");
		}
		mHandler= new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					case 1:
						UpdateMyLocation();
						if(requireLocationView != null){
							requireLocationView.setEnabled(true);
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}

		};
		// The listener is registered only after the handler exists, so onReceiveLocation always
		// finds a handler.
		FLocationClient locationClient=mApplication.getBaseApplicationFunction().getLocationClient();
		if (locationClient!= null) {
			locationClient.registerLocationListener(this);
		}
	}

	//传入导航数据
	private void NavLocation(){
		double slat = 0.0;
		double slng = 0.0;
		double elat = 0.0;
		double elng = 0.0;
		// Y values are read as latitude and X values as longitude.
		String sY = getIntent().getStringExtra("sY");
		String sX = getIntent().getStringExtra("sX");
		String eY = getIntent().getStringExtra("eY");
		String eX = getIntent().getStringExtra("eX");
		// The values are parsed one by one. A missing or malformed value throws, and it and every
		// later value stay 0. For example, if sX is null, slat is set but slng, elat and elng
		// remain 0.
		try {
			slat = Double.valueOf(sY);
			slng = Double.valueOf(sX);
			elat = Double.valueOf(eY);
			elng = Double.valueOf(eX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A coordinate of exactly 0 counts as missing, so that point stays null.
		if(slat != 0 && slng != 0){
			startLatlng = new LatLng(slat, slng);
		}
		if(elat != 0 && elng != 0){
			endLatlng = new LatLng(elat, elng);
		}
		// A route needs both points. Otherwise NavFail marks whichever points exist.
		if(startLatlng != null && endLatlng != null){
			int navigationType=mApplication.getBaseCityConfig().getPriceRuleItem(CityName).getNavigationType();

			if(navMapView!=null){
				navMapView.NavLocation(null,startLatlng,endLatlng, Utility.ConvertNavType(navigationType), 0);
			}
		}else{
			NavFail();
		}
	}
	
	//没有具体的导航定位，在地图上着重标志起点，终点
	public void NavFail(){
		// addBitmapDescriptor skips null points. With only a start point, only the start icon is
		// drawn.
		BaseBitmapDescriptor startDescriptor = new BaseBitmapDescriptor();
		startDescriptor.asset("finals_Icon_start.png");
		addBitmapDescriptor(startLatlng,startDescriptor);
		BaseBitmapDescriptor endDescriptor = new BaseBitmapDescriptor();
		endDescriptor.asset("finals_Icon_end.png");
		addBitmapDescriptor(endLatlng,endDescriptor);
		
	}

	/**
	 * 插入固定图标
	 * @param latLng 位置点
	 * @param bitmap 图标
	 */
	private void addBitmapDescriptor(LatLng latLng,BaseBitmapDescriptor bitmap){
		if(latLng!=null && navMapView!=null){
			navMapView.addBitmapDescriptor(latLng, bitmap);
		}
	}

	/*
	 * 设置我的位置
	 */
	protected void UpdateMyLocation(){
		// Reads the application's stored location, not the fix passed to onReceiveLocation.
		LocationBean locationBean = mApplication.getLocationBean();
		LatLng mLatLng = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
		if(navMapView != null){
			navMapView.setLocation(mLatLng,true);
		}
		// Removes the previous marker, so the map never shows more than one position marker.
		if(mLocationOverlay!=null){
			mLocationOverlay.Remove();
			mLocationOverlay = null;
		}
		if(navMapView != null) {
			mLocationOverlay = navMapView.addBitmapDescriptor(mLatLng, R.drawable.track_people);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(requireLocationView)){
			RequestUpdateLocation();
		}
	}

	private void RequestUpdateLocation(){
		mApplication.getBaseApplicationFunction().RequestLocation();
		// Disabled until the next fix or the next finished map movement re-enables it.
		requireLocationView.setEnabled(false);
	}

	@Override
	public void onReceiveLocation(FBDLocation location) {
		if(mHandler!=null){
			// The location itself is ignored. The message only triggers UpdateMyLocation on the
			// main thread.
			mHandler.sendEmptyMessage(1);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(navMapView!=null){
			navMapView.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(navMapView!=null){
			navMapView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the map is destroyed. Clearing navMapView afterwards makes a late
		// handler message skip the map calls in UpdateMyLocation.
		FLocationClient locationClient=mApplication.getBaseApplicationFunction().getLocationClient();
		if (locationClient!= null) {
			locationClient.unRegisterLocationListener(this);
		}
		if(navMapView!=null){
			navMapView.onDestroy();
		}
		navMapView=null;
		super.onDestroy();
	}

}
