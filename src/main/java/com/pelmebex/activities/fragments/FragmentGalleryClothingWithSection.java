/*
 * Shows a filterable grid of clothing for a section, a tile or a push notification, and reports
 * views and clicks to analytics. Arguments are read in onCreate; onActivityCreated wires
 * listeners, calls updateView (which hides the grid while no data exists) and then getData, whose
 * success callback stores the list and calls updateView again to build the adapter. Sort and
 * filter state lives in the shared FilterContainer singleton, and the filter screen edits it. On
 * return, updateView rebuilds the shown list. If filtering leaves nothing, a dialog is shown and
 * the filters are rolled back to the snapshot taken when the filter screen opened.
 */
package com.pelmebex.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityClothingWithClothings;
import com.pelmebex.activities.activities.ActivityDialog;
import com.pelmebex.activities.activities.ActivityFiltersSmartphone;
import com.pelmebex.activities.activities.ActivityFiltersTablet;
import com.pelmebex.activities.activities.ActivityMain;
import com.pelmebex.activities.adapters.GalleryClothingAdapter;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.FilterContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMConstants;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.gtm.GTMUtils;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.models.ModelPushData;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.ListClothingListener;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.utils.sort.ModelClothingPriceAscSort;
import com.pelmebex.activities.utils.sort.ModelClothingPriceDescSort;
import com.pelmebex.activities.widgets.GridViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import timber.log.Timber;

public class FragmentGalleryClothingWithSection extends FragmentBase implements ModelListClothing.OnModelListClothingListener {

    private static final String TAG = FragmentGalleryClothingWithSection.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult in openFilters and matched in onActivityResult
     * to tell the filter screen's result apart from others.
     */
    private static final int REQUEST_FILTER = 370;

    private static final String BUNDLE_MODEL_TILE = "bundleModelTile";
    private static final String BUNDLE_MODEL_SECTION = "bundleModelSection";
    private static final String BUNDLE_PUSH_DATA = "bundlePushData";
    private static final String BUNDLE_SCREEN_ID = "bundleScreenId";



    /* VARS */
    private ModelTile mModelTile;
    /**
     * Only one of mModelSection and mModelTile is handed to ClothingContainer in
     * openClothingDetail, and the section wins when both are set.
     */
    private ModelSection mModelSection;
    /**
     * Null until the first successful getData response, and most methods guard on that before
     * touching the grid or filters.
     */
    private ModelListClothing mModelListClothing;
    /**
     * Filtered and sorted working copy shared with the adapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<ModelClothing> mListClothingToShow;
    /**
     * Starts as the user's last selected shop, but a push payload overrides it with its brand.
     */
    private int mIdShop;
    private GalleryClothingAdapter mAdapter;

    /**
     * Starts true to match the filter bar being visible at first, and lets animateButtonFilters
     * skip repeating the same animation on every scroll event.
     */
    private boolean mFilterButtonShowing = true;

    /**
     * Snapshot of FilterContainer taken just before the filter screen opens. It is set to null
     * when filters are reset or after one rollback, so at most one rollback happens per snapshot.
     */
    private FilterContainer filterContainerCopy;

    /**
     * Analytics high-water marks: items before mLastItemTrackedAnalytics are already sent, and
     * mLastItemShowedAnalytics is the furthest position the grid has shown.
     */
    private int mLastItemTrackedAnalytics = 0;
    private int mLastItemShowedAnalytics = 0;
    private ModelPushData mModelPushData;
    private int mScreenId;

    /* VIEWS */
    private GridViewCustom mGridView;
    private TextView mButtonFilter;
    private RelativeLayout mLayoutFilter;

