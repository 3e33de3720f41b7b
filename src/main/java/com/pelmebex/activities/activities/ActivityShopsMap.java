/*
 * Shows on a map the shops passed in the "extraListShops" extra, one marker per shop, and lets the
 * user call the shop whose marker was tapped. Markers are added once MapHelper reports the map
 * loaded, and each is identified by its list index written as a string. A marker tap stores that
 * index as the tag of the call icon, and a click on the icon reads it back to pick the shop. The
 * toolbar's text item returns to the list through onBackPressed.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelmebex.activities.R;
import com.pelmebex.activities.helpers.CallHelper;
import com.pelmebex.activities.helpers.MapHelper;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelShop;

import java.util.ArrayList;

public class ActivityShopsMap extends ActivityBase
{
	private static final String TAG = ActivityShopsMap.class.getSimpleName();

	// Model
	private ArrayList<ModelShop> mModelShops;

	// Views
	private MapFragment mMapFragment;
	private ImageView mViewCall;

	// Map
	private MapHelper mMapHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set content view
		setContentView(R.layout.activity_map);

		// Extract model from intent
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			// Left null when the extras are missing, in which case showShops adds no markers.
			mModelShops = (ArrayList<ModelShop>)getIntent().getExtras().get("extraListShops");
		}

		// Init MapFragment
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_mapfragment);
		if (mMapFragment == null) {
			mMapFragment = MapFragment.newInstance();
			getFragmentManager().beginTransaction().replace(R.id.map_mapfragment, mMapFragment).commit();
		}

		// getViews must run before initListeners and initMap, since both use mViewCall.
		getViews();
		initListeners();
		initMap();
	}

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		setDisplayHomeAsUpEnabled(true);
		setTitle(getCMSString(R.id.shops_title).toUpperCase());
	}

	private void getViews()
	{
		mViewCall = (ImageView) findViewById(R.id.map_icon_call);
	}

	private void initListeners()
	{
		mViewCall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The tag holds the index that onMarkerClick set for the last tapped marker.
				int pos = (Integer) view.getTag();
				call(pos);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		final LayoutInflater inflater = LayoutInflater.from(this);
        final TextView textViewMenu = (TextView) inflater.inflate(R.layout.menu_item_fonted_textview,
                        mToolbarLayoutMenu,
                        false
        );
		textViewMenu.setText(getCMSString(R.id.shops_list));
		textViewMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
		mToolbarLayoutMenu.addView(textViewMenu);
		return false;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero animations make the return to the list immediate.
		overridePendingTransition(0, 0);
	}

	private void initMap() {
		mMapHelper = new MapHelper(this,mMapFragment);
		mMapHelper.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
		{
			@Override
			public void onMapLoaded()
			{
				showShops();
			}
		});
		mMapHelper.setViewInfoWindowMarker(mViewCall);
		mMapHelper.setOnMarkerCustomClickListener(new MapHelper.OnMarkerCustomClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker, String id)
			{
				// id is the index text given in showShops; for example "3" becomes tag 3 and later
				// mModelShops.get(3).
				mViewCall.setTag(Integer.valueOf(id));
				return false;
			}
		});
	}

	private void showShops() {
		if (mModelShops != null && mModelShops.size()>0) {

			for(int i=0; i<mModelShops.size(); i++) {
				ModelShop modelShop = mModelShops.get(i);
				// The marker id is the position i as text, the key that onMarkerClick turns back
				// into an index.
				mMapHelper.showMarker(String.valueOf(i),
						new LatLng(modelShop.getLatDouble(),modelShop.getLonDouble()),
						modelShop.getAddress(),
						R.drawable.ic_pin_map,
						false,
						false
				);
			}
			mMapHelper.autoCenter(true);
		}
	}

	private void call(int pos) {
		ModelShop modelShop = mModelShops.get(pos);
		if (modelShop!=null && modelShop.getTelephone()!=null)
		{
			CallHelper.callPhone(this, modelShop.getTelephone());
		}
	}

	private void sendScreenTracking()
	{
		GTMManager.sendScreenView(this, "tiendas.mapa", getPageType());
	}

	@Override
	protected String getPageType()
	{
		return "tiendas";
	}

	@Override
	protected String getPageName()
	{
		return "tiendas.mapa";
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		sendScreenTracking();
	}
}
