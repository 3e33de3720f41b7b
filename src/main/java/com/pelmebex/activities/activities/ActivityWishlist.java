/*
 * Wishlist screen on top of ActivityBagWishlistBase: it supplies the layout, loads data from
 * WishlistManager and binds the wishlist-specific views. The user selects items in the simple
 * adapter. The add button moves each selected item from the wishlist into the bag, tracks it with
 * GTM, refreshes the list and shows a singular or plural confirmation. saveChanges applies
 * edit-mode deletions and updates to storage and then replaces the shown list with the edited
 * copy. The selected-items count is kept current through the adapter's selection callback and
 * refreshListView.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.BagWishlistSimpleAdapter;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.WishlistManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.utils.ModelUtils;

import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Wishlist screen, contains a list of products that the user has selected as whish and wants to buy later.
 */
public class ActivityWishlist extends ActivityBagWishlistBase implements BagWishlistSimpleAdapter.OnSelectedListener {

    private TextView mButtonAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup manager is notified each time this screen is created.
        getLocals().popupManager().onWishListClick();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_wishlist;
    }

    @Override
    protected ArrayList<ModelClothing> loadData() {
        return WishlistManager.getWishlistList();
    }

    @Override
    protected void getViews() {
        super.getViews();

        mButtonAdd = (TextView) findViewById(R.id.wishlist_button_add_to_bag);
        // These base-class fields are assigned here because their view ids are specific to the
        // wishlist layout.
        mTextViewNumberOfItems = (TextView) findViewById(R.id.wishlist_textview_number_of_items);
        mTextEmpty = (TextView) findViewById(R.id.wishlist_textview_empty);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBag();
            }
        });
    }

    @Override
    protected boolean showSizeGuideButton() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The adapter may still be null, and then no selection callbacks are received.
        if (mSimpleAdapter != null) {
            mSimpleAdapter.setOnWishlistListener(this);
        }
    }

    @Override
    protected boolean isSimpleListSelectable() {
        return true;
    }

    @Override
    protected void fillViews() {
        super.fillViews();

        mTextEmpty.setText(getCMSString(R.id.wishlist_alertnoitems));
        // Sets the count label from the adapter's current selection before the user interacts.
        itemsSelectedsChanged();
        mButtonAdd.setText(getCMSString(R.id.common_add));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getCMSString(R.id.wishlist_title));
    }

    @Override
    protected void saveChanges() {

        // Si no existe ningún elemento a borrar (array de posiciones a borrar) no entra al "if"
        if (mElementsToDeletePositions != null && !mElementsToDeletePositions.isEmpty()) {
            for (int i = 0; i < mElementsToDeletePositions.size(); i++) {
                WishlistManager.deleteClothing(mModelClothingList.get(mElementsToDeletePositions.get(i)));
                mModelClothingList.remove((int) mElementsToDeletePositions.get(i));
            }
        }
        for (int i = 0; i < mModelClothingListEdit.size(); i++) {
            WishlistManager.updateClothing(mModelClothingListEdit.get(i));
        }
        mModelClothingList.clear();
        mModelClothingList.addAll(mModelClothingListEdit);
        mSimpleAdapter.itemsChanged();
        upateViewIfEmptyList();
    }

    @Override
    protected void refreshListView() {
        super.refreshListView();
        itemsSelectedsChanged();
    }

    /**
     * Actualiza el numero de items seleccionados cuando se ha deseleccionado algun item
     */
    private void itemsSelectedsChanged() {
        if (mSimpleAdapter != null) {
            int count = mSimpleAdapter.getCountItemsSelecteds();
            updateNumItems(count);
        }
    }

    /**
     * Matches list items against the selected ids. An Iterator is used so that matched items can
     * be removed from mModelClothingList during the loop without a
     * ConcurrentModificationException. With no selection, or a null list, nothing is added.
     */
    private void addToBag() {
        //Si no hay nada seleccionado, no sucede nada
        int addedItems = 0;
        ArrayList<Integer> list = mSimpleAdapter.getIdsItemsSelecteds();
        if (list != null && mModelClothingList != null) {
            Iterator<ModelClothing> iterator = mModelClothingList.iterator();
            while (iterator.hasNext()) {
                ModelClothing item = iterator.next();

                //Borrar de lista de wishlist añadir a bag y borrar de item seleccionado
                if (list.contains(item.getModelClothingId())) {
                    addedItems++;
                    WishlistManager.deleteClothing(item);
                    // The wishlist flag is cleared before the insert, so the copy in the bag is
                    // not marked as a wishlist item.
                    item.setIsWishListItem(false);
                    BagManager.insertNewClothing(getApplicationContext(), item, false);
                    iterator.remove();

                    // Se envía el addToBag desde wishlist
                    GTMManager.pushEcommerceAddBag(this, item.getAnalyticsName(), String.valueOf(item.getModelClothingId()), item.getPvpFinal(),
                            item.getCategoryAnalytics(), ModelUtils.getColorMinTwoDigits(item.getModelClothingDetail().getColorSelected()));
                }
            }

            // The views are refreshed once after the loop instead of once per moved item.
            mSimpleAdapter.itemsChanged();
            refreshListView();
            upateViewIfEmptyList();
            invalidateOptionsMenu();
            showAddedItemsMessage(addedItems);
        }
    }

    private void showAddedItemsMessage(int addedItems) {
        // For example, moving 3 items shows the plural message, 1 shows the singular one, and 0
        // only logs a warning.
        if (addedItems >= 2) {
            showAutomaticDialog(getCMSString(R.id.wishlist_articulosanadidos));
        } else if (addedItems == 1) {
            showAutomaticDialog(getCMSString(R.id.wishlist_articuloanadido));
        } else {
            Timber.tag(TAG).w("No item was added to the bag!");
        }
    }

    private void showAutomaticDialog(String message) {
        // The dialog activity reads this layout through a static field as its blurred background.
        // Layouts without this view show no dialog at all.
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_tablet_dialog_content);
        if (layout != null) {
            ActivityDialogAutomatic.mViewBackgroundBlur = layout;
            Intent intent = new Intent(this, ActivityDialogAutomatic.class);
            intent.putExtra("extraMessage", message);
            startActivity(intent);
        } else {
            Timber.tag(TAG).w("Layout null en showAutomaticDialog!");
        }
    }

    private void upateViewIfEmptyList() {
        // This only switches to the empty state; it never hides the empty text again.
        if (mModelClothingList.size() == 0) {
            mTextEmpty.setVisibility(View.VISIBLE);
            mLayoutButtons.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
    }

    private void sendScreenTracking() {
        GTMManager.sendScreenView(this, getPageName(), getPageType());
    }

    @Override
    protected String getPageType() {
        return "bolsa";
    }

    @Override
    protected String getPageName() {
        return "wishlist";
    }

    @Override
    public void onSelectedItemsChanged(int count) {
        itemsSelectedsChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen view is sent on every resume, including returns from the confirmation dialog.
        sendScreenTracking();
    }
}