    /**
     * Builds the catalogue variant; no screen id is stored, so mScreenId reads as 0 in onCreate.
     */
    public static FragmentGalleryClothingWithSection newInstance(ModelTile modelTile, ModelSection modelSection) {
        FragmentGalleryClothingWithSection fragment = new FragmentGalleryClothingWithSection();

        Bundle b = new Bundle();
        b.putSerializable(BUNDLE_MODEL_TILE, modelTile);
        b.putSerializable(BUNDLE_MODEL_SECTION, modelSection);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Builds the notification variant, where the section code and shop come from the push payload
     * instead of a tile or section.
     */
    public static FragmentGalleryClothingWithSection newInstance(ModelPushData modelPushData, int screenId) {
        FragmentGalleryClothingWithSection fragment = new FragmentGalleryClothingWithSection();

        Bundle b = new Bundle();
        b.putSerializable(BUNDLE_PUSH_DATA, modelPushData);
        b.putInt(BUNDLE_SCREEN_ID, screenId);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the arguments so that a push brand, when present, can replace it.
        mIdShop = UserManager.getLastShopSelected(getContext());

        getLocals().popupManager().onCatalogueOrSectionsClick();

        mModelTile = (ModelTile) getArguments().getSerializable(BUNDLE_MODEL_TILE);
        mModelSection = (ModelSection) getArguments().getSerializable(BUNDLE_MODEL_SECTION);
        mModelPushData = (ModelPushData) getArguments().getSerializable(BUNDLE_PUSH_DATA);
        if (mModelPushData != null) {
            mIdShop = mModelPushData.getBrand();
        }
        // Bundle.getInt returns 0 when the key is absent, which is the case for the tile and
        // section constructor.
        mScreenId = getArguments().getInt(BUNDLE_SCREEN_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_gallery_clothing, container, false);

        mGridView = rootView.findViewById(R.id.gallery_clothing_gridview);
        mLayoutFilter = rootView.findViewById(R.id.gallery_clothing_button_filter_layout);
        mButtonFilter = rootView.findViewById(R.id.gallery_clothing_button_filter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // fillViews and initListeners run before the first updateView so the button text and
        // scroll and click handlers exist before any data arrives.
        fillViews();

        initListeners();

        updateView();

        // Retrieve entry data
        getData();
    }

    private void initListeners() {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openClothingDetail(position);
            }
        });

        mButtonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilters();
            }
        });

        mGridView.setOnScrollStateListener(new GridViewCustom.OnScrollStateListener() {
            @Override
            public void onScrollToUp() {
                // Scrolling up reveals the filter bar, and scrolling down collapses it.
                animateButtonFilters(true);
            }

            @Override
            public void onScrollToDown() {
                animateButtonFilters(false);
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                // The sum of the first visible index and the visible count is the position just
                // past the last visible cell, used as the count of items seen so far.
                ecommerceProductList(firstVisibleItem + visibleItemCount);
            }
        });
    }

    private void fillViews() {
        this.mButtonFilter.setText(getCMSString(R.id.filter_button));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Columns and side padding are re-read from resources so that configuration-specific
        // values apply without recreating the fragment. The adapter then recomputes its image size
        // for the new cell width.
        mGridView.setNumColumns(getResources().getInteger(R.integer.gallery_clothing_grid_columns));

        int margin = getResources().getDimensionPixelSize(R.dimen.gallery_margin_border);
        mGridView.setPadding(margin, 0, margin, 0);

        if (mAdapter != null) {
            mAdapter.calculateSizeImage();
        }
    }

    private void openClothingDetail(final int position) {


        // Analytics - Clothing Clicked
        ModelClothing modelClothing = mListClothingToShow.get(position);

        // The colour may be null and is replaced by an empty string before it goes to analytics.
        String id = String.valueOf(modelClothing.getModelClothingId());
        String color = modelClothing.getColorMinTwoDigits();
        if (color == null) {
            color = "";
        }
        String nameAnalytics = modelClothing.getAnalyticsName();
        double pvpFinal = modelClothing.getPvpFinal();

        String section = getClothingFamily();

        GTMManager.pushEcommerceClick(getContext(), getScreenName(), nameAnalytics, id,
                pvpFinal, section, color);

        // The detail screen receives a shallow copy of the list, so later refiltering here does
        // not change what it pages through. mPositionSelected indexes into that copy.
        ClothingContainer.getInstance().resetFilters();

        ClothingContainer.getInstance().mListClothing = (ArrayList<ModelClothing>) mListClothingToShow.clone();
        ClothingContainer.getInstance().mPositionSelected = position;
        if (mModelSection != null) {
            ClothingContainer.getInstance().mModelSection = mModelSection;
        } else {
            ClothingContainer.getInstance().mModelTile = mModelTile;
        }

        startActivity(new Intent(getContext(), ActivityClothingWithClothings.class));
    }

    private void updateView() {
        // The adapter is created only once data has arrived. When it is created, global filters
        // are reset and the snapshot dropped, so a new list starts unfiltered.
        if (mAdapter == null) {

            if (mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null) {
                FilterContainer.getInstance().resetFilters();
                filterContainerCopy = null;
                mListClothingToShow = new ArrayList<>();
                generateListClothingToShow();

                mAdapter = new GalleryClothingAdapter(getContext(), mListClothingToShow, getPaddingListTop());
                mGridView.setAdapter(mAdapter);
            }
        }

        // With a non-empty list the shown items are regenerated and the adapter notified. On the
        // first build this means generateListClothingToShow runs twice, and an empty or missing
        // list hides the grid.
        if (mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null && mModelListClothing.getLevel().getItems().size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            generateListClothingToShow();
            mAdapter.notifyDataSetChanged();
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Runs once per view creation with a full-screen progress indicator. The error callback
        // leaves the grid as it is, which is hidden when no data exists yet.
        ServiceManager.initRequestWithProgressFullScreen(getContext())
                .getListClothing(getSectionComplete(), mIdShop, UserManager.getUserCountryCode(), UserManager.getUserLanguage(getContext()), new ListClothingListener() {
                    @Override
                    public void onSuccess(ModelListClothing items) {
                        mModelListClothing = items;
                        // The fragment registers itself so that onItemsUpdated re-runs updateView
                        // whenever the model reports new items.
                        mModelListClothing.setOnModelListClothingListener(FragmentGalleryClothingWithSection.this);
                        // Before the first response mAdapter is still null here, because
                        // updateView only creates it after mModelListClothing is set on the next
                        // line.
                        mModelListClothing.parseListClothings(mAdapter);
                        updateView();
                    }

                    @Override
                    public void onError(int idError, String errorMessage) {

                    }
                });
    }

    /**
     * The request code comes from the push payload on notification screens, otherwise from the
     * section path, then from the tile code. It is null if none apply.
     */
    private String getSectionComplete() {
        // Build section code
        String sectionComplete = null;
        if (BaseUtils.isNotification(mScreenId)) {
            sectionComplete = mModelPushData.getCode();
        } else {
            if (mModelSection != null) {
                sectionComplete = mModelSection.getPath();

            } else if (mModelTile != null && mModelTile.getCode() != null) {
                sectionComplete = mModelTile.getCode();
            }
        }

        return sectionComplete;
    }

    private void openFilters() {
        // Does nothing until the list has loaded, since the filter screen reads the loaded list
        // from FilterContainer.
        if (mModelListClothing != null) {

            // Analytics - Filter Clicked
            GTMManager.sendEvent("filtros", "show", null, null);

            Intent intent;

            // The is_tablet resource flag chooses between the two filter activities.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                intent = new Intent(getContext(), ActivityFiltersTablet.class);
            } else {
                intent = new Intent(getContext(), ActivityFiltersSmartphone.class);
            }

            FilterContainer.getInstance().mModelListClothing = this.mModelListClothing;
            FilterContainer.getInstance().mModelSection = this.mModelSection;
            FilterContainer.getInstance().mNameFamily = getClothingFamily();

            // Cancelling parsing and refreshing UI when opening filter screen
            if (mModelListClothing != null) {
                // Parsing is stopped and the grid refreshed before the filter screen takes over,
                // so it works on a list that is no longer changing.
                mModelListClothing.cancelParseListClothings();
                mAdapter.notifyDataSetChanged();
            }

            // Saving a copy of filters configuration to be able to rollback in case of no results
            filterContainerCopy = FilterContainer.getInstance().getCopy();

            // The result is handled in onActivityResult, which either switches section or calls
            // updateView to apply the edited filters.
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    private void generateListClothingToShow() {
        // Works only on a loaded, non-empty list. Otherwise the list is left as is and only the
        // filter button state below is updated.
        if (mListClothingToShow != null && mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null && mModelListClothing.getLevel().getItems().size() > 0) {
            mListClothingToShow.clear();
            mListClothingToShow.addAll(mModelListClothing.getLevel().getItems());

            // Price Ordain Asc
            if (FilterContainer.getInstance().mPriceOrderAsc) {
                Collections.sort(mListClothingToShow, new ModelClothingPriceAscSort());
            }
            // Price Ordain Desc
            else if (FilterContainer.getInstance().mPriceOrderDes) {
                Collections.sort(mListClothingToShow, new ModelClothingPriceDescSort());
            }

            Iterator<ModelClothing> iterator = mListClothingToShow.iterator();
            while (iterator.hasNext()) {
                ModelClothing modelClothing = iterator.next();

                // Filter price min/max
                if (FilterContainer.getInstance().mFilterPriceMin != 0 && FilterContainer.getInstance().mFilterPriceMax != 0) {
                    if (modelClothing.getPvpFinal() < FilterContainer.getInstance().mFilterPriceMin || modelClothing.getPvpFinal() > FilterContainer.getInstance().mFilterPriceMax) {
                        // Remove element from list
                        iterator.remove();
                        continue;
                    }
                }

                // Filter sizes
                if (modelClothing.getSizeAvailable() != null) {
                    if (FilterContainer.getInstance().mFilterSizeSelecteds != null && FilterContainer.getInstance().mFilterSizeSelecteds.size() > 0) {
                        if (!arrayContainsItem(modelClothing.getSizeAvailable(), FilterContainer.getInstance().mFilterSizeSelecteds)) {
                            // Remove element from list
                            iterator.remove();
                            continue;
                        }
                    }
                }

                // Filter colors
                if (modelClothing.getColorsAvailable() != null) {
                    if (FilterContainer.getInstance().mFilterColorSelecteds != null && FilterContainer.getInstance().mFilterColorSelecteds.size() > 0) {
                        if (!arrayColorsContainsItem(modelClothing.getColorsAvailable(), FilterContainer.getInstance().mFilterColorSelecteds)) {
                            // Remove element from list
                            iterator.remove();
                            continue;
                        }
                    }
                }
            }

            // An empty result shows the dialog and restores the earlier filters, and the restore
            // regenerates the list once. Because the snapshot is then null, a second empty result
            // shows the dialog again without another rollback.
            if (mListClothingToShow.size() == 0) {
                showNoResultsDialog();
                recoverPreviousFilters();
            }
        }

        // The button is marked active when either sort flag is set, either price bound is
        // non-zero, or any size or colour is selected.
        if (!FilterContainer.getInstance().mPriceOrderAsc && !FilterContainer.getInstance().mPriceOrderDes && FilterContainer.getInstance().mFilterPriceMin == 0 && FilterContainer.getInstance().mFilterPriceMax == 0) {
            if (FilterContainer.getInstance().mFilterSizeSelecteds != null && FilterContainer.getInstance().mFilterSizeSelecteds.size() > 0) {
                mButtonFilter.setActivated(true);
            } else if (FilterContainer.getInstance().mFilterColorSelecteds != null && FilterContainer.getInstance().mFilterColorSelecteds.size() > 0) {
                mButtonFilter.setActivated(true);
            } else {
                mButtonFilter.setActivated(false);
            }
        } else {
            mButtonFilter.setActivated(true);
        }
    }

    /**
     * Only acts when a snapshot exists. It is cleared before regenerating, which stops
     * generateListClothingToShow and this method from calling each other in a loop.
     */
    private void recoverPreviousFilters() {
        if (filterContainerCopy != null) {
            // Rolling back filters configuration
            FilterContainer.getInstance().rollbackFilters(filterContainerCopy);
            filterContainerCopy = null;
            generateListClothingToShow();
        }
    }

    private void showNoResultsDialog() {
        // Any exception from starting the dialog activity is logged and swallowed, so filtering
        // carries on.
        try {
            Intent intent = new Intent(getContext(), ActivityDialog.class);
            intent.putExtra("extraMessage", getCMSString(R.id.search_alertnoresults));
            intent.putExtra("extraButtonPositive", getCMSString(R.id.common_ok));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception en showNoResultsDialog!", e);
        }
    }

    /**
     * Returns true as soon as any value of list1 occurs in list0. Sizes [38, 40] with selection
     * [40, 42] return true, and either list being null returns false.
     */
    private boolean arrayContainsItem(ArrayList<Integer> list0, ArrayList<Integer> list1) {

        if (list0 == null || list1 == null)
            return false;

        for (int i = 0; i < list1.size(); i++) {
            Integer value = list1.get(i);
            if (list0.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each selected filter entry may hold several colour strings. A match on any one string
     * against the garment's colours is enough, and entries with a null array are skipped.
     */
    private boolean arrayColorsContainsItem(ArrayList<String> listClothing, ArrayList<ModelListClothing.Level.Filter.FilterValues> listFilter) {

        if (listClothing == null || listFilter == null)
            return false;

        for (int i = 0; i < listFilter.size(); i++) {

            ModelListClothing.Level.Filter.FilterValues filterValues = listFilter.get(i);
            String[] values = filterValues.getValuesArray();

            for (int j = 0; values != null && j < values.length; j++) {
                if (listClothing.contains(values[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    private void animateButtonFilters(boolean showButton) {
        if (showButton) {
            if (!mFilterButtonShowing) {
                mFilterButtonShowing = true;
                // Scaling around a top pivot makes the bar collapse toward its top edge.
                // Cancelling first stops any opposite animation still running.
                mLayoutFilter.setPivotY(0);
                mLayoutFilter.animate().cancel();
                mLayoutFilter.animate().scaleY(1.0f);
            }
        } else {
            if (mFilterButtonShowing) {
                mFilterButtonShowing = false;
                mLayoutFilter.setPivotY(0);
                mLayoutFilter.animate().cancel();
                mLayoutFilter.animate().scaleY(0.0f);
            }
        }
    }

    /**
     * Mirrors getSectionComplete but returns display names, and uses an empty string instead of
     * null. It is used as the analytics section and the filter screen's family name.
     */
    private String getClothingFamily() {
        String family;
        if (BaseUtils.isNotification(mScreenId)) {
            family = mModelPushData.getCode();
        } else if (mModelSection != null) {
            family = mModelSection.getName();
        } else if (mModelTile != null) {
            family = mModelTile.getName();
        } else {
            family = "";
        }
        return family;
    }

    private int getPaddingListTop() {
        int paddingTop = 0;

        // Toolbar small
        paddingTop += getResources().getDimensionPixelOffset(R.dimen.toolbar_small_height);
        // Filter button
        paddingTop += getResources().getDimension(R.dimen.gallery_clothing_button_filter_height);
        // Extra margin
        paddingTop += getResources().getDimension(R.dimen.padding_small_general);

        return paddingTop;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_FILTER) {
            if (resultCode == Activity.RESULT_OK) {

                // An "extraSection" extra means the user picked another section on the filter
                // screen. Otherwise the edited filters are applied through updateView, and a
                // cancelled result changes nothing.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("extraSection")) {
                    ModelSection modelSection = (ModelSection) data.getExtras().get("extraSection");
                    filterNewSectionSelected(modelSection);
                } else {
                    updateView();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void filterNewSectionSelected(ModelSection modelSection) {
        if (modelSection != null) {
            // Switching section needs ActivityMain. Under any other host, only a warning is logged
            // and the request is dropped.
            if ( !(getContext() instanceof ActivityMain) ) {
                Timber.w("Fragment %s seems to be thought as ActivityMain child but is is child of %s instead", getClass().getName(), getContext().getClass().getName());
            }
            else {
                ((ActivityMain) getContext()).openSection(mModelTile, modelSection);
            }
        }
    }

    @Override
    public void onItemsUpdated() {
        updateView();
    }

    /**
     * Método que gestiona los datos de vista de productos para ser enviados a analytics
     *
     * @param lastItemToShow
     */
    private void ecommerceProductList(final int lastItemToShow) {
        // Keeps only the furthest position seen, so scrolling back up never lowers it. A batch is
        // sent once the unsent gap reaches GTMConstants.GALLERY_TRACK_SIZE.
        if (mLastItemShowedAnalytics < lastItemToShow) {
            mLastItemShowedAnalytics = lastItemToShow;
        }
        if ((mLastItemShowedAnalytics - mLastItemTrackedAnalytics) >= GTMConstants.GALLERY_TRACK_SIZE) {
            sendEcommerceProductList();
        }
    }

    /**
     * Método que envia los datos de vista de productos a analytics
     */
    private void sendEcommerceProductList() {
        // Sends items from the tracked mark up to the shown mark, capped at the list size, with
        // the tracked mark as the batch's starting offset. The mark then advances to the shown
        // position, so each item is reported at most once unless the marks are reset.
        if (mLastItemShowedAnalytics > mLastItemTrackedAnalytics) {
            ArrayList<ModelClothing> list = new ArrayList<ModelClothing>();
            for (int i = mLastItemTrackedAnalytics ; i < mLastItemShowedAnalytics && i < mListClothingToShow.size(); i++) {
                list.add(mListClothingToShow.get(i));
            }
            String section = getClothingFamily();

            GTMManager.pushEcommerceProductsList(getContext(), getScreenName(), list, mLastItemTrackedAnalytics, section);

            mLastItemTrackedAnalytics = mLastItemShowedAnalytics;
        }
    }

    private void sendScreenTracking() {
        String screen = getScreenName();

        // A null screen name skips the screen view. This happens for non-promotion, non-new
        // screens whose list has not loaded yet, such as an onResume that fires before getData
        // returns.
        if (screen != null) {
            Timber.tag(TAG).w("GTM calling sendScreenView from FragmentGalleryClothingWithSection...");
            GTMManager.sendScreenView(getContext(), screen, "listado");
        }
    }

    private String getScreenName() {
        String screen = null;
        // Promotion and new tiles are named from the shop prefix plus the tile's analytic value.
        // Other screens use the first loaded item's analytics family, or an empty suffix when that
        // family is null.
        if (isTileType("promocion")) {
            screen = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(getActivity()));
            screen += ".promocion." + mModelTile.getAnalytic();
        } else if (isTileType("nuevo")) {
            screen = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(getActivity()));
            screen += ".nuevo." + mModelTile.getAnalytic();
        } else if (mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null && mModelListClothing.getLevel().getItems().size() > 0) {
            screen = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(getActivity()));
            screen += "." +
                    ((mModelListClothing.getLevel().getItems().get(0).getAnalyticsFamily() != null) ? mModelListClothing.
                            getLevel().getItems().get(0).getAnalyticsFamily() : "");
        }
        return screen;
    }

    private boolean isTileType(final String analyticsType) {
        // A case-insensitive match on the tile's analytics type that returns false when there is
        // no tile or no type.
        return mModelTile != null && mModelTile.getAnalyticsType() != null &&
                analyticsType.equalsIgnoreCase(mModelTile.getAnalyticsType());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, including a return from the detail or filter screens.
        sendScreenTracking();
    }


}
