/*
 * Map screen with two modes chosen from the launching intent. With no "location" extra (type 0),
 * the user picks their own spot: each time the map stops moving, its centre is reverse-geocoded,
 * the returned POIs fill the list, and Send returns the selected POI as the activity result. With
 * a LocationInfoModel extra (type 1), it draws the other party's marker, zooms to fit both
 * parties, and hides Send, the centre pin and the list. MyLocation can start null, because
 * getLastKnownLocation returns null; it then falls back to the map centre once the map loads, and
 * ProcessReceiveLocation applies later fixes.
 */
package com.alvirel.uuchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alvirel.chat.R;
import com.alvirel.finalsmaplibs.BaseBitmapDescriptor;
import com.alvirel.finalsmaplibs.BaseMapView;
import com.alvirel.finalsmaplibs.FinalsMapView;
import com.alvirel.finalsmaplibs.FinalsMarker;
import com.alvirel.finalsmaplibs.FinalsOverlay;
import com.alvirel.nav.FBDLocation;
import com.alvirel.uuchat.model.LocationInfoModel;
import com.alvirel.uuchat.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

public class MapLocationActivity extends Activity implements View.OnClickListener {

  View backView;
  TextView sendView;
  FinalsMapView mapView;
  View locationView;
  ListView addressListView;
  View requireLocationView;

  //位置标志 0 表示自己的位置  1 表示对方的位置
  private int LocationType = 0;
// 我的位置
  protected LatLng MyLocation = null;
  // 对方位置
  protected LatLng OtherLocation = null;
  // 我的图标
  protected FinalsMarker MyMarker = null;
  // 对方图标
  protected FinalsMarker OtherMarker = null;

  /**
   * Created only in type 0 by InitGeoCoder; while it is null, ReverseGeoCode does nothing, so type
   * 0 is the only mode that fills the list.
   */
  protected GeoCoder mSearch = null;
  // 结果集合
  List<PoiInfo> fResults = new ArrayList<PoiInfo>();
  // 当前选中
  int selectedNum = 0;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // InitView must run before InitData, because InitData uses sendView, locationView,
    // addressListView and mapView.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.finalschat_activity_map);

