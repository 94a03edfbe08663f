/*
 * Map location screen that takes position updates from the application's shared location client
 * instead of creating its own. Creation looks the client up from the application function object.
 * The inherited hooks then start requests and attach or detach one listener, and that listener
 * hands each fix to ProcessReceiveLocation. The last known point comes from the application's
 * stored location bean, not from the client.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.alvirel.nav.FBDLocation;
import com.alvirel.nav.FLocationClient;
import com.alvirel.uuchat.MapLocationActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BaseApplicationFunction;
import com.milanix.beltanex.worker.acom.LocationBean;

public class FMapLocationActivity extends MapLocationActivity {

    FLocationClient locationClient;
    FLocationClient.FBDLocationListener fbdLocationListener;
    BaseApplication mApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client is looked up before super.onCreate, so any overridden hook the base class
        // calls during creation already sees it. It stays null when there is no function object.
        mApp = Utility.getBaseApplication(this);
        BaseApplicationFunction baseAppFunction = mApp.getBaseApplicationFunction();
        if(baseAppFunction !=null){
            locationClient = baseAppFunction.getLocationClient();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public LatLng getLastKnownLocation() {
        LocationBean locationBean = mApp.getLocationBean();
        LatLng result =new LatLng(locationBean.getLatitude(),locationBean.getLongitude());
        return result;
    }

    @Override
    public void StartRequestLocation() {
        if(locationClient !=null)
        locationClient.requestLocation();
    }
    @Override
    public void InitLocationClient() {
        super.InitLocationClient();
        // The listener is built only once; if the client is null, the listener is kept but never
        // registered.
        if(fbdLocationListener ==null){
            fbdLocationListener = new FLocationClient.FBDLocationListener() {
                @Override
                public void onReceiveLocation(FBDLocation fbdLocation) {
                    ProcessReceiveLocation(fbdLocation);
                }
            };
            if(locationClient !=null)
            locationClient.registerLocationListener(fbdLocationListener);
        }
    }
    @Override
    public void DestroyLocationClient() {
        super.DestroyLocationClient();
        // Clearing the listener lets a later InitLocationClient build and register a fresh one.
        if(fbdLocationListener!=null && locationClient!=null){
            locationClient.unRegisterLocationListener(fbdLocationListener);
            fbdLocationListener = null;
        }
    }
}
