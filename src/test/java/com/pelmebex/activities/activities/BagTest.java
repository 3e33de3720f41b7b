/*
 * Drives the bag through the real screens against the test backend, which AppRun.backend starts
 * once per class. The bag badge opens ActivityBag, Shopper helpers log in, add products and edit
 * rows, and foot reads the summary line. After the edits reach the server, the test sends a bag
 * change for the same account straight through ServiceManager. It then restarts the app from the
 * splash and checks the bag the app now stores.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.BasicListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bag, filled from product detail, edited, and kept with the account of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class BagTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /**
     * The tap starts ActivityBag, and AppRun.next turns that started screen into the returned
     * instance.
     */
    static ActivityBag openBag(ActivityMain main) {
        main.findViewById(R.id.layout_bag_with_badge).performClick();
        return AppRun.next(main, ActivityBag.class);
    }

    /** The bag's foot: number of items, total and shipping. */
    static String foot(ActivityBag bag) {
        // The integer and decimal parts are joined without a space: "69" and ",98 €" give "69,98
        // €", so the whole foot reads "2 items 69,98 € Free".
        return Shopper.text(bag.findViewById(R.id.bag_text_items_title)) + " " + Shopper.text(bag.findViewById(R.id.bag_text_price_integer))
                + Shopper.text(bag.findViewById(R.id.bag_text_price_decimal)) + " " + Shopper.text(bag.findViewById(R.id.bag_text_ship_value));
    }

    @Test
    public void itemsListedEditedAndKeptWithTheAccount() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        ActivityBag bag = openBag(main);
        assertEquals(View.VISIBLE, bag.findViewById(R.id.bag_textview_empty).getVisibility());
        assertEquals("Your shopping bag is empty.", Shopper.text(bag.findViewById(R.id.bag_textview_empty)));

        Shopper.welcome(main, Shopper.logIn(main, "john@example.com", "john1234"));
        assertEquals("Added to your bag", Shopper.add(main, 0, R.id.clothing_detail_button_add, 1));
        Shopper.add(main, 1, R.id.clothing_detail_button_add, 0);
        bag = openBag(main);
        ListView list = (ListView) bag.findViewById(R.id.wishlist_listview_clothing);
        assertEquals("Printed midi dress|S|39,99 €", Shopper.row(list, 0));
        assertEquals("Linen shirt|S|29,99 €", Shopper.row(list, 1));
        // The total is 39,99 + 29,99 = 69,98 and shipping is free; below, with only the dress
        // (39,99), shipping becomes 4,95 €.
        assertEquals("2 items 69,98 € Free", foot(bag));

        // the dress in red and L, the shirt deleted
        Shopper.editOrConfirm(bag);
        Shopper.pick(list, 0, 1);
        Shopper.pick(list, 0, "L");
        // Row 1 is the shirt, as the row check above showed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_wishlist_edit_button_remove_item).performClick();
        // The second call confirms the edits, so the count and rows are read only after they are
        // applied.
        Shopper.editOrConfirm(bag);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Printed midi dress|L|39,99 €", Shopper.row(list, 0));
        assertEquals("1 item 39,99 € 4,95 €", foot(bag));

        // once the server has the edits, another phone adds a shirt to John's bag; the app's next
        // start shows the account's bag
        AppRun.waitFor("the server's answers", Shopper::quiet);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final variable but must write the flag.
        final boolean[] sent = {false};
        // onError does nothing, so a failed request shows up as a timeout in the wait below.
        ServiceManager.initRequest(main).bagUpdateItem("10000002", "12001|10|21", true, 2, 2, "IN", new BasicListener() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onError(int status, String errorMessage) {
            }
        });
        AppRun.waitFor("the other phone", () -> sent[0]);
        AppRun.leave();
        // The app is left and started again from the splash, which fetches the account's bag
        // before it starts the main screen.
        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        AppRun.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The stored bag holds the edited dress plus the "12001|10|21" item the request above
        // sent.
        assertEquals("11001|70|22 12001|10|21", Shopper.bag());
    }
}
