/*
 * Shows a single total-look item from the shared ClothingContainer in a pager built on that item
 * alone. The price comes from the look total, and the size, color and wishlist controls are
 * hidden. The add button downloads the look's items from the web service, drops items that have no
 * size marked "S" and opens ActivityAddTotalLook with the remaining items. A failed download opens
 * ActivityDialog; a positive answer, recognised by REQUEST_DIALOG in onActivityResult, starts the
 * download again, so retries can repeat any number of times.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.ClothingDetailViewPagerAdapter;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelCompleteLook;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.CompleteLookListener;
import com.pelmebex.activities.utils.ModelUtils;

import java.util.ArrayList;

/**
 * Class created to show one total look
 * get from {ModelClothing}
 */

public class ActivityClothingWithTotalLook extends ActivityClothingBase {
    private static final String TAG = ActivityClothingWithTotalLook.class.getSimpleName();

    /**
     * Request code that onActivityResult uses to recognise the retry dialog's result.
     */
    private static final int REQUEST_DIALOG = 358;

    /**
     * Holds the last downloaded look, after its unavailable items have been removed.
     */
    private ModelCompleteLook mModelCompleteLook;
    private ModelClothing mModelClothing;

    /**
     * Static, so the view can be reached without this instance; it is set in onCreate.
     */
    protected static View mLayoutContainerForBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mModelClothing = ClothingContainer.getInstance().mModelClothing;

        // Nothing to show --> close
        if (mModelClothing == null) {
            finish();
        }

        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate, so it takes whatever value the base setup left in
        // mLayoutContainer.
        mLayoutContainerForBlur = mLayoutContainer;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        setTitle(getCMSString(R.id.totallook_title));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Total Look is not inside an array of ModelClothing
     */
    @Override
    protected ArrayList<ModelClothing> getListClothing() {
        // Returns null because the look has no list behind it; initViewPager builds its adapter
        // from mModelClothing directly.
        return null;
    }

    /**
     * Total Look is not inside an array of ModelClothing
     */
    @Override
    protected ModelClothing getClothing(int position) {
        return null;
    }

