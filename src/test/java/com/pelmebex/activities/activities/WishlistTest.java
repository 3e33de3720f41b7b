/*
 * Adds two products to the wishlist from their detail screens, opens it from the menu and checks
 * the rows and the count of ticked items. It then unticks the shirt so that add-to-bag moves only
 * the dress, changes the shirt's size and deletes it until the empty text shows. Shopper supplies
 * the steps shared with other tests; the edit button toggles between editing and confirming, so
 * its calls come in pairs around each change.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wishlist, filled from product detail, edited, and its ticked items moved to the bag. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void itemsListedMovedToTheBagEditedAndDeleted() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        // Only the first add's message is checked; the second add only puts the shirt in the list.
        assertEquals("Added to your wishlist", Shopper.add(main, 0, R.id.clothing_detail_button_wishlist, 1));
        Shopper.add(main, 1, R.id.clothing_detail_button_wishlist, 0);
        Shopper.tapMenu(main, "Wishlist");
        ActivityWishlist wishlist = AppRun.next(main, ActivityWishlist.class);
        ListView list = (ListView) wishlist.findViewById(R.id.wishlist_listview_clothing);
        assertEquals("Printed midi dress|S|39,99 €", Shopper.row(list, 0));
        assertEquals("Linen shirt|S|29,99 €", Shopper.row(list, 1));
        assertEquals("2 items", Shopper.text(wishlist.findViewById(R.id.wishlist_textview_number_of_items)));

        // the shirt unticked, "add to bag" moves the dress alone
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_wishlist_simple_image_view_selected).performClick();
        // Both rows start ticked, so the click above clears the shirt's tick and the count drops
        // from 2 items to 1 item.
        assertEquals("1 item", Shopper.text(wishlist.findViewById(R.id.wishlist_textview_number_of_items)));
        wishlist.findViewById(R.id.wishlist_button_add_to_bag).performClick();
        // The bag's confirmation arrives as an extra of the activity the wishlist starts, not as a
        // view of the wishlist.
        Intent shown = shadowOf(wishlist).getNextStartedActivity();
        assertEquals("Item added to your bag", shown.getStringExtra("extraMessage"));
        assertEquals("11001|99|20", Shopper.bag());
        // The dress moved to the bag leaves the shirt as the only row.
        assertEquals(1, list.getAdapter().getCount());

        // the shirt in M, then deleted
        Shopper.editOrConfirm(wishlist);
        // The first editOrConfirm above entered edit mode; the one after the pick confirms the
        // size M.
        Shopper.pick(list, 0, "M");
        Shopper.editOrConfirm(wishlist);
        assertEquals("Linen shirt|M|29,99 €", Shopper.row(list, 0));
        Shopper.editOrConfirm(wishlist);
        // The remove button is used in edit mode, between a pair of editOrConfirm calls, and
        // removing the last row brings up the empty text.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_wishlist_edit_button_remove_item).performClick();
        Shopper.editOrConfirm(wishlist);
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.wishlist_textview_empty).getVisibility());
        assertEquals("Your wishlist is empty.", Shopper.text(wishlist.findViewById(R.id.wishlist_textview_empty)));
    }
}
