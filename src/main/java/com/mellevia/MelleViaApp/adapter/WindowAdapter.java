/*
 * Draws a custom AMap marker popup and logs marker clicks. getInfoWindow inflates a new layout on
 * every call, fills its two text views from the marker's title and snippet, and logs the title,
 * snippet and coordinates. Because it returns a whole window view, getInfoContents is left
 * returning null.
 */
package com.mellevia.MelleViaApp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.mellevia.MelleViaApp.R;

public class WindowAdapter implements AMap.InfoWindowAdapter , AMap.OnMarkerClickListener{
    private Context context;

    public WindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.e(TAG, "Marker被点击了");
        // Returning false leaves the click unconsumed, so the map's own marker-click handling
        // still runs after this log.
        return false;
    }
    private static final String TAG = "WindowAdapter";
    //覆盖infoWindow的内容
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    //覆盖infoWindow的窗口
    @Override
    public View getInfoWindow(Marker marker) {
        // With a null parent, the layout root's own layout params are not applied, and a new view
        // is built each time the popup is shown.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_info_item, null);
        TextView infoTitle = (TextView) inflate.findViewById(R.id.info_title);
        TextView infoAddress = (TextView) inflate.findViewById(R.id.info_address);
        infoTitle.setText(marker.getTitle());
        infoAddress.setText(marker.getSnippet());
        Log.e(TAG, "getInfoWindow: "+marker.getTitle() );
        Log.e(TAG, "getInfoWindow: "+marker.getSnippet() );
        Log.e(TAG, "getInfoWindow: "+marker.getPosition().latitude );
        Log.e(TAG, "getInfoWindow: "+marker.getPosition().longitude );
        return inflate;
    }
}