    @Override
    protected void initViewPager() {
        // The adapter receives the single item instead of reading positions through getClothing.
        mAdapter = new ClothingDetailViewPagerAdapter(getSupportFragmentManager(), mModelClothing);
        mZoomViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void updateBasicView() {
        // The base update runs first; the lines below then override the price and hide the
        // controls that do not apply to a look.
        super.updateBasicView();

        // Show required layout
        if (mModelClothing.getModelCompleteLook() != null && mModelClothing.getModelCompleteLook().getTotal() != null) {
            // The price is replaced only when the look and its total exist; otherwise the price
            // set by the base update stays.
            ModelUtils.fillViewsWithPrice(mModelClothing.getModelCompleteLook().getTotal(), mTextViewPriceInteger, mTextViewPriceDecimal);
        }
        mLayoutPriceStrike.setVisibility(View.GONE);                       // Hide striked layout
        mLayoutPriceStrike.setVisibility(View.GONE);                            // Hide Price striked layout
        mTextViewPriceStar.setVisibility(View.GONE);                                    // Hide star
        mTextViewDetailButtonSize.setVisibility(View.GONE);             // Hide label size
        mTextViewDetailMoreInfo.setVisibility(View.GONE);                               // Hide more info
        mTextViewButtonWishList.setVisibility(View.GONE);               // Hide button whishlist
        mLayoutSize.setVisibility(View.GONE);                                           // Hide size button
        mLayoutColors.setVisibility(View.GONE);                                         // Hide colors palette

        mTextViewDetailButtonAdd.setVisibility(View.VISIBLE);         // Show label add to bag for total look
    }

    ///////////////////////////////////////////////////////////////////////////
    // ADD BUTTON
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void clickAddButton(View view) {
        downloadItems();
    }

    private void downloadItems() {
        // Without a complete look there is no outfit id or color to request, so the button does
        // nothing.
        if (mModelClothing.getModelCompleteLook() == null) {
            return;
        }
        String totalLookId = mModelClothing.getModelCompleteLook().getIdOutfit();
        // The outfit id and color id identify the look; the shop id, the user's country code and
        // the user's language are sent with them.
        String colorId = mModelClothing.getModelCompleteLook().getIdColor();

        // Download complete look items from web service
        ServiceManager.initRequestWithProgress(this)
                .getTotalLookItems(totalLookId, colorId, mIdShop,
                        UserManager.getUserCountryCode(), UserManager.getUserLanguage(this),
                        new CompleteLookListener() {

                    @Override
                    public void onSuccess(ModelCompleteLook modelCompleteLook) {
                        // The item list of the result is filtered in place and then passed under
                        // the "extraModelCompleteLook" extra.
                        mModelCompleteLook = modelCompleteLook;

                        // Delete totallooks NOT available
                        mModelCompleteLook = deleteItemNoAvailable(mModelCompleteLook);

                        Intent intent = new Intent(ActivityClothingWithTotalLook.this, ActivityAddTotalLook.class);
                        intent.putExtra("extraModelCompleteLook", mModelCompleteLook.getItems());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The dialog has Cancel and Retry buttons. Only its positive result
                        // triggers another download; any other result leaves this screen as it is.
                        Intent intent = new Intent(ActivityClothingWithTotalLook.this, ActivityDialog.class);
                        intent.putExtra("extraMessage", getCMSString(R.id.common_alerterrordownloaddataretry));
                        intent.putExtra("extraButtonNegative", getCMSString(R.id.common_cancel));
                        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_retry));
                        startActivityForResult(intent, REQUEST_DIALOG);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DIALOG) {
            // Each positive answer calls downloadItems again, which may fail and show the dialog
            // once more.
            if (resultCode == ActivityDialog.RESULT_OK_POSITIVE_BUTTON) {
                downloadItems();
            }
        } else {
            // Results for other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delete TotalLooks not available
     */
    private ModelCompleteLook deleteItemNoAvailable(ModelCompleteLook modelCompleteLook) {
        ModelClothing modelClothing;
        ModelClothingDetail modelClothingDetail;
        // Starts true for each item and becomes false once any size of any color of that item is
        // marked "S"; it is reset after each item.
        Boolean deleted = true;
        ArrayList<ModelClothingDetail.Size> sizesAvailable;

        // Items are removed while the loop runs, so j is moved back after each removal. Example:
        // for items [A, B] where A has no "S" size, A is removed at j=0, j becomes -1 and then 0,
        // and B is checked in A's old slot.
        for (int j = 0; j < modelCompleteLook.getItems().size(); j++) {
            modelClothing = modelCompleteLook.getItems().get(j);

            // Null items and items without details are never removed.
            if (modelClothing != null && modelClothing.getModelClothingDetail() != null) {
                modelClothingDetail = modelClothing.getModelClothingDetail();

                // The sizes of every color are scanned, and one "S" size in any color is enough to
                // keep the item.
                for (ModelClothingDetail.Color colors : modelClothingDetail.getColors().colors) {
                    sizesAvailable = colors.sizes;

                    if (sizesAvailable != null) {
                        for (int i = 0; i < sizesAvailable.size(); i++) {
                            // If has minimum one size with S available don't remove item
                            if (sizesAvailable.get(i).disponible.equals("S")) {
                                deleted = false;
                            }
                        }
                    }
                }

                // If no size is available remove this item
                if (deleted) {
                    modelCompleteLook.getItems().remove(modelClothing);
                    // Stay on this index, the next item has moved into it
                    j--;
                }
                deleted = true;
            }
        }
        // Returns the same object that was passed in, with its item list changed in place.
        return modelCompleteLook;
    }

}
