/*
 * Shows one shop, received in the "extraShop" intent extra, as a marker on a Google map. A route
 * from the user's location is added when one is known, and a call icon dials the shop's telephone.
 * The map fragment is reused when the fragment manager already holds one, for example after
 * recreation; otherwise a new one is created and placed in the layout. MapHelper owns the map, and
 * the marker, centering and route are drawn only from its map-loaded callback, so they never run
 * before the map is ready.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelmebex.activities.R;
import com.pelmebex.activities.helpers.CallHelper;
import com.pelmebex.activities.helpers.MapHelper;
import com.pelmebex.activities.models.ModelShop;

/**
 * Activity which shows a Shop on a Map
 */
public class ActivityMap extends ActivityBase {


    private static final String TAG = ActivityMap.class.getSimpleName();
    private ImageView mViewCall;
    private MapFragment mMapFragment;

    // Data
    private ModelShop mModelShop;

    private MapHelper mMapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call onCreate and set content view
        super.onCreate(savedInstanceState);

        // Check if there is extra parameter received
        if (getIntent() != null && getIntent().getExtras() != null) {
            // mModelShop stays null when no extras arrive, and initActionBar, showShop and call
            // each check for that.
            mModelShop = (ModelShop) getIntent().getExtras().get("extraShop");
        }

        setContentView(R.layout.activity_map);
        MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_mapfragment);
        // A new MapFragment is created only when none is found under this id, so a restored
        // fragment is kept instead of being replaced on every recreation.
        if (fragment == null) {
            mMapFragment = MapFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.map_mapfragment, mMapFragment).commit();
        }
        else {
            mMapFragment = fragment;
        }

        // Get the views
        getViews();

        // Init click listeners when we press the buttons
        initListeners();

        // Init Map Manager and configure Map
        initMap();
    }

    /***************
     * Base methods
     ***************/

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
        if (mModelShop != null && mModelShop.getAddress() != null) {
            setTitle(mModelShop.getAddress());
        }

    }

    private void getViews() {
        mViewCall = (ImageView) findViewById(R.id.map_icon_call);
    }

    private void initListeners() {

        mViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });

    }

    /*********
     * Methods
     *********/

    private void initMap() {

        mMapHelper = new MapHelper(this, mMapFragment);
        mMapHelper.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                showShop();
            }
        });

        mMapHelper.setViewInfoWindowMarker(mViewCall);

        mMapHelper.setOnMarkerCustomClickListener(new MapHelper.OnMarkerCustomClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, String id) {
                // Stores the clicked marker id as an Integer tag on the call icon; the only marker
                // here uses id "1". Integer.valueOf throws NumberFormatException for a non-numeric
                // id.
                mViewCall.setTag(Integer.valueOf(id));
                return false;
            }
        });

    }

    private void showShop() {
        if (mModelShop != null) {
            LatLng shopLatLng = new LatLng(mModelShop.getLatDouble(), mModelShop.getLonDouble());
            // The id "1" is the string that the marker click listener parses back into the icon's
            // tag.
            mMapHelper.showMarker("1", shopLatLng, mModelShop.getAddress(),
                    R.drawable.ic_pin_map, false, false);
            mMapHelper.autoCenter(false);
            // The route is drawn only if MapHelper already has a user location when the map loads;
            // otherwise only the marker is shown.
            if (mMapHelper.getUserLocation() != null) {
                mMapHelper.showRoute(shopLatLng, MapHelper.locationToLatLng(mMapHelper.getUserLocation()), null);
            }
        }

    }

    private void call() {
        // Does nothing when the shop or its telephone is missing.
        if (mModelShop != null && mModelShop.getTelephone() != null) {
            CallHelper.callPhone(this, mModelShop.getTelephone());
        }
    }

    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "mapa";
    }

}
