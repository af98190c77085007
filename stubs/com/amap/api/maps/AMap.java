// Stand-in for the AMap 3D map SDK (not served by any registry; the map is a native renderer): only the members this app calls.
// No tiles: markers are drawn at their Web Mercator place around the camera target; a tap on a marker goes to
// the marker click listener and, unless it consumes it, opens the InfoWindowAdapter's view over the marker.
// "My location" comes from the JVM system property mellevia.location ("lat,lon"), as AMapLocationClient's does.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.InfoWindowHost {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(39.904989, 116.405285), 10f);
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean loadPosted;
    private boolean loaded;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoMarker;
    private View infoView;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Returns every added marker in the order it was added, including markers outside the view,
     * whereas AMap returns only the markers in the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        refresh();
    }

    /**
     * Jumps straight to the new camera, with no animation, unlike AMap, which animates the move
     * over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The style is only stored: its location type never moves the camera or draws a location dot
     * here, unlike AMap.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        reportMyLocation();
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        reportMyLocation();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(infoMarker);
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            if (marker.getTitle() == null) return;
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        infoMarker = marker;
        infoView = window;
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoMarker) return;
        view.removeView(infoView);
        infoMarker = null;
        infoView = null;
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoMarker;
    }

    void postLoad() {
        if (loadPosted) return;
        loadPosted = true;
        handler.post(this::onLoaded);
    }

    private void onLoaded() {
        loaded = true;
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
        reportMyLocation();
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * There are no pan or pinch-zoom gestures here, unlike AMap, where dragging and pinching move
     * the camera. Only a finger lifted over a marker's icon box, or outside every marker, has an
     * effect.
     */
    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = toScreen(marker.getPosition());
            if (p == null) continue;
            float halfWidth = iconWidth(marker) / 2f;
            if (event.getX() >= p.x - halfWidth && event.getX() <= p.x + halfWidth
                    && event.getY() >= p.y - iconHeight(marker) && event.getY() <= p.y) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    camera = new CameraPosition(marker.getPosition(), camera.zoom);
                    showInfoWindow(marker);
                }
                return true;
            }
        }
        hideInfoWindow(infoMarker);
        return true;
    }

    /**
     * Draws no map tiles and no location dot. A marker without an icon appears as a red circle
     * instead of AMap's default pin.
     */
    void draw(Canvas canvas) {
        for (Marker marker : markers) {
            PointF p = toScreen(marker.getPosition());
            if (p == null) continue;
            Bitmap icon = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - iconHeight(marker) / 2f, iconWidth(marker) / 2f, paint);
            }
        }
    }

    void refresh() {
        if (infoView != null && infoMarker != null) {
            PointF p = toScreen(infoMarker.getPosition());
            infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (p != null) {
                infoView.setTranslationX(p.x - infoView.getMeasuredWidth() / 2f);
                infoView.setTranslationY(p.y - iconHeight(infoMarker) - infoView.getMeasuredHeight());
            }
        }
        view.invalidate();
    }

    private PointF toScreen(LatLng latLng) {
        if (latLng == null || camera.target == null) return null;
        double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        return new PointF((float) (view.getWidth() / 2.0 + (mercatorX(latLng) - mercatorX(camera.target)) * world),
                (float) (view.getHeight() / 2.0 + (mercatorY(latLng) - mercatorY(camera.target)) * world));
    }

    private static double mercatorX(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng latLng) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private float iconWidth(Marker marker) {
        Bitmap icon = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap();
        return icon != null ? icon.getWidth() : 24 * view.getResources().getDisplayMetrics().density;
    }

    private float iconHeight(Marker marker) {
        Bitmap icon = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap();
        return icon != null ? icon.getHeight() : 24 * view.getResources().getDisplayMetrics().density;
    }

    /**
     * Sends one report for each trigger: enabling, setting the listener, or the load. AMap instead
     * keeps reporting at intervals while my-location is enabled.
     */
    private void reportMyLocation() {
        if (!loaded || !myLocationEnabled || myLocationChangeListener == null) return;
        String value = System.getProperty("mellevia.location");
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length != 2) return;
        final Location location = new Location("amap");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return;
        }
        final OnMyLocationChangeListener listener = myLocationChangeListener;
        handler.post(() -> listener.onMyLocationChange(location));
    }
}
