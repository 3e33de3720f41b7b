/*
 * Wraps one GoogleMap that arrives asynchronously from MapFragment.getMapAsync: the constructor
 * requests it, onMapReady stores and configures it, and every drawing method does nothing until
 * then. Markers are tracked in an insertion-ordered map from Marker to the caller's id, which
 * click handling and autoCenter read. One route polyline is kept, so a new route replaces it. A
 * load flag and an optional callback tell callers when bounds-based camera moves can be made.
 */
package com.pelmebex.activities.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.utils.OneShotLocationSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drives the map of a MapFragment: markers with the caller's ids, centring on them, the user
 * location (one fix, through OneShotLocationSource) and a route line between two points.
 */
public class MapHelper implements OnMapReadyCallback {

    /**
     * Receives the clicked marker with the id given to showMarker, or null for a marker not added
     * through it; returning true consumes the click.
     */
    public interface OnMarkerCustomClickListener {
        boolean onMarkerClick(Marker marker, String id);
    }

    /**
     * Camera zoom that autoCenter uses when there is exactly one marker.
     */
    private static final float ZOOM_ONE_MARKER = 15f;
    /**
     * ARGB colour of the route line when showRoute gets no colour.
     */
    private static final int ROUTE_COLOR = 0xff3f51b5;

    private final Context mContext;
    private final boolean mZoomControls;
    private final boolean mGestures;
    private GoogleMap mMap;
    private boolean mMapLoaded;
    private GoogleMap.OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMarkerCustomClickListener mOnMarkerCustomClickListener;
    private View mViewInfoWindowMarker;
    /**
     * The LinkedHashMap keeps markers in insertion order, so with one marker the iterator's first
     * key is that marker; keys are Marker objects, so two markers with the same id are both kept.
     */
    private final Map<Marker, String> mMarkerIds = new LinkedHashMap<>();
    private Polyline mRoute;

    public MapHelper(Context context, MapFragment mapFragment) {
        this(context, mapFragment, true, true);
    }

    /**
     * @param zoomControls shows the zoom buttons
     * @param gestures     lets the user pan and zoom the map (off for maps inside lists)
     */
    public MapHelper(Context context, MapFragment mapFragment, boolean zoomControls, boolean gestures) {
        mContext = context;
        mZoomControls = zoomControls;
        mGestures = gestures;
        // The map is delivered later through onMapReady; until then mMap is null.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        map.getUiSettings().setZoomControlsEnabled(mZoomControls);
        map.getUiSettings().setAllGesturesEnabled(mGestures);
        // My-location is turned on only if either location permission is already granted. No
        // permission is requested here, so a map shown without one never gets the location layer,
        // even if the permission is granted later.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Location comes from the app-wide LocationHelper through OneShotLocationSource
            // instead of the map's own provider.
            map.setLocationSource(new OneShotLocationSource(MangoApplication.mangoSystem(mContext).getLocationHelper()));
            map.setMyLocationEnabled(true);
        }
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mViewInfoWindowMarker != null) {
                    mViewInfoWindowMarker.setVisibility(View.VISIBLE);
                }
                // Returning false lets the map do its default marker handling (moving the camera
                // and opening the info window); a true result from the listener suppresses it.
                return mOnMarkerCustomClickListener != null
                        && mOnMarkerCustomClickListener.onMarkerClick(marker, mMarkerIds.get(marker));
            }
        });
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The flag is set before forwarding, so a callback registered after the load never
                // fires, and such callers must check isMapLoaded instead.
                mMapLoaded = true;
                if (mOnMapLoadedCallback != null) {
                    mOnMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
    }

    public boolean isMapLoaded() {
        return mMapLoaded;
    }

    /**
     * The view that acts for the info window of the markers: hidden until a marker is clicked.
     */
    public void setViewInfoWindowMarker(View view) {
        mViewInfoWindowMarker = view;
        // Hidden immediately; the marker click handler shows it.
        view.setVisibility(View.GONE);
    }

    public void setOnMarkerCustomClickListener(OnMarkerCustomClickListener listener) {
        mOnMarkerCustomClickListener = listener;
    }

    /**
     * @param showInfoWindow shows the title of the marker at once
     * @param clearMarkers   removes the markers shown before
     */
    public void showMarker(String id, LatLng position, String title, int iconDrawableRes,
                           boolean showInfoWindow, boolean clearMarkers) {
        // Calls made before onMapReady are dropped, not queued.
        if (mMap == null) {
            return;
        }
        // Removes every tracked marker from both the map and the id table before the new one is
        // added.
        if (clearMarkers) {
            for (Marker marker : mMarkerIds.keySet()) {
                marker.remove();
            }
            mMarkerIds.clear();
        }
        Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(title)
                .icon(BitmapDescriptorFactory.fromResource(iconDrawableRes)));
        mMarkerIds.put(marker, id);
        if (showInfoWindow) {
            marker.showInfoWindow();
        }
    }

    /**
     * Centres the camera on the markers: zoomed in on a single one, or fitting them all.
     */
    public void autoCenter(boolean animate) {
        if (mMap == null || mMarkerIds.isEmpty()) {
            return;
        }
        CameraUpdate update;
        if (mMarkerIds.size() == 1) {
            // Example: with one marker, the camera centres on it at zoom 15.
            update = CameraUpdateFactory.newLatLngZoom(mMarkerIds.keySet().iterator().next().getPosition(), ZOOM_ONE_MARKER);
        } else {
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (Marker marker : mMarkerIds.keySet()) {
                bounds.include(marker.getPosition());
            }
            // 48 dp of padding in pixels: at density 2.0 this is 96 px.
            int padding = (int) (48 * mContext.getResources().getDisplayMetrics().density);
            // A bounds update needs the map to have its size, so callers should wait for the
            // loaded callback or isMapLoaded before calling this.
            update = CameraUpdateFactory.newLatLngBounds(bounds.build(), padding);
        }
        if (animate) {
            mMap.animateCamera(update);
        } else {
            mMap.moveCamera(update);
        }
    }

    /**
     * The last location the map got for the user, or null.
     */
    public Location getUserLocation() {
        // Null before the map is ready and while it has no fix.
        return mMap == null ? null : mMap.getMyLocation();
    }

    /**
     * The location must not be null.
     */
    public static LatLng locationToLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Draws the route from origin to destination as a line, replacing the previous one.
     *
     * @param color the line colour, or null for the default one
     */
    public void showRoute(LatLng origin, LatLng destination, Integer color) {
        if (mMap == null) {
            return;
        }
        if (mRoute != null) {
            mRoute.remove();
        }
        // A straight two-point line, not a road route; its width is 4 dp, e.g. 12 px at density
        // 3.0.
        mRoute = mMap.addPolyline(new PolylineOptions().add(origin, destination)
                .color(color != null ? color : ROUTE_COLOR)
                .width(4 * mContext.getResources().getDisplayMetrics().density));
    }
}
