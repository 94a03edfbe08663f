/*
 * Navigation map view that keeps the parent's marker helpers but replaces both route icons with
 * fixed asset images, so the start icon no longer depends on the send type.
 */
package com.alvirel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alvirel.finalsmaplibs.BaseBitmapDescriptor;

public class NavMapView extends CustomMapView {

    public NavMapView(Context context) {
        super(context);
    }

    public NavMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseBitmapDescriptor getStartBitmapDescriptor(int sendType) {
        BaseBitmapDescriptor bitmap = new BaseBitmapDescriptor();
        bitmap.asset("finals_Icon_start.png");
        return bitmap;
    }

    @Override
    public BaseBitmapDescriptor getEndBitmapDescriptor(int sendType) {
        BaseBitmapDescriptor bitmap = new BaseBitmapDescriptor();
        bitmap.asset("finals_Icon_end.png");
        return bitmap;
    }
}
