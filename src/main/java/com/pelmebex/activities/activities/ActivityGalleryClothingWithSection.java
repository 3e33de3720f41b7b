/*
 * Shows a grid of clothing items for a section, tile or push notification passed in the launching
 * intent, and filters and sorts that list locally using settings held in the shared
 * FilterContainer singleton. loadExtrasFromBundle picks the source and calls getData, whose
 * success callback stores the model and calls updateView, which builds the adapter once and
 * regenerates mListClothingToShow on every call. The filter button opens a filter screen for
 * result. On return the grid is either regenerated with the new filters or, when a new section
 * comes back, all list state is cleared and the data is fetched again. Tapping an item hands a
 * copy of the visible list and the position to ClothingContainer before opening the detail screen,
 * and scrolling shows or hides the filter bar by scaling it vertically.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.GalleryClothingAdapter;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.FilterContainer;
import com.pelmebex.activities.managers.UserManager;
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
import com.pelmebex.activities.utils.ThreadUtils;
import com.pelmebex.activities.utils.sort.ModelClothingPriceAscSort;
import com.pelmebex.activities.utils.sort.ModelClothingPriceDescSort;
import com.pelmebex.activities.widgets.GridViewCustom;
import com.draderen.library.mmm.MMM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import timber.log.Timber;

public class ActivityGalleryClothingWithSection extends ActivityGalleryClothingBase {

    protected final static String TAG = ActivityGalleryClothingWithSection.class.getSimpleName();

    /**
     * Request code that onActivityResult uses to recognise the filter screen's result; any other
     * code goes to the base class.
     */
    private static final int REQUEST_FILTER = 369;

    //Views
    private RelativeLayout mLayoutFilter;
    private Button mButtonFilter;

    /**
     * Records whether the filter bar is at full height, so repeated scroll callbacks in the same
     * direction don't restart the animation.
     */
    private boolean mFilterButtonShowing = true;
    protected RelativeLayout bagLayout;

    //Extras
    private ModelSection mModelSection;
    private ModelTile mModelTile;
    /**
     * Set only from "extraPushData"; when present, its brand becomes mIdShop, and on notification
     * screens its code drives both the request section and the clothing family.
     */
    private ModelPushData mModelPushData;

    //Data
    private FilterContainer filterContainerCopy;

    /**
     * Stays 0 when "mmm.screenid" is absent; BaseUtils.isNotification decides from it whether push
     * data takes precedence over section and tile.
     */
    private int screenId;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getTitleText());
    }

    @Override
    protected void getViews() {
        super.getViews();
        mLayoutFilter = (RelativeLayout) findViewById(R.id.gallery_clothing_button_filter_layout);
        mButtonFilter = (Button) findViewById(R.id.gallery_clothing_button_filter);
        bagLayout = (RelativeLayout) findViewById(R.id.layout_bag_with_badge);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        addButtonFilterOnClickListener();
        addGridViewOnScrollListener();
        addBagListener(bagLayout);
    }

    private void addButtonFilterOnClickListener() {
        mButtonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilters();
            }
        });
    }

    private void addGridViewOnScrollListener() {
        mGridView.setOnScrollStateListener(new GridViewCustom.OnScrollStateListener() {
            @Override
            public void onScrollToUp() {
                animateButtonFilters(true);
            }

            @Override
            public void onScrollToDown() {
                animateButtonFilters(false);
            }
        });
    }

    @Override
    protected void fillViews() {
        super.fillViews();
        mButtonFilter.setText(getCMSString(R.id.filter_button));
        updateBagCount();
    }

    /**
     * The section name wins over the tile name, both uppercased; the result is an empty string
     * when neither has a name, so setTitle never receives null.
     */
    private String getTitleText() {
        return mModelSection != null && mModelSection.getName() != null ? mModelSection.getName().toUpperCase() :
                mModelTile != null && mModelTile.getName() != null ? mModelTile.getName().toUpperCase() : "";
    }

    @Override
    protected void loadExtrasFromBundle(Bundle intentExtras) {
        // Each extra is optional, and an absent key leaves its field unchanged.
        if (intentExtras.containsKey("extraTile")) {
            mModelTile = (ModelTile) intentExtras.getSerializable("extraTile");
        }
        if (intentExtras.containsKey("extraSection")) {
            mModelSection = (ModelSection) intentExtras.getSerializable("extraSection");
        }
        if (intentExtras.containsKey("extraPushData")) {
            mModelPushData = (ModelPushData) intentExtras.getSerializable("extraPushData");
            mIdShop = mModelPushData.getBrand();
        }

        if (intentExtras.containsKey("mmm.screenid")) {
            screenId = intentExtras.getInt("mmm.screenid");
        }

        // Fetching starts only after all extras are read, because getSectionComplete and mIdShop
        // depend on them.
        getData();
    }

    @Override
    protected int getContentView() {
        Timber.tag(TAG).d("getContentView in ActivityGalleryClothingWithSection");
        return R.layout.activity_gallery_clothing;
    }

    @Override
    protected String getClothingFamily() {
        // Uses the push code only on notification screens that have push data, otherwise the
        // section name, then the tile name, else an empty string.
        return BaseUtils.isNotification(screenId) && mModelPushData != null ? mModelPushData.getCode() : (mModelSection != null ? mModelSection.getName() : mModelTile != null ? mModelTile.getName() : "");
    }

    @Override
    protected void openClothingDetail(int position) {
        ThreadUtils.logThread();

        // position indexes the filtered, sorted list the adapter shows, not the raw level items.
        ModelClothing modelClothing = mListClothingToShow.get(position);

        String colorSelected = modelClothing.getColorMinTwoDigits();
        // Analytics receives an empty string rather than null when the item has no color.
        if (colorSelected == null) colorSelected = "";

        GTMManager.pushEcommerceClick(this, getScreenName(), modelClothing.getAnalyticsName(),
                String.valueOf(modelClothing.getModelClothingId()), modelClothing.getPvpFinal(), getClothingFamily(), colorSelected);

        // The detail screen reads its data from the ClothingContainer singleton. A clone is stored
        // because mListClothingToShow is later cleared and refilled in place, which would
        // otherwise change the list the detail screen pages through.
        ClothingContainer.getInstance().resetFilters();
        ClothingContainer.getInstance().mListClothing = (ArrayList<ModelClothing>) mListClothingToShow.clone();
        ClothingContainer.getInstance().mPositionSelected = position;
        // The section takes precedence; the tile is handed over only when no section is set.
        if (mModelSection != null) {
            ClothingContainer.getInstance().mModelSection = mModelSection;
        } else {
            ClothingContainer.getInstance().mModelTile = mModelTile;
        }

        Intent intent = new Intent(this, ActivityClothingWithClothings.class);
        startActivity(intent);
    }

    @Override
    protected void updateView() {
        // On the first pass after data arrives, or after filterNewSectionSelected nulled the
        // adapter, filters are reset to defaults, the rollback snapshot is dropped and a new
        // adapter is built around the list.
        if (mAdapter == null &&
                mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null) {
            FilterContainer.getInstance().resetFilters();
            filterContainerCopy = null;
            mListClothingToShow = new ArrayList<>();
            generateListClothingToShow();
            mAdapter = new GalleryClothingAdapter(this, mListClothingToShow, getPaddingListTop());
            mGridView.setAdapter(mAdapter);
        }
        // Regenerating on every call reapplies the current FilterContainer settings, which is how
        // a return from the filter screen refreshes the grid.
        if (mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null && mModelListClothing.getLevel().getItems().size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            generateListClothingToShow();
            mAdapter.notifyDataSetChanged();
        } else {
            // A missing or empty item list hides the grid.
            mGridView.setVisibility(View.GONE);
        }

        // The screen view is sent once per activity, and only after getScreenName can build a
        // name; for non-tile screens that needs at least one loaded item.
        if(!mScreenAnalyticsTracked) {
            String screenName = getScreenName();
            if(screenName != null) {
                sendScreenTracking();
                mScreenAnalyticsTracked = true;
            }
        }
    }

    private void getData() {
        // The request combines the section from getSectionComplete with the shop id and the user's
        // country and language.
        ServiceManager.initRequestWithProgress(this).getListClothing(getSectionComplete(), mIdShop, UserManager.getUserCountryCode(), UserManager.getUserLanguage(this), new ListClothingListener() {
            @Override
            public void onSuccess(ModelListClothing modelListClothing) {
                Timber.tag(TAG).d("getData - onSuccess");
                // A missing or empty clothes array is treated like a download failure: an error
                // message is shown and the screen closes.
                if (modelListClothing != null && modelListClothing.getClothsArray() != null && modelListClothing.getClothsArray().length() > 0) {
                    mModelListClothing = modelListClothing;
                    mModelListClothing.setOnModelListClothingListener(ActivityGalleryClothingWithSection.this);
                    // This activity is registered as the model's listener before parsing starts.
                    mModelListClothing.parseListClothings(mAdapter);
                    updateView();
                    showProgressDialog(false);
                } else {
                    showMessageDialog(getCMSString(R.id.common_alerterrordownloaddata));
                    finish();
                }
            }

            @Override
            public void onError(int codeError, String message) {
                Timber.tag(TAG).w("getData onError - code: " + codeError + " - message: " + message);
                showMessageDialog(getCMSString(R.id.common_alerterrordownloaddata));
            }
        });
    }

    /**
     * Same precedence as getClothingFamily, but a section contributes its path rather than its
     * name. Returns null when no source applies.
     */
    private String getSectionComplete() {
        String section = null;
        if (BaseUtils.isNotification(screenId) && mModelPushData != null) {
            section = mModelPushData.getCode();
        } else if (mModelSection != null) {
            section = mModelSection.getPath();
        } else if (mModelTile != null && mModelTile.getCode() != null) {
            section = mModelTile.getCode();
        }
        return section;
    }

    private void openFilters() {
        // Does nothing until a list has loaded.
        if (mModelListClothing != null) {
            GTMManager.sendEvent("filtros", "show", null, null);
            Intent intent;
            if (BaseUtils.isTabletEnabled(this)) {
                intent = new Intent(this, ActivityFiltersTablet.class);
            } else {
                intent = new Intent(this, ActivityFiltersSmartphone.class);
            }
            // The filter screen reads its input from the FilterContainer singleton, so these
            // values must be set before it starts.
            FilterContainer.getInstance().mModelListClothing = mModelListClothing;
            FilterContainer.getInstance().mModelSection = mModelSection;
            FilterContainer.getInstance().mNameFamily = getClothingFamily();

            if (mModelListClothing != null) {
                // Background parsing is cancelled and the grid refreshed before the filter screen
                // takes over.
                mModelListClothing.cancelParseListClothings();
                mAdapter.notifyDataSetChanged();
            }
            // Snapshot of the filters before editing; generateListClothingToShow restores it if
            // the new filters match nothing.
            filterContainerCopy = FilterContainer.getInstance().getCopy();
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILTER) {
            if (resultCode == RESULT_OK) {
                // A returned "extraSection" means a different section was chosen; otherwise the
                // filters changed in place and updateView reapplies them. Results other than
                // RESULT_OK leave the grid as it is.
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
        // A null section is ignored and the current list stays.
        if (modelSection != null) {
            mModelSection = modelSection;
            // Dropping push data makes getSectionComplete use the new section's path, and nulling
            // the model and adapter makes this updateView hide the grid. When the new data
            // arrives, the next updateView rebuilds the adapter and resets the filters.
            mModelPushData = null;
            mModelListClothing = null;
            mListClothingToShow = null;
            mAdapter = null;

            mButtonFilter.setActivated(false);
            updateView();
            setTitle(getTitleText());
            getData();
        }
    }

    /**
     * Refills mListClothingToShow in place, since the adapter holds the same list: it copies the
     * level items, sorts them by price if requested, then removes items that fail any filter.
     */
    private void generateListClothingToShow() {
        if (mListClothingToShow != null && mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null && mModelListClothing.getLevel().getItems().size() > 0) {
            mListClothingToShow.clear();
            mListClothingToShow.addAll(mModelListClothing.getLevel().getItems());

            // The ascending flag is checked first, so if both flags are set the list is sorted
            // ascending.
            if (FilterContainer.getInstance().mPriceOrderAsc) {
                Collections.sort(mListClothingToShow, new ModelClothingPriceAscSort());
            } else if (FilterContainer.getInstance().mPriceOrderDes) {
                Collections.sort(mListClothingToShow, new ModelClothingPriceDescSort());
            }

            Iterator<ModelClothing> iterator = mListClothingToShow.iterator();
            while (iterator.hasNext()) {
                ModelClothing item = iterator.next();

                // The price range applies only when both bounds are nonzero. For example, min 20
                // and max 50 keep an item at 35 and drop items at 19.99 and 60; with max 0 no
                // price filter applies.
                if (FilterContainer.getInstance().mFilterPriceMin != 0 && FilterContainer.getInstance().mFilterPriceMax != 0) {
                    if (item.getPvpFinal() < FilterContainer.getInstance().mFilterPriceMin || item.getPvpFinal() > FilterContainer.getInstance().mFilterPriceMax) {
                        iterator.remove();
                        continue;
                    }
                }
                // An item stays if it offers at least one selected size. Items without a size list
                // are never removed by this filter.
                if (item.getSizeAvailable() != null && FilterContainer.getInstance().mFilterSizeSelecteds != null && FilterContainer.getInstance().mFilterSizeSelecteds.size() > 0) {
                    if (!arrayContainsItem(item.getSizeAvailable(), FilterContainer.getInstance().mFilterSizeSelecteds)) {
                        iterator.remove();
                        continue;
                    }
                }
                // Same rule for colors: an item stays if any selected color matches, and items
                // without a color list are kept.
                if (item.getColorsAvailable() != null && FilterContainer.getInstance().mFilterColorSelecteds != null && FilterContainer.getInstance().mFilterColorSelecteds.size() > 0) {
                    if (!arrayColorsContainsItem(item.getColorsAvailable(), FilterContainer.getInstance().mFilterColorSelecteds)) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // When nothing matches, the no-results dialog is shown and, if a pre-edit snapshot
            // exists, the filters are restored and the list rebuilt once. The snapshot is nulled
            // before the recursive call, so it cannot roll back twice. Without a snapshot the list
            // stays empty.
            if (mListClothingToShow.size() == 0) {
                showNoResultsDialog();
                if (filterContainerCopy != null) {
                    FilterContainer.getInstance().rollbackFilters(filterContainerCopy);
                    filterContainerCopy = null;
                    generateListClothingToShow();
                }
            }
        }

        // The button is shown as active when any sort, any nonzero price bound, any selected size
        // or any selected color is in effect.
        if (FilterContainer.getInstance().mPriceOrderAsc || FilterContainer.getInstance().mPriceOrderDes || FilterContainer.getInstance().mFilterPriceMin != 0 || FilterContainer.getInstance().mFilterPriceMax != 0) {
            mButtonFilter.setActivated(true);
        } else {
            if (FilterContainer.getInstance().mFilterSizeSelecteds != null && FilterContainer.getInstance().mFilterSizeSelecteds.size() > 0) {
                mButtonFilter.setActivated(true);
            } else if (FilterContainer.getInstance().mFilterColorSelecteds != null && FilterContainer.getInstance().mFilterColorSelecteds.size() > 0) {
                mButtonFilter.setActivated(true);
            } else {
                mButtonFilter.setActivated(false);
            }
        }
    }

    private void showNoResultsDialog() {
        Intent intent = new Intent(this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.search_alertnoresults));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_ok));
        startActivity(intent);
    }

    /**
     * True as soon as any value in listValues appears in list; null or empty inputs give false.
     */
    private boolean arrayContainsItem(ArrayList<Integer> list, ArrayList<Integer> listValues) {
        if (list != null && listValues != null) {
            for (int i = 0; i < listValues.size(); i++) {
                if (list.contains(listValues.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each selected filter value can carry several color codes, and one match in any of them is
     * enough.
     */
    private boolean arrayColorsContainsItem(ArrayList<String> list, ArrayList<ModelListClothing.Level.Filter.FilterValues> listValues) {
        if (list != null && listValues != null) {
            for (int i = 0; i < listValues.size(); i++) {
                String[] values = listValues.get(i).getValuesArray();
                for (int j = 0; values != null && j < values.length; j++) {
                    if (list.contains(values[j])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void animateButtonFilters(boolean show) {
        if (show) {
            if (!mFilterButtonShowing) {
                mFilterButtonShowing = true;
                // Pivot 0 makes the bar collapse toward its top edge. Cancelling first lets a
                // quick change of direction animate from the current scale.
                mLayoutFilter.setPivotY(0);
                mLayoutFilter.animate().cancel();
                mLayoutFilter.animate().scaleY(1);
            }
        } else {
            if (mFilterButtonShowing) {
                mFilterButtonShowing = false;
                mLayoutFilter.setPivotY(0);
                mLayoutFilter.animate().cancel();
                mLayoutFilter.animate().scaleY(0);
            }
        }
    }

    @Override
    protected int getPaddingListTop() {
        int paddingTop = super.getPaddingListTop();
        // Adds the filter bar height and small padding to the base top padding, truncating twice.
        // For example, base 100, bar 48.6 and padding 8.4 give (int)148.6 = 148, then 148 + 8.4 =
        // 156.4, which becomes 156.
        return (int) ((int) (paddingTop + getResources().getDimension(R.dimen.gallery_clothing_button_filter_height)) + getResources().getDimension(R.dimen.padding_small_general));
    }

    @Override
    protected String getPageType() {
        return "listado";
    }

    @Override
    protected String getPageName() {
        return getScreenName();
    }

    @Override
    public String getScreenName() {
        // Tile types "promocion" and "nuevo" use the tile's analytic value; otherwise the first
        // loaded item's analytics family is used. Each name is prefixed with the shop string.
        // Returns null when none applies, which makes updateView postpone tracking.
        String text = null;
        if (isTileType("promocion")) {
            text = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
            text += ".promocion." + mModelTile.getAnalytic();
        } else if (isTileType("nuevo")) {
            text = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
            text += ".nuevo." + mModelTile.getAnalytic();
        } else if (mModelListClothing != null && mModelListClothing.getLevel() != null && mModelListClothing.getLevel().getItems() != null && mModelListClothing.getLevel().getItems().size() > 0) {
            text = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
            text += "." + (mModelListClothing.getLevel().getItems().get(0).getAnalyticsFamily() != null ? mModelListClothing.getLevel().getItems().get(0).getAnalyticsFamily() : "");
        }
        return text;
    }

    private boolean isTileType(String type) {
        // Case-insensitive match; false when there is no tile or it has no analytics type.
        return mModelTile != null && mModelTile.getAnalyticsType() != null && type.equalsIgnoreCase(mModelTile.getAnalyticsType());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras of the new intent delivered to this running activity are passed to MMM's push
        // check.
        MMM.getInstance().checkPushInIntentExtras(intent.getExtras());
    }
}
