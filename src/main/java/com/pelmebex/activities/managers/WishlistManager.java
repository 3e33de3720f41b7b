/*
 * Keeps wishlist clothing in the local database. A clothing row counts as a wishlist item when its
 * is_wish_list_item column equals "1", and each clothing row points to a separately saved detail
 * row by id. getWishlistList loads the flagged rows and attaches their details. deleteClothing and
 * isClothingSaved both call it and match entries by getModelClothingId, so each call rereads the
 * whole list. Saving writes the detail first, then copies the detail's id into the clothing row
 * before saving that row.
 */
package com.pelmebex.activities.managers;

import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;

import java.util.ArrayList;

public class WishlistManager {

    /**
     * Get local wishlist
     */
    public static ArrayList<ModelClothing> getWishlistList() {
        // Get local wishlist item list
        ArrayList<ModelClothing> modelClothingList =  (ArrayList<ModelClothing>) ModelClothing.find(ModelClothing.class, "is_wish_list_item = ?", "1");

        // Fill wishlist item models with details
        if (modelClothingList != null) {
            // Each row is filled from its stored strings and then given its detail, which is
            // looked up by the detail id that saveClothing or updateClothing wrote.
            for (int i = 0; i < modelClothingList.size(); i++) {
                ModelClothing modelClothing = modelClothingList.get(i);
                modelClothing.fillFieldsWithStrings();

                // Get detail model for clothing
                ModelClothingDetail modelClothingDetail = ModelClothingDetail.findById(ModelClothingDetail.class, modelClothing.getModelClothingDetailId());
                modelClothingDetail.fillFieldsWithStrings();
                modelClothing.setModelClothingDetail(modelClothingDetail);
            }
        }

        return modelClothingList;
    }

    /**
     * Add wishlist item to local wishlist list
     */
    public static void saveClothing(ModelClothing modelClothing) {
        if (modelClothing != null) {
            modelClothing.resetIds();
            modelClothing.setIsWishListItem(true);
            // A row saved here is taken out of the bag, so after this call it carries only the
            // wishlist flag.
            modelClothing.setIsBagItem(false);
            // This save must come before the next line, which reads the detail's id; without it
            // the clothing row would store the id of a detail that has no saved row.
            modelClothing.getModelClothingDetail().save();                   // Save clothing detail
            modelClothing.setModelClothingDetailId(modelClothing.getModelClothingDetail().getId());
            modelClothing.save();
        }
    }

    /**
     * Update wishlist item to local wishlist list
     */
    public static void updateClothing(ModelClothing modelClothing) {
        if (modelClothing != null) {
            // Unlike saveClothing, this keeps the existing ids and leaves the bag flag as it is.
            modelClothing.setIsWishListItem(true);
            modelClothing.getModelClothingDetail().save();                   // Save clothing detail
            modelClothing.setModelClothingDetailId(modelClothing.getModelClothingDetail().getId());
            modelClothing.save();
        }
    }

    /**
     * Delete clothing from local wishlist
     */
    public static void deleteClothing(ModelClothing modelClothing) {
        if (modelClothing != null) {
            ArrayList<ModelClothing> wishlist = getWishlistList();

            if (wishlist != null) {
                for (int i = 0; i < wishlist.size(); i++) {
                    // Matching is by clothing id, not by database row, so every wishlist row with
                    // that id is deleted, not only the first.
                    if (wishlist.get(i).getModelClothingId() == modelClothing.getModelClothingId()) {
                        wishlist.get(i).delete();
                    }
                }
            }
        }
    }

    /**
     * Check if clothing is saved checking local wishlist
     */
    public static boolean isClothingSaved(ModelClothing modelClothing) {
        if (modelClothing != null) {
            ArrayList<ModelClothing> wishlist = getWishlistList();

            if (wishlist != null) {
                for (int i = 0; i < wishlist.size(); i++) {
                    // Returns at the first match; a null argument, a null list or no match all
                    // fall through to false.
                    if (wishlist.get(i).getModelClothingId() == modelClothing.getModelClothingId()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Delete all wishlist data local
     */
    public static void deleteAllLocal() {
        // Delete all wishlist clothes
        ModelClothing.deleteAll(ModelClothing.class, "is_wish_list_item = ?", "1");
    }
}
