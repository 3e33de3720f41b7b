/*
 * Lists shops near the device location or near a place the user types, in an expandable list with
 * call and map actions. On start the LocationPermissionRequestDelegate checks permission and
 * reports through mPermissionCallbacks: a grant searches around the current location, and a denial
 * shows a message instead. Every search, from the location or from the search box, goes through
 * doSearchShops. It cancels the previous Rx subscription, fetches shops for the resolved location
 * and hands them to mShopsObserver, which stores them in mModelShops and rebuilds the list in
 * updateView. Calls go through a confirmation ActivityDialog whose answer returns in
 * onActivityResult, with the chosen shop held in mModelShopToCall meanwhile.
 */
package com.pelmebex.activities.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.inqbarna.iqlocation.Geocoder;
import com.inqbarna.iqlocation.LocationHelper;
import com.inqbarna.iqlocation.LocationPermissionRequestDelegate;
import com.inqbarna.iqlocation.PermissionDelegateCallbacks;
import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.ShopsAdapter;
import com.pelmebex.activities.helpers.CallHelper;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.async.AsyncAdapters;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelShop;
import com.pelmebex.activities.utils.BaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class ActivityShopsList extends ActivityBase
{
	/**
	 * Used only to tag the onCreate log line.
	 */
	private static final String TAG = ActivityShopsList.class.getSimpleName();

	// Views
	private EditText mEditTextSearch;
	/**
	 * Shown only while the search box holds text; tapping it clears the box.
	 */
	private ImageView mImageDelete;
	private ExpandableListView mExpandableListView;
	private TextView mTextEmpty;

	// Model
	private ArrayList<ModelShop> mModelShops;
	/**
	 * Shop picked for a call while the confirmation dialog is open; onActivityResult reads it back
	 * when the positive button returns.
	 */
	private ModelShop mModelShopToCall;

	// Adapters
	private ShopsAdapter mAdapter;

	// Constants
	private static final int REQUEST_DIALOG = 123;

	// Delegates and callbacks
	private LocationPermissionRequestDelegate mPermissionRequestDelegate;
	/**
	 * Receives the outcome of the permission check that onStart starts on every start.
	 */
	private PermissionDelegateCallbacks mPermissionCallbacks = new PermissionDelegateCallbacks()
	{
		@Override
		public void showRequestPermissionsDialog(DialogInterface.OnClickListener accept,
												 DialogInterface.OnClickListener deny)
		{
			// Shows the explanation dialog built by BaseUtils, wired to the delegate's own accept
			// and deny listeners.
			BaseUtils.defaultLocationPermissionsBuilder(ActivityShopsList.this, accept, deny)
					.show();
		}

		@Override
		public void onPermissionGranted()
		{
			// onStart checks permission again on each start, so this guard searches only while no
			// result has arrived. Even an empty result list is non-null and stops repeat searches.
			if (mModelShops == null)
			{
				doSearchShops(createMyLocationSource());
			}
		}

		@Override
		public void onPermissionDenied()
		{
			setNoPermissionNoShops();
		}
	};

	/**
	 * The running search; each doSearchShops replaces it and onDestroy cancels it.
	 */
	private Subscription mSubscription;

	/**
	 * Gets results on the main thread, because doSearchShops observes on it before subscribing.
	 */
	private Observer<List<ModelShop>> mShopsObserver = new Observer<List<ModelShop>>()
	{
		@Override
		public void onCompleted()
		{
		}

		@Override
		public void onError(Throwable e)
		{
			Timber.e(e, "Error getting shop lists");
			// On failure mModelShops and the shown list stay as they were.
			showMessageDialog(getCMSString(R.id.shops_alertnolocationsfound));
		}

		@Override
		public void onNext(List<ModelShop> modelShops)
		{
			// Copied into an ArrayList, the type changeMapView later passes as an intent extra.
			mModelShops = new ArrayList<>(modelShops);
			updateView();
		}
	};

	private void setNoPermissionNoShops()
	{
		// We have no permission
		mExpandableListView.setVisibility(View.GONE);
		mTextEmpty.setVisibility(View.VISIBLE);
		// Only a state of 1 gets the manual-search hint; every other state gets the CMS text about
		// enabling location.
		int state = LocationHelper.checkForLocationAvailability(this, true, true);
		if (state == 1)
		{
			// Location not granted, offer a manual search
			mTextEmpty.setText(getString(R.string.shops_location_notgranted_manualsearch));
		}
		else
		{
			mTextEmpty.setText(getCMSString(R.id.shops_alertlocationnotenabledandroid));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Timber.tag(TAG).i("onCreate");

		// The delegate is built before the views and takes savedInstanceState so it can restore
		// its own state. It is asked to satisfy the same location request the shared
		// LocationHelper uses.
		LocationPermissionRequestDelegate.Options options = new LocationPermissionRequestDelegate.Options.Builder()
				.satisfyRequests(Collections.singletonList(getMangoSystem().getLocationHelper().getLocationRequest()))
				.disableCheckAllways()
				.build();

		mPermissionRequestDelegate = new LocationPermissionRequestDelegate(this,
				mPermissionCallbacks,
				options,
				savedInstanceState
		);

		// Set content view
		setContentView(R.layout.activity_shops);

		// getViews must run first, because fillViews, initListeners and updateView all dereference
		// the view fields it sets.
		getViews();
		fillViews();
		initListeners();

		// mModelShops is still null here, so this shows the no-results text until a search
		// finishes.
		updateView();

		getLocals().popupManager().onShopsClick();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The outcome of the check arrives through mPermissionCallbacks.
		mPermissionRequestDelegate.onStart();
		mPermissionRequestDelegate.checkLocationPermission();
	}

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		setDisplayHomeAsUpEnabled(true);
		setTitle(getCMSString(R.id.shops_title).toUpperCase());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		final LayoutInflater inflater = LayoutInflater.from(this);
        // The map button is a text view added to the toolbar layout rather than a menu item.
        // Returning false keeps the system options menu from showing.
        final TextView textViewMenu = (TextView) inflater.inflate(R.layout.menu_item_fonted_textview,
                mToolbarLayoutMenu,
                false
        );
	    textViewMenu.setText(getCMSString(R.id.shops_map));
		textViewMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				changeMapView();
			}
		});
        mToolbarLayoutMenu.addView(textViewMenu);
		return false;
    }

    //region UI INIT
	//************************************************************************************************************
	// UI building
	//************************************************************************************************************
	private void getViews()
	{
		mExpandableListView = (ExpandableListView) findViewById(R.id.shops_listView);
		mTextEmpty = (TextView) findViewById(R.id.shops_empty);
		mEditTextSearch = (EditText) findViewById(R.id.shop_edittext_search);
		mImageDelete = (ImageView) findViewById(R.id.shops_button_delete);
	}

	private void fillViews()
	{
		mEditTextSearch.setHint(getCMSString(R.id.shops_placeholder));
		mTextEmpty.setText(getCMSString(R.id.shops_alertnoresultsfound));
		// AllCaps upper-cases whatever the user types, so queries reach the geocoder in capitals.
		mEditTextSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
	}

	private void initListeners() {

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Call rows open the confirmation dialog only on devices with telephony. Both
				// paths return false, which leaves the list's default expand and collapse handling
				// in place.
				if (mAdapter.isCall(groupPosition)) {
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
						showDialogCall(mAdapter.getGroup(groupPosition));
					}
					return false;
				}
				return false;
			}
		});

		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Remembers the last expanded map group so only one stays open. For example, expanding
			// map group 4 after group 2 collapses 2 and records 4.
			int posExpanded = -1;
			@Override
			public void onGroupExpand(int groupPosition) {
				if (mAdapter.isMap(groupPosition)) {
					if (posExpanded > -1 && posExpanded != groupPosition) {
						mExpandableListView.collapseGroup(posExpanded);
					}
					posExpanded = groupPosition;
					mAdapter.setLastPosExpanded(posExpanded);
				}
			}
		});

		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// Only the search action with non-empty text starts a search. Returning true
				// consumes every editor action, including other actions.
				if (id == EditorInfo.IME_ACTION_SEARCH)
				{
					String query = mEditTextSearch.getText().toString();
					if (query.length() > 0)
					{
						hideKeyboard(mEditTextSearch);
						// The typed text is geocoded to a location, which is then searched exactly
						// like the device location.
						doSearchShops(createReverseLocationSource(query));
					}
				}
				return true;
			}
		});

		mEditTextSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Clearing the box through mImageDelete also passes here and hides the icon again.
				mImageDelete.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		mImageDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEditTextSearch.setText("");
			}
		});
	}
	//endregion

	//region SHOPS SEARCH
	//************************************************************************************************************
	// Handle Shops Search
	//************************************************************************************************************
	private Observable<Location> createMyLocationSource()
	{
		// Takes the first location that passes LocationHelper.NOT_NULL. If none arrives within 7
		// seconds, a timeout error reaches mShopsObserver.onError.
		return getMangoSystem().getLocationHelper().getLocation()
				.first(LocationHelper.NOT_NULL)
				.timeout(7000, TimeUnit.MILLISECONDS);
	}

	private void doSearchShops(Observable<Location> locationSource)
	{
		// Cancelling first keeps an older, slower search from overwriting newer results.
		endSubscription();
		// Results are moved to the main thread before reaching the subscriber, since updateView
		// touches views.
		mSubscription = locationSource
				.flatMap(new Func1<Location, Observable<List<ModelShop>>>() {
					@Override
					public Observable<List<ModelShop>> call(Location location) {
						// Each location becomes a shop request that also carries the last shop the
						// user selected.
						return AsyncAdapters.shopsAtLocation(ActivityShopsList.this,location, UserManager.getLastShopSelected(ActivityShopsList.this));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(createStandardShopsSubscriber());
	}

	@NonNull
	private Observable<Location> createReverseLocationSource(String filter) {
		return getMangoSystem().getLocationHelper()
				.getReverseLocationInfo(filter)
				.map(new Func1<Geocoder.LocationInfo, Location>() {
					@Override
					public Location call(Geocoder.LocationInfo locationInfo) {
						// Builds a Location under the provider name "reversed" that holds only the
						// geocoded latitude and longitude, so doSearchShops treats both sources
						// alike.
						Location loc = new Location("reversed");
						LatLng lrl = locationInfo.getLatLng();
						loc.setLatitude(lrl.latitude);
						loc.setLongitude(lrl.longitude);
						return loc;
					}
				});
	}

	private void endSubscription()
	{
		// Nulling the field makes a second call, such as onDestroy after a finished search, a
		// no-op.
		if (mSubscription != null)
		{
			mSubscription.unsubscribe();
			mSubscription = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		endSubscription();
		super.onDestroy();
	}

	private Subscriber<List<ModelShop>> createStandardShopsSubscriber()
	{
		// The progress dialog opens as soon as the subscriber is created, just before subscribing.
		// The attached action hides it when the subscriber unsubscribes, which follows completion,
		// an error or endSubscription.
		showProgressDialog(false);
		Subscriber<List<ModelShop>> subscriber = Subscribers.from(mShopsObserver);
		subscriber.add(Subscriptions.create(new Action0()
		{
			@Override
			public void call()
			{
				hideProgressDialog();
			}
		}));
		return subscriber;
	}
	//endregion

	@Override
	protected void onResume()
	{
		super.onResume();
		sendScreenTracking();
	}

	@Override
	protected void onStop()
	{
		// Stopped before super, mirroring onStart, which starts it after super.
		mPermissionRequestDelegate.onStop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the delegate's state in the bundle that onCreate hands back to it.
		mPermissionRequestDelegate.onSaveState(outState);
	}

	private void updateView() {

		// A new ShopsAdapter is built for each result; a null list and an empty list both fall to
		// the no-results text.
		if (mModelShops != null && mModelShops.size()>0) {

			mAdapter = new ShopsAdapter(ActivityShopsList.this,mModelShops);
			mAdapter.setOnChildClickListener(new ShopsAdapter.OnChildClickListener()
			{
				@Override
				public void onChildClick(ModelShop modelShop)
				{
					// A child row opens ActivityMap for that single shop.
					openMap(modelShop);
				}
			});
			mExpandableListView.setAdapter(mAdapter);
			mExpandableListView.expandGroup(1);
			mTextEmpty.setVisibility(View.GONE);
			mExpandableListView.setVisibility(View.VISIBLE);

		} else {
			mExpandableListView.setVisibility(View.GONE);
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(getCMSString(R.id.shops_alertnoresultsfound));
		}
	}

	private void showDialogCall(ModelShop modelShop)
	{
		mModelShopToCall = modelShop;
		Intent intent = new Intent(this, ActivityDialog.class);
		// ActivityDialog takes its message and button labels as extras, and its answer comes back
		// in onActivityResult under REQUEST_DIALOG.
		intent.putExtra("extraMessage",getCMSString(R.id.shops_alertcall));
		intent.putExtra("extraButtonPositive",getCMSString(R.id.common_yes));
		intent.putExtra("extraButtonNegative",getCMSString(R.id.common_no));
		startActivityForResult(intent, REQUEST_DIALOG);
	}

	private void call(ModelShop modelShop)
	{
		// Shops without a telephone number are ignored without feedback.
		if ((modelShop!=null) && modelShop.getTelephone()!=null)
		{
			CallHelper.callPhone(this, modelShop.getTelephone());
		}
	}

	private void openMap(ModelShop modelShop)
	{
		if (modelShop!=null) {
			Intent intent = new Intent(this, ActivityMap.class);
			intent.putExtra("extraShop", modelShop);
			startActivity(intent);
		}
	}

	private void changeMapView()
	{
		// Does nothing until at least one shop has loaded.
		if (mModelShops!=null && mModelShops.size()>0) {
			Intent intent = new Intent(this, ActivityShopsMap.class);
			intent.putExtra("extraListShops", mModelShops);
			startActivity(intent);
		}
	}

	private void sendScreenTracking()
	{
		GTMManager.sendScreenView(this, "tiendas.lista", getPageType());
	}


	@Override
	protected String getPageType()
	{
		return "tiendas";
	}

	@Override
	protected String getPageName()
	{
		return "tiendas.lista";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// The delegate sees permission results first; only results it does not claim reach super.
		if (!mPermissionRequestDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults))
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The delegate also gets first claim here. A REQUEST_DIALOG result other than the positive
		// button does nothing, and any other request code goes to super.
		if (!mPermissionRequestDelegate.onActivityResult(requestCode, resultCode, data))
		{
			// Check which request we're responding to
			if (requestCode == REQUEST_DIALOG)
			{
				// Positive button of the dialog
				if (resultCode == ActivityDialog.RESULT_OK_POSITIVE_BUTTON)
				{
					call(mModelShopToCall);
				}
			}
			else
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
