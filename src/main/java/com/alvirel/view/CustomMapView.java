/*
 * Map view that chooses route marker icons from the SendTypeBean codes. The start marker's
 * drawable depends on the send type through getBitmapDescriptor, while the end marker uses one
 * fixed drawable for every type. The addBitmapDescriptor overloads place a custom marker at the
 * given point with z-index 15: one takes a prepared descriptor, and the other builds it from a
 * drawable resource id.
 */
package com.alvirel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.model.LatLng;
import com.alvirel.finalsmaplibs.BaseBitmapDescriptor;
import com.alvirel.finalsmaplibs.FinalsMapView;
import com.alvirel.finalsmaplibs.FinalsMarker;
import com.alvirel.finalsmaplibs.FinalsOverlay;
import com.milanix.beltanex.worker.R;

public class CustomMapView extends FinalsMapView {

    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseBitmapDescriptor getStartBitmapDescriptor(int sendType) {
        BaseBitmapDescriptor icon = new BaseBitmapDescriptor();
        icon.icon(getBitmapDescriptor(sendType));
        return icon;
    }

    /**
     * Static, so other code can pick the same start icon without a view. Send types, the unnamed
     * codes 15 and 17, and every unrecognized code resolve to the same drawable; buy types and get
     * types each have their own.
     */
    public static int getBitmapDescriptor(int sendType) {
        int iconSource = 0;
        switch (sendType) {
            case SendTypeBean.SEND:
            case SendTypeBean.OFFICE_SEND:
            case SendTypeBean.USTYLE_SEND:
            case 15:
            case 17:
                iconSource = R.drawable.map_icon_fa;
                break;
            case SendTypeBean.BUY:
            case SendTypeBean.NEAR_BUY:
                iconSource = R.drawable.map_icon_mai;
                break;
            case SendTypeBean.USTYLE_GET:
            case SendTypeBean.GET:
            case SendTypeBean.OFFICE_GET:
                iconSource = R.drawable.map_icon_qu;
                break;
            default:
                iconSource = R.drawable.map_icon_fa;
                break;
        }
        return iconSource;
    }

    @Override
    public BaseBitmapDescriptor getEndBitmapDescriptor(int sendType) {
        BaseBitmapDescriptor icon = new BaseBitmapDescriptor();
        icon.icon(R.drawable.map_icon_shou);
        return icon;
    }

    public FinalsMarker addBitmapDescriptor(LatLng point, BaseBitmapDescriptor bitmapDescriptor) {
        FinalsOverlay option = new FinalsOverlay().zIndex(15).position(point)
                .icon(bitmapDescriptor);
        return addMarker(option);
    }

    /**
     * Works like the descriptor overload, but first wraps the resource id in a new descriptor.
     */
    public FinalsMarker addBitmapDescriptor(LatLng point, int res) {
        BaseBitmapDescriptor bitmapDescriptor = new BaseBitmapDescriptor();
        bitmapDescriptor.icon(res);
        FinalsOverlay option = new FinalsOverlay().zIndex(15).position(point)
                .icon(bitmapDescriptor);
        return addMarker(option);
    }

}
