/*
 * Base for screens that show a grid of clothing items for the last selected shop. In onCreate it
 * reads the intent extras, then calls the subclass hooks in a fixed order: loadExtrasFromBundle,
 * setContentView with getContentView, getViews, fillViews and initListeners. Clicking an item
 * cancels the model's background list parsing before the subclass opens the detail screen, and
 * onResume resumes that parsing. Scrolling records how far the user has seen, and the items seen
 * but not yet reported are pushed as an ecommerce product list in batches during scroll and in a
 * final flush in onStop. Subclasses supply the layout, extras parsing, detail navigation, screen
 * name, family and updateView.
 */
package com.pelmebex.activities.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.GalleryClothingAdapter;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMConstants;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.widgets.GridViewCustom;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class ActivityGalleryClothingBase extends ActivityBase implements ModelListClothing.OnModelListClothingListener {

    /**
     * LOG
     */
    protected static final String TAG = ActivityGalleryClothingBase.class.getSimpleName();

    /**
     * VARIABLES
     */
    protected int mIdShop;
    protected GridViewCustom mGridView;
    protected GalleryClothingAdapter mAdapter;
    protected ModelListClothing mModelListClothing;
    protected ArrayList<ModelClothing> mListClothingToShow;
    /**
     * Stays null when the intent has no extras, and is passed as-is to loadExtrasFromBundle, so
     * subclasses must accept a null bundle.
     */
    private Bundle mIntentExtras;
    /**
     * Items from mLastItemTrackedAnalytics up to, but not including, mLastItemShowedAnalytics have
     * been seen but not yet pushed to tracking.
     */
    private int mLastItemTrackedAnalytics = 0;
    private int mLastItemShowedAnalytics = 0;
    protected boolean updating = false;
    /**
     * onResume sets this back to false before calling updateView.
     */
    protected boolean mScreenAnalyticsTracked = false;

    /**
     * ACTIVITY LIFECYCLE
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Si tenemos extras cogemos los datos
        if (getIntent() != null && getIntent().getExtras() != null) {
            mIntentExtras = getIntent().getExtras();
        }

        mIdShop = UserManager.getLastShopSelected(this);

        getLocals().popupManager().onCatalogueOrSectionsClick();

        // Extras are handed to the subclass before the views are built, and initListeners runs
        // last because it dereferences mGridView, which getViews assigns.
        loadExtrasFromBundle(mIntentExtras);
        setContentView(getContentView());
        getViews();
        fillViews();
        initListeners();
    }

    @Override
    protected void initActionBar() {
        setDisplayHomeAsUpEnabled(true);
        setTitle("");
        super.initActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        inflateBagMenu();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        invalidateOptionsMenu();
        // Si venimos de detalle, seguimos cargando
        try {
            // The model exists only if a subclass created it; any exception while resuming is
            // logged, so the bag count and view update below still run.
            if (mModelListClothing != null) {
                mModelListClothing.resumeParseListClothings(mAdapter);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Exception resuming parse...");
        }

        // Actualizamos las unidades de la bolsa
        updateBagCount();

        // Lo hacemos aqui para que se actualice despues de volver de detalle
        mScreenAnalyticsTracked = false;
        // The tracking flag is reset just before updateView so that the view update runs after
        // every return from the detail screen.
        updateView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Column count and border padding are read again from resources, which can differ between
        // configurations.
        super.onConfigurationChanged(newConfig);
        // Make sure span count are adjusted
        mGridView.setNumColumns(getResources().getInteger(R.integer.gallery_clothing_grid_columns));
        // Make sure border margins are adjusted
        final int marginBorder = getResources().getDimensionPixelSize(R.dimen.gallery_margin_border);
        mGridView.setPadding(marginBorder, 0, marginBorder, 0);
        // Make sure adapter recalculates some needed sizes
        if (mAdapter != null) {
            // Guarded because the adapter may not exist yet when the configuration changes.
            mAdapter.calculateSizeImage();
        }
    }

    /* SETUP */

    protected abstract int getContentView();

    protected abstract void loadExtrasFromBundle(final Bundle b);

    /**
     * Subclasses that override this must still assign mGridView, since initListeners and
     * onConfigurationChanged use it.
     */
    protected void getViews() {
        // Obtenemos el GridView.
        mGridView = (GridViewCustom) findViewById(R.id.gallery_clothing_gridview);
    }

    protected void fillViews() {
    }

    protected void initListeners() {

        // Evento de click en item
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Parsing is cancelled before leaving for the detail screen; onResume restarts it
                // with resumeParseListClothings.
                cancelParseListClothings();
                openClothingDetail(position);
            }
        });

        // Register scroll tracker
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // firstVisibleItem + visibleItemCount is one past the last visible position; for
                // example, 12 + 6 = 18 marks positions 0 to 17 as seen.
                ecommerceProductList(firstVisibleItem + visibleItemCount);
            }
        });
    }

    protected int getPaddingListTop() {
        return getResources().getDimensionPixelOffset(R.dimen.toolbar_small_height);
    }

    protected abstract void openClothingDetail(int position);

    protected void cancelParseListClothings() {
        Timber.tag(TAG).i("cancelParseListClothings");
        // When the model exists, mAdapter is expected to be set too, because it is notified right
        // after cancelling.
        if (mModelListClothing != null) {
            mModelListClothing.cancelParseListClothings();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelamos tareas
        cancelParseListClothings();
        super.onBackPressed();
    }

    /**
     * Cancels parsing and then flushes any seen items not yet reported, so scrolling since the
     * last batch is still tracked.
     */
    @Override
    protected void onStop() {
        // Cancelamos tareas
        cancelParseListClothings();

        //check if needs to send pending tracks
        sendEcommerceProductList();
        super.onStop();
    }

    /* END SETUP */

    /**
     * IMPLEMENTED METHODS FROM THE INTERFACES
     */
    @Override
    public void onItemsUpdated() {
        updateView();
    }

    /**
     * TRACKING && ANALYTICS
     */
    private void ecommerceProductList(final int currentPosition) {

        // Only raises the high-water mark, so scrolling back up never shrinks the pending range.
        if (mLastItemShowedAnalytics < currentPosition) {
            mLastItemShowedAnalytics = currentPosition;
        }
        // Send pending tracks every 20 shown items
        if (mLastItemShowedAnalytics - mLastItemTrackedAnalytics >= GTMConstants.GALLERY_TRACK_SIZE) {
            // Sends once the pending range reaches GTMConstants.GALLERY_TRACK_SIZE items.
            sendEcommerceProductList();
        }
    }

    private void sendEcommerceProductList() {
        // Example: tracked 20, showed 37 and a list of 30 items push items 20 to 29 with start
        // offset 20, then tracked becomes 37; if the list is null, nothing is sent and the range
        // stays pending.
        if (mLastItemShowedAnalytics > mLastItemTrackedAnalytics) {
            final ArrayList<ModelClothing> itemsTrack = new ArrayList<>();
            if (mListClothingToShow != null) {
                for (int i = mLastItemTrackedAnalytics; i < mLastItemShowedAnalytics ; i++) {
                    // Positions past the end of the loaded list are skipped rather than read.
                    if (i < mListClothingToShow.size()) {
                        itemsTrack.add(mListClothingToShow.get(i));
                    }
                }

                GTMManager.pushEcommerceProductsList(this, getScreenName(), itemsTrack,
                        mLastItemTrackedAnalytics, getClothingFamily());
                // Moving the tracked mark to the seen mark empties the pending range.
                mLastItemTrackedAnalytics = mLastItemShowedAnalytics;
            }
        }
    }

    public abstract String getScreenName();

    protected abstract String getClothingFamily();

    /**
     * Called from onResume and from onItemsUpdated whenever the model reports new items.
     */
    protected abstract void updateView();

    protected void sendScreenTracking() {
        // Tracking del acceso a la ventana.
        final String screenName = getScreenName();
        // A null screen name skips the screen-view event.
        if (screenName != null) {
            GTMManager.sendScreenView(this, screenName, getPageType());
        }
    }

}
