/*
 * Shows a selectable list of clothing items that arrives in the intent extra
 * "extraModelCompleteLook" and adds the chosen ones to the bag. The class overrides hooks of
 * ActivityBagWishlistBase for layout, data, views, listeners and saving edits. Whenever the
 * adapter reports a selection change, the list is refreshed or the views are filled, the selected
 * count is recomputed and passed to updateNumItems. The add button inserts each selected item
 * through BagManager, pushes an add-to-bag ecommerce event and drops the item from the list. It
 * then shows the confirmation dialog and closes.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.BagWishlistSimpleAdapter;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.utils.ModelUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityAddTotalLook extends ActivityBagWishlistBase implements BagWishlistSimpleAdapter.OnSelectedListener {

    public static final String TAG = ActivityAddTotalLook.class.getSimpleName();
    private TextView mButtonAdd;


    @Override
    protected int getContentView() {
        return R.layout.activity_wishlist;
    }

    @Override
    protected ArrayList<ModelClothing> loadData() {
        // The extra is read only while no list is held, so a list already loaded survives later
        // calls.
        if (mModelClothingList == null && getIntent().getExtras().containsKey("extraModelCompleteLook")) {
            this.mModelClothingList = (ArrayList<ModelClothing>) getIntent().getExtras().get("extraModelCompleteLook");
        }
        // ArrayList.clone gives a shallow copy: the caller can reorder or remove entries without
        // touching mModelClothingList, but the ModelClothing objects are shared.
        return (ArrayList<ModelClothing>) mModelClothingList.clone();
    }

    @Override
    protected void fillViews() {
        mTextEmpty.setText(getCMSString(R.id.wishlist_alertnoitems));

        itemsSelectedsChanged();

        mButtonAdd.setText(getCMSString(R.id.common_add));
    }

    @Override
    protected void getViews() {
        super.getViews();

        mButtonAdd = (TextView) findViewById(R.id.wishlist_button_add_to_bag);
        // Here the counter text that base code updates is the total-look "select size and colour"
        // alert, not a bag title.
        mTextViewNumberOfItems = (TextView) findViewById(R.id.totallook_alertselectsizeandcolor);
        mTextEmpty = (TextView) findViewById(R.id.wishlist_textview_empty);
    }

    @Override
    protected boolean showSizeGuideButton() {
        return true;
    }

    @Override
    protected boolean isSimpleListSelectable() {
        return true;
    }

    @Override
    protected void saveChanges() {
        // Deletions by position run first, then the shown list is replaced by the edited list and
        // the adapter is notified, and finally the empty state is checked.
        deleteItems();
        reloadList();
        upateViewIfEmptyList();
    }

    private void reloadList() {
        this.mModelClothingList.clear();
        this.mModelClothingList.addAll(mModelClothingListEdit);
        this.mSimpleAdapter.itemsChanged();
    }

    private void deleteItems() {
        if(mElementsToDeletePositions != null && !mElementsToDeletePositions.isEmpty()) {
            for (int i = 0; i < mElementsToDeletePositions.size(); i++) {
                // intValue() picks List.remove(int), which removes by position, rather than
                // remove(Object), which would search for an Integer element.
                this.mModelClothingList.remove(mElementsToDeletePositions.get(i).intValue());
            }
        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        // Registering this activity routes adapter selection changes to onSelectedItemsChanged.
        mSimpleAdapter.setOnWishlistListener(this);

        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBag();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        setTitle(getCMSString(R.id.totallook_title));

    }

    @Override
    protected void refreshListView() {
        super.refreshListView();

        itemsSelectedsChanged();
    }

    @Override
    protected String getPageType() {
        return "bolsa";
    }

    @Override
    protected String getPageName() {
        return "total look";
    }

    @Override
    public void onSelectedItemsChanged(int numSelecteds) {
        itemsSelectedsChanged();
    }

    /**
     * Adds the elements to the bag
     */
    private void addToBag() {

        // Selection is matched by getModelClothingId, not by position in the list.
        ArrayList<Integer> selectedsIds = mSimpleAdapter.getIdsItemsSelecteds();
        if (selectedsIds != null && mModelClothingList != null) {


            showActivityDialogAutomatic();

            Iterator<ModelClothing> iter = mModelClothingList.iterator();
            while (iter.hasNext()) {
                ModelClothing model = iter.next();
                if (selectedsIds.contains(model.getModelClothingId())) {
                    // The category is blanked before the insert and before it is read for the
                    // ecommerce event, so the event always carries an empty category.
                    model.setCategoryAnalytics("");
                    BagManager.insertNewClothing(getApplicationContext(), model, false);

                    //Ecommerce para añadir a bolsa (coger datos del modelClothingDetail)
                    GTMManager.pushEcommerceAddBag(this,
                            model.getAnalyticsName(),
                            String.valueOf(model.getModelClothingId()),
                            model.getPvpFinal(),
                            model.getCategoryAnalytics(),
                            ModelUtils.getColorMinTwoDigits(model.getModelClothingDetail().getColorSelected()));

                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop is still walking the list.
                    iter.remove();
                }
            }
            // The screen closes whenever the ids list is non-null, even if no item matched.
            finish();
        }
    }

    private void showActivityDialogAutomatic() {
        // The blur background comes from a static field of ActivityClothingWithTotalLook, so it is
        // state shared across activities.
        ActivityDialogAutomatic.mViewBackgroundBlur = ActivityClothingWithTotalLook.mLayoutContainerForBlur;
        Intent myIntent = new Intent(this, ActivityDialogAutomatic.class);
        myIntent.putExtra("extraMessage", getCMSString(R.id.shoppingbag_lastadded));
        startActivity(myIntent);
    }

    private void upateViewIfEmptyList() {
        if (mModelClothingList.size() == 0) {
            mTextEmpty.setVisibility(View.VISIBLE);
            mLayoutButtons.setVisibility(View.GONE);
            // Rebuilds the options menu so it can reflect the empty list.
            this.invalidateOptionsMenu();
        }
    }

    private void itemsSelectedsChanged() {
        // The adapter can still be null if this runs before the list is set up; the count is then
        // left alone.
        if (mSimpleAdapter != null) {
            int numSelecteds = mSimpleAdapter.getCountItemsSelecteds();
            updateNumItems(numSelecteds);
        }
    }


}