    InitView();
    InitData();
  }

  /**
   * Message 1 re-enables the locate button; ProcessReceiveLocation sends it after
   * RequestUpdateLocation has disabled the button.
   */
  private Handler mHandler;
  private void InitView()
  {
    backView = findViewById(R.id.appheader_btn_left);
    backView.setOnClickListener(this);
    ((TextView)findViewById(R.id.appheader_txt_title)).setText("位置");

    sendView = (TextView)findViewById(R.id.appheader_btn_right);
    sendView.setOnClickListener(this);

    mapView = (FinalsMapView)findViewById(R.id.map_view);
    requireLocationView = findViewById(R.id.request_position);
    requireLocationView.setOnClickListener(this);
    addressListView = (ListView)findViewById(R.id.address_list);
    addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        onItemPositionClicked(position);
      }
    });
    // myAdapter is a field initializer, so it already exists when onCreate runs.
    addressListView.setAdapter(myAdapter);

    locationView = findViewById(R.id.location_view);

    mHandler = new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(Message msg) {

        switch (msg.what)
        {
          case 1:
          {
            if(requireLocationView!=null)
              requireLocationView.setEnabled(true);
          }
          break;
        }


        super.handleMessage(msg);
      }

    };

  }

  /**
   * Tapping the row that is already selected does nothing; any other row becomes selected, the map
   * jumps to it without animation, and the list redraws to move the marker.
   */
  private void onItemPositionClicked(int position)
  {
    if(selectedNum!=position){
      selectedNum = position;
      PoiInfo info = null;
      try {
        info = fResults.get(selectedNum);
      }catch (Exception e)
      {
        e.printStackTrace();
      }

      if(mapView!=null)
        mapView.setLocation(info.location,false);
      if(myAdapter!=null)
        myAdapter.notifyDataSetChanged();
    }

  }

  private void InitData()
  {
    LocationInfoModel locationInfoModel = null;
    Intent intent = getIntent();
    // The extra is present only when another party's location is being shown; otherwise the screen
    // stays in type 0.
    if(intent.hasExtra("location")==true)
    {
      try {
        locationInfoModel = (LocationInfoModel)intent.getSerializableExtra("location");
        OtherLocation = new LatLng(locationInfoModel.getLatitude(),locationInfoModel.getLongitude());
      }catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // Type 1 is chosen whenever the model was read, even if building OtherLocation failed; in that
    // case the later OtherLocation null checks skip the marker and the zoom.
    if(locationInfoModel!=null)
    {
      LocationType = 1;
    }

    InitLocationClient();

    // 有可能是空
    MyLocation = getLastKnownLocation();

    // 移动到最后一次的位置
    mapView.Init(MyLocation,17.0F);
    mapView.onCreate(null);

    BaseMapView.OnMapStatusChangeListener statusChangeListener = new BaseMapView.OnMapStatusChangeListener() {
      @Override
      public void onMapStatusChangeStart() {

      }

      @Override
      public void onMapStatusChange() {

      }

      @Override
      public void onMapStatusChangeFinish() {
        // Only in type 0 does each finished pan or zoom start a new reverse geocode of the centre,
        // so the list follows the centre pin.
        if(LocationType==0) {
          LatLng mCenterPoint = mapView.getCenterLatLng();
          if(mCenterPoint==null)
          {
            Log.e("Finals", "没有中心点");
          }
          else {
            SearchSoundInfo(mCenterPoint);
          }
        }
      }
    };
    mapView.setOnMapStatusChangeListener(statusChangeListener);

    BaseMapView.OnMapLoadedCallback mCallback = new BaseMapView.OnMapLoadedCallback() {
      // Runs once the map has loaded, which is the earliest point where getCenterLatLng can stand
      // in for a missing MyLocation.
      @Override
      public void onMapLoaded() {

        // 没有我的位置时取地图中心点
        if(MyLocation==null)
          MyLocation = mapView.getCenterLatLng();

        // 更新我的图标
        UpdateMyLocal();

        // 如果是我自己的地点
        if(LocationType==0)
        {
          if(MyLocation!=null)
            ReverseGeoCode(MyLocation);
        }
        // 对方的
        else if(LocationType==1)
        {
          // Both points are needed to fit the view; MyLocation can still be null if the map gave
          // no centre.
          if(OtherLocation!=null && MyLocation!=null)
          {
            // 设置地图显示范围位置  并且显示完整
            mapView.ZoomMap(new LatLng[] { OtherLocation, MyLocation });
          }
        }
      }
    };
    mapView.setOnMapLoadedCallback(mCallback);


    // The geocoder exists only for picking a place, so type 1 never queries POIs.
    if(LocationType==0) {
      // 初始化GeoCoder  模型
      InitGeoCoder();
    }
    else if(LocationType==1)
    {
      // 对方位置时不需要发送按钮和中心定位图标
      sendView.setVisibility(View.INVISIBLE);
      locationView.setVisibility(View.GONE);

      // 对方位置的时候 不显示查询结果
      addressListView.setVisibility(View.GONE);

      // 绘制对方的位置
      UpdateOtherLocation();
    }


  }

  /**
   * Removes the previous own marker before adding a new one, so this method never leaves two own
   * markers; if mapView is gone, MyMarker stays null.
   */
  private void UpdateMyLocal()
  {
    if(MyLocation!=null)
    {
      if(MyMarker!=null)
      {
        MyMarker.Remove();
        MyMarker = null;
      }
      FinalsOverlay finalsOverlay = new FinalsOverlay();
      finalsOverlay.position(MyLocation).icon(new BaseBitmapDescriptor().icon(R.drawable.finals_chat_my_local));
      if(mapView!=null) {
        MyMarker = mapView.addMarker(finalsOverlay);
      }
    }
  }

  /**
   * Same replace-then-add pattern as UpdateMyLocal, but for the other party's marker with its own
   * icon.
   */
  private void UpdateOtherLocation()
  {
    if(OtherLocation!=null)
    {
      if(OtherMarker!=null)
      {
        OtherMarker.Remove();
        OtherMarker = null;
      }
      FinalsOverlay finalsOverlay = new FinalsOverlay();
      finalsOverlay.position(OtherLocation).icon(new BaseBitmapDescriptor().icon(R.drawable.finalschat_icon_location2));
      if(mapView!=null) {
        OtherMarker = mapView.addMarker(finalsOverlay);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Clicks are matched by comparing the clicked view against the stored view references.
    if(view.equals(requireLocationView)){
      RequestUpdateLocation();
    }
    else if(view.equals(backView)){
      this.finish();
    }
    else if(view.equals(sendView)){
      SendLocation();
    }
  }

  /**
   * Does nothing while the list is empty, so the screen stays open; otherwise it returns the
   * selected POI and closes.
   */
  private void SendLocation()
  {
    PoiInfo info = null;
    if(fResults!=null && selectedNum<fResults.size())
      info = fResults.get(selectedNum);
    if(info!=null)
    {

      // The text field joins name and address with "|", for example name "Park" and address "1
      // Road" give "Park|1 Road".
      LocationInfoModel locationInfoModel = new LocationInfoModel(info.location.latitude,info.location.longitude,1,info.name+"|"+info.address);
      Intent data = new Intent();
      data.putExtra("location",locationInfoModel);
      setResult(RESULT_OK, data);
      finish();
    }

  }

  /**
   * The button stays disabled until ProcessReceiveLocation sends message 1, which prevents
   * repeated requests from stacking up.
   */
  private void RequestUpdateLocation()
  {
    requireLocationView.setEnabled(false);
    StartRequestLocation();
  }

  /**
   * isNeedAnim is passed through to mapView.setLocation; a null MyLocation is only logged and the
   * map is left unchanged.
   */
  protected void UpdateMyLocation(boolean isNeedAnim)
  {
    if(MyLocation!=null)
    {
      if(mapView!=null)
        mapView.setLocation(MyLocation,isNeedAnim);
      UpdateMyLocal();
    }
    else
    {
      Log.e("Finals","MyLocation 为空");
    }

  }

  @Override
  protected void onDestroy() {
    // Releases the geocoder, location client and map first, then stops the pin animation and drops
    // queued handler messages before calling super.
    DestroyGeoCoder();
    DestroyLocationClient();
    DestroyBaiduMap();

    StopLocationAnim();
    // 中断消息机制
    if(mHandler!=null)
      mHandler.removeCallbacksAndMessages(null);

    super.onDestroy();
  }

  // 释放地图
  private void DestroyBaiduMap()
  {
    // Clearing the field makes the later mapView null checks in callbacks and in onPause and
    // onResume skip the released map.
    if(mapView!=null)
    {
      mapView.onDestroy();
      mapView = null;
    }
  }

  /**
   * Reads fResults directly, so every change to that list must be followed by
   * notifyDataSetChanged, as the geocoder callback and item click both do.
   */
  BaseAdapter myAdapter = new BaseAdapter() {
    @Override
    public int getCount() {
      return fResults.size();
    }

    @Override
    public Object getItem(int i) {
      return fResults.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View rootView, ViewGroup viewGroup) {
      if(i>fResults.size())
        return new View(MapLocationActivity.this);
      // A recycled row with no tag is thrown away and a fresh row is inflated.
      if(rootView!=null)
      {
        if(rootView.getTag()==null)
          rootView = null;
      }
      if(rootView==null) {
        rootView = LayoutInflater.from(MapLocationActivity.this).inflate(R.layout.finalschat_item_address,null);
      }
      PoiInfo fItem = fResults.get(i);

      TextView textView = (TextView)ChatUtil.getHolderView(rootView,R.id.title1);
      textView.setText(fItem.name);

      textView = (TextView)ChatUtil.getHolderView(rootView,R.id.title2);
      if(!TextUtils.isEmpty(fItem.address)) {
        textView.setText(fItem.address);
        textView.setVisibility(View.VISIBLE);
      }
      else {
        textView.setVisibility(View.GONE);
      }
      View selectedView = ChatUtil.getHolderView(rootView,R.id.selected_view);
      // Only the row at selectedNum shows its selection marker; the other rows keep their space
      // but hide the marker.
      if(selectedNum==i)
        selectedView.setVisibility(View.VISIBLE);
      else
        selectedView.setVisibility(View.INVISIBLE);

      return rootView;
    }
  };

  //---------------------------------定位-----------------------------------------------

  public LatLng getLastKnownLocation() {
    return null;
  }

    public void InitLocationClient()
  {

  }

  public void StartRequestLocation()
  {

  }

  public void DestroyLocationClient()
  {

  }

  /**
   * Message 1 is sent before any validation, so the locate button comes back even when the fix is
   * rejected.
   */
  public void ProcessReceiveLocation(FBDLocation location)
  {
    if(mHandler!=null)
      mHandler.sendEmptyMessage(1);
    // 如果是错误定位 或者经纬度是 0.0 0.0
    if(location!=null &&  location.getLatitude()!=Double.MIN_VALUE && location.getLongitude()!=Double.MIN_VALUE && !(location.getLatitude()==0.0 && location.getLongitude()==0.0))
    {
      MyLocation = new LatLng(location.getLatitude(),location.getLongitude());
      UpdateMyLocation(true);
    }
  }


  private void InitGeoCoder()
  {
    // 初始化搜索模块，注册事件监听
    mSearch = GeoCoder.newInstance();
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
      public void onGetGeoCodeResult(GeoCodeResult result) {

      }

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Null or failed results are ignored, which leaves the list showing the previous results.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
          return;
        }

        List<PoiInfo> infos = result.getPoiList();
        // An empty POI list also keeps the old entries; the list is replaced only when something
        // new arrived.
        if(infos!=null && infos.size()>0)
        {
          fResults.clear();
          fResults.addAll(infos);
          if(myAdapter!=null)
            myAdapter.notifyDataSetChanged();
        }

      }
    };
    mSearch.setOnGetGeoCodeResultListener(listener);
  }

  private void ReverseGeoCode(LatLng latLng)
  {
    // 反Geo搜索
    if(mSearch!=null) {
      ReverseGeoCodeOption location = new ReverseGeoCodeOption().location(latLng);
      mSearch.reverseGeoCode(location);
    }
  }

  private void DestroyGeoCoder()
  {
    if(mSearch!=null) {
      mSearch.destroy();
      mSearch = null;
    }
  }

  @Override
  protected void onPause() {
    // Map lifecycle is forwarded from the activity so the map view pauses and resumes along with
    // it.
    if(mapView!=null)
      mapView.onPause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    if(mapView!=null)
      mapView.onResume();
    super.onResume();
  }

  /**
   * Resets the selection to 0 before searching, so the first of the incoming results is
   * highlighted; the list itself does not redraw until results arrive.
   */
  private void SearchSoundInfo(LatLng mLatLng)
  {
    // 开始定位动画
    startLocationAnim();

    // 重置选中项
    selectedNum = 0;

    ReverseGeoCode(mLatLng);
  }

  public void startLocationAnim() {
    // Moves the pin 30 pixels up over 100 ms, and REVERSE with one repeat brings it back down over
    // another 100 ms, giving a 200 ms hop.
    TranslateAnimation mAnimation = new TranslateAnimation(0f, 0f, 0f, -30f);
    mAnimation.setDuration(100);
    Interpolator mInterpolator = new LinearInterpolator();
    mAnimation.setInterpolator(mInterpolator);
    mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
    mAnimation.setRepeatCount(1);
    if (locationView != null) {
      locationView.startAnimation(mAnimation);
    }
  }

  private void StopLocationAnim()
  {
    // Called on destroy so that no animation stays attached to the pin view.
    if(locationView!=null)
      locationView.clearAnimation();
  }
}
