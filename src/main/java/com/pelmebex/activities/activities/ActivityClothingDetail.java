/*
 * Shows the detail screen for one clothing item passed in the launching intent, with four
 * expandable panels: nearby shops that stock it, sharing options, washing-care text and icons, and
 * a description. Opening the shop panel first goes through a location-permission delegate. It then
 * runs an RxJava chain that takes the first non-null location and asks AsyncAdapters for shops,
 * and updateShopListView turns the result into the list, the error text or the progress bar.
 * Sharing goes by email, Facebook, Twitter, WhatsApp or a generic send intent, building text from
 * CMS strings with [ITEM_NAME] and a product URL filled in. Activity results go to the permission
 * delegate first, then by request code to the Twitter result message, the call confirmation or the
 * Facebook callback manager.
 */
package com.pelmebex.activities.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.inqbarna.iqlocation.LocationHelper;
import com.inqbarna.iqlocation.LocationPermissionRequestDelegate;
import com.inqbarna.iqlocation.PermissionDelegateCallbacks;
import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.ShopsAdapter;
import com.pelmebex.activities.adapters.ShopsClothingAdapter;
import com.pelmebex.activities.config.EnvironmentBase;
import com.pelmebex.activities.helpers.CallHelper;
import com.pelmebex.activities.helpers.EmailHelper;
import com.pelmebex.activities.helpers.FileHelper;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.async.AsyncAdapters;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelImageProduct;
import com.pelmebex.activities.models.ModelShop;
import com.pelmebex.activities.models.ModelShopsClothing;
import com.pelmebex.activities.utils.ApiError;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.widgets.ExpandablePanel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class ActivityClothingDetail extends ActivityBase {
    private static final String TAG = ActivityClothingDetail.class.getSimpleName();

    /**
     * Request codes that let onActivityResult tell the call-confirmation dialog's result apart
     * from the tweet composer's result.
     */
    private static final int REQUEST_DIALOG = 125;
    private static final int REQUEST_SHARE_TWITTER = 140;

    /**
     * Item being shown, read from the "extraClothing" extra; the share and title code reads it
     * without a null check.
     */
    private ModelClothing mModelClothing;
    /**
     * Shop lookup result; null means no lookup has succeeded or failed with an error yet, and a
     * non-null value stops both the permission check and any new download.
     */
    private ModelShopsClothing mModelShopsClothing;
    /**
     * Colour from the "extraClothingColor" extra, used to pick which product images Facebook and
     * Twitter sharing use.
     */
    private String mColorSelected;
    /**
     * Shop id stored by UserManager, passed to the shops locator with the item id and location.
     */
    private int mIdShop;

    /**
     * Shop whose call dialog is open, kept here because the dialog's answer arrives later in
     * onActivityResult with only a request code.
     */
    private ModelShop mModelShopToCall;
    /**
     * Running shop lookup; non-null blocks a second download until endSubscription clears it.
     */
    private Subscription mSubscription;

    private ExpandablePanel mExpandablePanelShop;
    private ExpandablePanel mExpandablePanelShare;
    private ExpandablePanel mExpandablePanelCares;
    private ExpandablePanel mExpandablePanelDescription;
    private TextView mTextViewShopError;
    private TextView mTextViewCares;
    private TextView mTextViewCares2;
    private LinearLayout mLayoutCaresImages;
    private TextView mTextViewDescription;
    private TextView mTextViewShopHeader;
    private TextView mTextViewShareHeader;
    private TextView mTextViewCaresHeader;
    private TextView mTextViewDescriptionHeader;
    private ImageView mShareEmail;
    private ImageView mShareFacebook;
    private ImageView mShareTwitter;
    private ImageView mShareWhatsApp;
    private ImageView mShareIntent;
    private ProgressBar mProgressShops;
    private ExpandableListView mListViewShops;
    /**
     * True once the shop panel's finished-expand handling has run and until it collapses, so that
     * handling runs once per opening.
     */
    private boolean shopsExpanded = false;
    private ShopsClothingAdapter mAdapter;

    /**
     * Created anew on each Facebook share, and it receives results that onActivityResult does not
     * handle itself.
     */
    private CallbackManager mCallbackManager;
    /**
     * Expand step of the shop panel held back while the location permission is asked for; the
     * callbacks below release it.
     */
    private ExpandablePanel.OperationInterceptor pendingOpen = null;
    private LocationPermissionRequestDelegate mPermissionRequests;
    /**
     * Both granted and denied release the held panel opening and clear it so it runs once; after a
     * denial updateShopListView shows the not-granted text instead of shops.
     */
    private PermissionDelegateCallbacks mCallbacks = new PermissionDelegateCallbacks() {
        @Override
        public void showRequestPermissionsDialog(DialogInterface.OnClickListener accept, DialogInterface.OnClickListener deny) {
            AlertDialog.Builder builder = BaseUtils.defaultLocationPermissionsBuilder(ActivityClothingDetail.this, accept, deny);
            builder.show();
        }

        @Override
        public void onPermissionGranted() {
            if (pendingOpen != null) {
                pendingOpen.proceed();
                pendingOpen = null;
            }
        }

        @Override
        public void onPermissionDenied() {
            if (pendingOpen != null) {
                pendingOpen.proceed();
                pendingOpen = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate is built from the location request of the app's location helper and takes
        // savedInstanceState so it can restore its own request state, paired with onSaveState
        // below.
        LocationPermissionRequestDelegate.Options options = (LocationPermissionRequestDelegate.Options) new LocationPermissionRequestDelegate.Options.Builder()
                .satisfyRequests(Collections.singletonList(getMangoSystem().getLocationHelper().getLocationRequest()))
                .disableCheckAllways()
                .build();
        mPermissionRequests = new LocationPermissionRequestDelegate(this, mCallbacks, options, savedInstanceState);

        // The item and colour come from intent extras; without an item the activity finishes.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mModelClothing = (ModelClothing) getIntent().getExtras().get("extraClothing");
            mColorSelected = getIntent().getExtras().getString("extraClothingColor");
        }

        if(mModelClothing == null) {
            finish();
        }

        // Read before any shop lookup so downloadLocateShops has the shop id ready.
        mIdShop = UserManager.getLastShopSelected(this);

        // Loads the outer layout, then places the detail layout inside it as a tablet dialog; the
        // views must exist before getViews looks them up.
        setContentView(R.layout.activity_smartphone_tablet_dialog);
        setAsTabletDialog(R.layout.activity_clothing_detail, true);

        // Order matters: getViews fills the fields that fillViews, initListeners, initViewShare
        // and fillFields all use.
        getViews();
        fillViews();
        initListeners();
        initViewShare();

        fillFields();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the permission delegate's state so the constructor call in onCreate can restore
        // it after recreation.
        mPermissionRequests.onSaveState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The delegate is started and stopped with the activity, and stopped before super.onStop.
        mPermissionRequests.onStart();
    }


    @Override
    protected void onStop() {
        mPermissionRequests.onStop();
        super.onStop();
    }


    /**
     * Builds a two-line title from the item name in upper case and a reference line, e.g. name
     * "Shirt", id 123, generic "Tops" gives "SHIRT\nREF. 123 - Tops"; the detail's generic wins
     * over the item's own.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();

        setDisplayHomeAsUpEnabled(true);

        if(mModelClothing != null && mModelClothing.getName() != null) {
            String title = mModelClothing.getName().toUpperCase();

            String ref = "REF. " + mModelClothing.getModelClothingId();

            if(mModelClothing.getModelClothingDetail() != null && mModelClothing.getModelClothingDetail().getGeneric() != null) {
                    ref += " - " + mModelClothing.getModelClothingDetail().getGeneric();
            }
            else if(mModelClothing.getGeneric() != null) {
                ref += " - " + mModelClothing.getGeneric();
            }

            title += "\n" + ref;

            // Both limits are set to 2 so the toolbar shows the name line and the reference line.
            mToolbarTitle.setLines(2);
            mToolbarTitle.setMaxLines(2);
            setTitle(title);
        }
    }

    /**
     * Looks up each panel, panel content and share icon once, before any other method uses them.
     */
    private void getViews() {
        mExpandablePanelShop = (ExpandablePanel) findViewById(R.id.clothing_detail_expandable_shop);
        mExpandablePanelShare = (ExpandablePanel) findViewById(R.id.clothing_detail_expandable_share);
        mExpandablePanelCares = (ExpandablePanel) findViewById(R.id.clothing_detail_expandable_cares);
        mExpandablePanelDescription = (ExpandablePanel) findViewById(R.id.clothing_detail_expandable_description);
        mTextViewShopError = (TextView) findViewById(R.id.clothing_detail_expandable_shop_content_text);
        mProgressShops = (ProgressBar) findViewById(R.id.clothing_detail_expandable_shop_content_progress);
        mListViewShops = (ExpandableListView) findViewById(R.id.clothing_detail_expandable_shop_content_listView);
        mTextViewCares = (TextView) findViewById(R.id.clothing_detail_expandable_cares_content_text);
        mTextViewCares2 = (TextView) findViewById(R.id.clothing_detail_expandable_cares_content_text2);
        mLayoutCaresImages = (LinearLayout) findViewById(R.id.clothing_detail_expandable_cares_content_images);
        mTextViewDescription = (TextView) findViewById(R.id.clothing_detail_expandable_description_content);
        mTextViewShopHeader = (TextView) findViewById(R.id.clothing_detail_expandable_shop_header);
        mTextViewShareHeader = (TextView) findViewById(R.id.clothing_detail_expandable_share_header);
        mTextViewCaresHeader = (TextView) findViewById(R.id.clothing_detail_expandable_cares_header);
        mTextViewDescriptionHeader = (TextView) findViewById(R.id.clothing_detail_expandable_description_header);
        mShareEmail = (ImageView) findViewById(R.id.clothing_detail_share_content_email);
        mShareFacebook = (ImageView) findViewById(R.id.clothing_detail_share_content_facebook);
        mShareTwitter = (ImageView) findViewById(R.id.clothing_detail_share_content_twitter);
        mShareWhatsApp = (ImageView) findViewById(R.id.clothing_detail_share_content_whatsapp);
        mShareIntent = (ImageView) findViewById(R.id.clothing_detail_share_content_intent);
    }

    /**
     * Panel headers come from CMS strings, not from the layout.
     */
    private void fillViews() {
        mTextViewShopHeader.setText(getCMSString(R.id.weardetails_searchinshop));
        mTextViewShareHeader.setText(getCMSString(R.id.weardetails_share));
        mTextViewCaresHeader.setText(getCMSString(R.id.weardetails_washing));
        mTextViewDescriptionHeader.setText(getCMSString(R.id.weardetails_description));
    }

    /**
     * One listener serves all four panels. ExpandablePanel calls it before and after the
     * animation, and the panel waits for interceptor.proceed() to continue.
     */
    private void initListeners() {
        ExpandablePanel.OnExpandListener onExpandListener = new ExpandablePanel.OnExpandListener() {
            @Override
            public void onExpand(int idView, View handle, View content, boolean expanedFinished, @NonNull ExpandablePanel.OperationInterceptor interceptor) {
                // Before the shop panel opens, it opens at once if shops are already loaded;
                // otherwise the interceptor is kept and the location permission is checked, and
                // the callbacks release it.
                if (idView == R.id.clothing_detail_expandable_shop) {
                    if(!expanedFinished) {
                        if (mModelShopsClothing != null) {
                            interceptor.proceed();
                        } else {
                            pendingOpen = interceptor;
                            mPermissionRequests.checkLocationPermission();
                        }
                    }
                    else { // If expand finished
                        // After the shop panel has opened: close the other panels, show the shop
                        // state, and start the download if there is no result yet.
                        if (!shopsExpanded){
                            closeOthersExpandablesPanels(idView);
                            shopsExpanded = true;
                            updateShopListView(true);
                            if (mModelShopsClothing == null) {
                                downloadLocateShops();
                            }
                            interceptor.proceed();
                        }
                    }
                } else {
                    // Other panels open without extra work and close nothing.
                    interceptor.proceed();
                }
            }

            @Override
            public void onCollapse(int idView, View handle, View content, boolean collapseFinished, @NonNull ExpandablePanel.OperationInterceptor interceptor) {
                // Collapsing the shop panel resets its flag and hides list, error text and
                // progress; every collapse proceeds.
                if(idView == R.id.clothing_detail_expandable_shop) {
                    if (shopsExpanded) {
                        shopsExpanded = false;
                        updateShopListView(false);
                    }
                }

                interceptor.proceed();
            }
        };

        mExpandablePanelShop.setOnExpandListener(onExpandListener);
        mExpandablePanelShare.setOnExpandListener(onExpandListener);
        mExpandablePanelCares.setOnExpandListener(onExpandListener);
        mExpandablePanelDescription.setOnExpandListener(onExpandListener);

        // Each share icon runs its own share method.
        mShareEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByEmail();
            }
        });

        mShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByFacebook();
            }
        });

        mShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByTwitter();
            }
        });

        mShareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByWhatsApp();
            }
        });

        mShareIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByIntent();
            }
        });
    }

    /**
     * Hides the Facebook, Twitter and WhatsApp icons when those apps' packages are not installed;
     * email and generic share always stay visible.
     */
    private void initViewShare() {
        if (!(isAppInstalledOrNot("com.facebook.katana"))) {
            mShareFacebook.setVisibility(View.GONE);
        }
        if (!(isAppInstalledOrNot("com.twitter.android"))) {
            mShareTwitter.setVisibility(View.GONE);
        }
        if (!(isAppInstalledOrNot("com.whatsapp"))) {
            mShareWhatsApp.setVisibility(View.GONE);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the next
     * line means it is installed.
     */
    private boolean isAppInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            app_installed =true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Runs only when the item has detail data: shows the current shop-panel state, the care texts,
     * the care icons and the HTML description.
     */
    private void fillFields() {
        if(mModelClothing != null && mModelClothing.getModelClothingDetail() != null) {

            updateShopListView(mExpandablePanelShop.isExpanded());

            if(mModelClothing.getModelClothingDetail().getCares() != null) {
                // The care text is split on a space followed by a literal dot, then the second
                // part on each dot, one line per piece. E.g. "Wash cold .No bleach.Iron low" gives
                // "Wash cold" in the first view and "No bleach\nIron low" in the second; parts
                // after the second are not shown.
                String[] cares = mModelClothing.getModelClothingDetail().getCares().split(" \\.");

                if(cares != null && cares.length > 0) {
                    mTextViewCares.setText(cares[0]);
                    if(cares.length > 1) {
                        cares = cares[1].split("\\.");

                        if(cares != null && cares.length > 0) {
                            String result = "";
                            for(int i = 0; i < cares.length; i++) {
                                if(i != 0) {
                                    result += "\n";
                                }

                                result += cares[i];
                            }
                            mTextViewCares2.setText(result);
                        }
                    }
                }
            }
            fillImagesCares();

            if(mModelClothing.getModelClothingDetail().getDescripcion() != null) {
                // The description is HTML and is shown through Html.fromHtml.
                mTextViewDescription.setText(Html.fromHtml(mModelClothing.getModelClothingDetail().getDescripcion()));
            }
        }
    }


    /**
     * Rebuilds the care-icon row: old views are removed first so a second call does not duplicate
     * icons.
     */
    private void fillImagesCares() {
        if(mModelClothing != null && mModelClothing.getModelClothingDetail() != null && mModelClothing.getModelClothingDetail().getCaresIcons() != null) {
            mLayoutCaresImages.removeAllViews();

            ArrayList<Integer> caresIcons = mModelClothing.getModelClothingDetail().getCaresIcons();

            for(int i = 0; i < caresIcons.size(); i++) {
                String url = EnvironmentBase.host("http://static.store.example/images/washingIcons/[ICON_ID]@2x.png").replace("[ICON_ID]", String.valueOf(caresIcons.get(i)));

                ImageView imageViewIcon = new ImageView(this);
                // Each icon is resized to a square of the dimension size, with margins on top,
                // right and bottom but not left.
                int size = getResources().getDimensionPixelSize(R.dimen.clothing_detail_cares_icon_size);
                Picasso.with(this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).resize(size, size).into(imageViewIcon);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = getResources().getDimensionPixelSize(R.dimen.padding_small_general);
                params.setMargins(0, margin, margin, margin);
                mLayoutCaresImages.addView(imageViewIcon, params);
            }
        }
    }

    /**
     * Unsubscribes and clears the field so downloadLocateShops can start a new lookup and no
     * subscriber callback runs later.
     */
    private void endSubscription() {
        if(mSubscription != null){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the running lookup before destruction so its callbacks do not update views of a
        // destroyed activity.
        endSubscription();
        super.onDestroy();
    }

    /**
     * Starts at most one shop lookup: only when there is no result and no running subscription;
     * otherwise it just redraws the shop panel.
     */
    private void downloadLocateShops() {
        Timber.tag(TAG).i("downloadLocateShops");

        if( mModelShopsClothing == null && mSubscription == null) {
            mSubscription = getMangoSystem().getLocationHelper().getLocation()
                    .first(LocationHelper.NOT_NULL)
                    .flatMap(new Func1<Location, Observable<ModelShopsClothing>>() {
                        @Override
                        public Observable<ModelShopsClothing> call(Location location) {
                            return AsyncAdapters.shopsLocator(ActivityClothingDetail.this, mIdShop, mModelClothing.getModelClothingId(), location);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, ModelShopsClothing>() {
                        @Override
                        public ModelShopsClothing call(Throwable e) {
                            if (e instanceof LocationHelper.LocationHelperError) {
                                Timber.w(e, "We had errors getting location, won't search shops");
                                return null;
                            } else {
                                throw Exceptions.propagate(e);
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ModelShopsClothing>() {
                        @Override
                        public void call(ModelShopsClothing modelShopsClothing) {
                            // A null result means the location failed: ending the subscription
                            // leaves both guards open, so the next panel opening tries again.
                            if (modelShopsClothing != null) {
                                mModelShopsClothing = modelShopsClothing;

                                // The adapter gets the shops, the item detail and the country unit
                                // manager; tapping a child row opens that shop on the map.
                                mAdapter = new ShopsClothingAdapter(ActivityClothingDetail.this, mModelShopsClothing.getShops(), mModelClothing.getModelClothingDetail(), getLocals().countryUnitManager());
                                mAdapter.setOnChildClickListener(new ShopsAdapter.OnChildClickListener() {
                                    @Override
                                    public void onChildClick(ModelShop modelShop) {
                                        openMap(modelShop);
                                    }
                                });
                                mListViewShops.setAdapter(mAdapter);
                                mListViewShops.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                        // On phones, tapping a call group opens a confirmation
                                        // before dialling; returning false keeps the list's own
                                        // expand and collapse behaviour.
                                        if (mAdapter.isCall(i) && !BaseUtils.isTabletEnabled(ActivityClothingDetail.this)) {
                                            showDialogCall(mAdapter.getGroup(i));
                                        }
                                        return false;
                                    }
                                });

                                // When there is at least one shop, the group at index 1 is
                                // expanded.
                                if (mModelShopsClothing != null && mModelShopsClothing.getShops() != null && mModelShopsClothing.getShops().size() > 0) {
                                    mListViewShops.expandGroup(1);
                                }
                            } else  {
                                endSubscription();
                            }
                            // Redraws for the panel's current state, whether shops arrived or not.
                            updateShopListView(mExpandablePanelShop.isExpanded());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Error getting shops at your location for clothing: %s",
                                    mModelClothing != null ? mModelClothing.getName() : "null!!" );

                            // On error an empty result is stored, which blocks later downloads and
                            // permission checks; only ApiError messages are copied, so other
                            // errors leave the message null.
                            if(mModelShopsClothing == null) {
                                mModelShopsClothing = new ModelShopsClothing();
                            }

                            if(throwable instanceof ApiError) {
                                mModelShopsClothing.setMessage(throwable.getMessage());
                            }

                            updateShopListView(mExpandablePanelShop.isExpanded());
                        }
                    });
        }
        else {
            updateShopListView(mExpandablePanelShop.isExpanded());
        }
    }

    /**
     * Collapsed: everything hidden. Expanded with at least one shop: the list. Expanded without
     * shops: the error text, filled by the location status or the stored message.
     */
    private void updateShopListView(boolean expanded) {
        if (expanded) {
            if (mModelShopsClothing != null && mModelShopsClothing.getShops() != null && mModelShopsClothing.getShops().size() > 0) {
                mListViewShops.setVisibility(View.VISIBLE);
                mTextViewShopError.setVisibility(View.INVISIBLE);
                mProgressShops.setVisibility(View.GONE);
            } else {
                mListViewShops.setVisibility(View.GONE);

                mTextViewShopError.setVisibility(View.VISIBLE);

                // 1: permission not granted, 2: location not enabled
                int status = LocationHelper.checkForLocationAvailability(this, true, true);
                if (status == 1) {
                    mTextViewShopError.setText(getString(R.string.shops_location_notgranted));
                    mProgressShops.setVisibility(View.GONE);
                } else if (status == 2) {
                    mTextViewShopError.setText(getCMSString(R.id.shops_alertlocationnotenabledandroid));
                    mProgressShops.setVisibility(View.GONE);
                } else {
                    if(mModelShopsClothing != null && mModelShopsClothing.getMessage() != null) {
                        mTextViewShopError.setText(mModelShopsClothing.getMessage());
                        mProgressShops.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mListViewShops.setVisibility(View.GONE);
            mTextViewShopError.setVisibility(View.INVISIBLE);
            mProgressShops.setVisibility(View.GONE);
        }
    }

    /**
     * Closes every panel except the one with the given id, animated.
     */
    private void closeOthersExpandablesPanels(int id) {
        if (id != R.id.clothing_detail_expandable_shop) {
            mExpandablePanelShop.closePanel(true);
        }

        if (id != R.id.clothing_detail_expandable_share) {
            mExpandablePanelShare.closePanel(true);
        }

        if (id != R.id.clothing_detail_expandable_cares) {
            mExpandablePanelCares.closePanel(true);
        }

        if (id != R.id.clothing_detail_expandable_description) {
            mExpandablePanelDescription.closePanel(true);
        }
    }

    /**
     * The product URL is the detail URL or the default site when that URL is null; without detail
     * data it stays "" and is used empty. The image placeholder is filled with "".
     */
    private void shareByEmail() {
        String nameClothing = getNameClothingForShare();

        String url = "";

        if(mModelClothing.getModelClothingDetail() != null) {
            url = mModelClothing.getModelClothingDetail().getUrl();
        }

        if(url == null) {
            url = "http://www.store.example";
        }

        String subject = getCMSString(R.id.sharing_emailtitle).replace("[ITEM_NAME]", nameClothing);
        String body = getCMSString(R.id.sharing_emailbody).replace("[ITEM_NAME]", nameClothing).replace("[ITEM_IMAGE_URL]", "").replace("[ITEM_URL]", url);

        EmailHelper.newEmail().
                setBodyHtmlFormat(body).
                setSubject(subject).
                send(this);
    }

    /**
     * Uses the first image of the selected colour; the front image is used only when that image's
     * content is null, not when the list is empty (imageUrl stays "").
     */
    private void shareByFacebook() {
        String nameClothing = getNameClothingForShare();

        String imageUrl = "";
        ArrayList<ModelImageProduct> images = mModelClothing.getImagesByColor(mColorSelected);
        if(images != null && images.size() > 0) {
            imageUrl = images.get(0).getContent();
        }

        if(imageUrl == null) {
            imageUrl = mModelClothing.getUrlFrontal();
        }

        String title = getCMSString(R.id.sharing_fbtitle);
        String body = getCMSString(R.id.sharing_fbbody);

        title = title.replace("[ITEM_NAME]", nameClothing);
        body = body.replace("[ITEM_NAME]", nameClothing);

        String url = "";

        if (mModelClothing.getModelClothingDetail() != null) {
            url = mModelClothing.getModelClothingDetail().getUrl();
        }

        if (url == null) {
            url = "http://www.store.example";
        }

        // A new callback manager is registered with the share dialog each time; success shows
        // nothing, while cancel and error both show the same failure message.
        mCallbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
                showMessageDialog(getCMSString(R.id.sharing_alertfacebookko));
            }

            @Override
            public void onError(FacebookException error) {
                showMessageDialog(getCMSString(R.id.sharing_alertfacebookko));
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(body)
                .setImageUrl(Uri.parse(imageUrl))
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }

    /**
     * The tweet image is downloaded on a background thread first; if there is no image URL at all
     * the tweet is composed without an image.
     */
    private void shareByTwitter() {
        String imageUrl = "";

        ArrayList<ModelImageProduct> images = mModelClothing.getImagesByColor(mColorSelected);
        if (images != null && images.size() > 0) {
            imageUrl = images.get(0).getContent();
        }

        if (imageUrl == null) {
            imageUrl = mModelClothing.getUrlFrontal();
        }

        if(imageUrl != null) {
            new AsyncTask<String, Object, String>(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // A progress dialog covers the download and is hidden in onPostExecute before
                    // composing.
                    showProgressDialog(false);
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        URL imageURL = new URL(params[0]);
                        // The image is written to the file FileHelper returns for "share" and
                        // "mangotweet.jpg", so each share reuses that same file name.
                        File file = FileHelper.getFile(ActivityClothingDetail.this, "share", "mangotweet.jpg");
                        if (file != null) {
                            BufferedSource source = Okio.buffer(Okio.source(imageURL.openConnection().getInputStream()));
                            source.readAll(Okio.sink(file));
                            source.close();

                            return file.getAbsolutePath();

                        }
                    } catch (MalformedURLException e) {
                        Timber.e(e, "MalformedURLException en ActivityClothingDetail shareByTwitter!");
                    } catch (IOException e) {
                        Timber.e(e, "IOException en shareByTwitter!");
                    }

                    // Any failure, or a null file, returns null, and postTweet then leaves out the
                    // image.
                    return null;
                }

                @Override
                protected void onPostExecute(String object) {
                    super.onPostExecute(object);
                    hideProgressDialog();
                    postTweet(object);
                }
            }.execute(imageUrl);
        } else {
            postTweet(null);
        }
    }

    /**
     * Composes the tweet text with the item name; the URL is added only if it parses as a
     * java.net.URL, so the empty URL used when there is no detail data is left out.
     */
    private void postTweet(String photoPath) {
        String nameClothing = getNameClothingForShare();

        String body = getCMSString(R.id.sharing_twitterbody).replace("[ITEM_NAME]", nameClothing);

        String url = "";

        if(mModelClothing.getModelClothingDetail() != null) {
            url = mModelClothing.getModelClothingDetail().getUrl();
        }

        if(url == null) {
            url = "http://www.store.example";
        }

        URL urlTwitter = null;

        try {
            urlTwitter = new URL(url);
        } catch (MalformedURLException e) {
            Timber.e(e, "MalformedURLException en postTweet!");
        }

        TweetComposer.Builder builder = new TweetComposer.Builder(this);
        builder.text(body);

        if(urlTwitter != null) {
            builder.url(urlTwitter);
        }

        if(photoPath != null) {
            File toShare = new File(photoPath);
            // The local file is exposed through the FileProvider authority as a content URI; the
            // read-permission flag lets the composer app open it.
            Uri uriForFile = FileProvider.getUriForFile(this, "com.pelmebex.activities.FILES-OUT", toShare);
            builder.image(uriForFile);
        }

        Intent intent = builder.createIntent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Started for a result so onActivityResult can show the success or failure message.
        startActivityForResult(intent, REQUEST_SHARE_TWITTER);
    }

    /**
     * Sends plain text (the Facebook body string with the name, then a newline and the URL),
     * addressed to the WhatsApp package only.
     */
    private void shareByWhatsApp() {
        String nameClothing = getNameClothingForShare();

        String url = "";

        if(mModelClothing.getModelClothingDetail() != null) {
            url = mModelClothing.getModelClothingDetail().getUrl();
        }

        if(url == null) {
            url = "http://www.store.example";
        }

        String body = getCMSString(R.id.sharing_fbbody).replace("[ITEM_NAME]", nameClothing);
        body += "\n" + url;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(sendIntent);
    }

    /**
     * Same text as WhatsApp plus a subject from the Facebook title string, with no target package,
     * so the system resolves which app receives it.
     */
    private void shareByIntent() {
        String nameClothing = getNameClothingForShare();

        String url = "";

        if(mModelClothing.getModelClothingDetail() != null) {
            url = mModelClothing.getModelClothingDetail().getUrl();
        }

        if(url == null) {
            url = "http://www.store.example";
        }

        String subject = getCMSString(R.id.sharing_fbtitle).replace("[ITEM_NAME]", nameClothing);
        String body = getCMSString(R.id.sharing_fbbody).replace("[ITEM_NAME]", nameClothing);
        body += "\n" + url;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(intent);
    }


    /**
     * Falls back from name to short name to "", so it never returns null and the replace calls
     * that use it always get a string.
     */
    private String getNameClothingForShare() {
        String nameClothing = mModelClothing.getName();

        if(nameClothing == null) {
            nameClothing = mModelClothing.getShortName();
        }

        if(nameClothing == null) {
            nameClothing = "";
        }

        return nameClothing;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission delegate handles its own request codes first; only results it does not
        // consume reach the branches below.
        if( !mPermissionRequests.onActivityResult(requestCode, resultCode, data)) {
            if (requestCode == REQUEST_SHARE_TWITTER) {
                String message = getCMSString(R.id.sharing_alerttwitterko);
                // Any result other than RESULT_OK, including a cancel, shows the Twitter failure
                // message.
                if (resultCode == Activity.RESULT_OK) {
                    message = getCMSString(R.id.sharing_alerttwitterok);
                }
                showMessageDialog(message);
            } else if (requestCode == REQUEST_DIALOG) {
                // Only the positive button dials the shop stored by showDialogCall.
                if (resultCode == ActivityDialog.RESULT_OK_POSITIVE_BUTTON) {
                    call(mModelShopToCall);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results the delegate does not consume go to the superclass.
        if ( ! mPermissionRequests.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Opens ActivityDialog with a CMS message and yes/no labels; its answer comes back under
     * REQUEST_DIALOG.
     */
    private void showDialogCall(ModelShop modelShop) {
        mModelShopToCall = modelShop;
        Intent intent = new Intent(this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.shops_alertcall));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_yes));
        intent.putExtra("extraButtonNegative", getCMSString(R.id.common_no));
        startActivityForResult(intent, REQUEST_DIALOG);
    }

    /**
     * Dials only when the shop has a telephone number.
     */
    private void call(ModelShop modelShop) {
        if(modelShop != null && modelShop.getTelephone() != null) {
            CallHelper.callPhone(this, modelShop.getTelephone());
        }
    }

    /**
     * Opens ActivityMap with the shop in the "extraShop" extra; a null shop is ignored.
     */
    private void openMap(ModelShop modelShop) {
        if(modelShop != null) {
            Intent intent = new Intent(this, ActivityMap.class);
            intent.putExtra("extraShop", modelShop);
            startActivity(intent);
        }
    }


    /**
     * Fixed page type and page name returned to ActivityBase.
     */
    @Override
    protected String getPageType() {
        return "ficha";
    }


    @Override
    protected String getPageName() {
        return "+info";
    }
}
