/*
 * Drives one shopper session (home, a product list, a product, the bag and a search), and after
 * each step finds the data-layer event that step should have pushed and checks one value inside
 * it. pushed scans the tag manager's events newest first for one whose key holds the given value.
 * at walks into the nested maps and lists of that event by a path of keys and indexes, so each
 * assertion reads a single field of the event GTMManager built. The steps share one main screen
 * and one data layer, so their order matters.
 */
package com.pelmebex.activities.managers.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.tagmanager.TagManager;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityBag;
import com.pelmebex.activities.activities.ActivityClothingWithClothings;
import com.pelmebex.activities.activities.ActivityGalleryClothingWithSection;
import com.pelmebex.activities.activities.ActivityMain;
import com.pelmebex.activities.activities.ActivitySearch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;

/** What a shopper does reaches the tag manager's data layer with the keys GTMManager builds. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Lowest event index pushed searches; at its default of 0, every event in the data layer
     * counts.
     */
    private int mFirstEvent;

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }


    @Test
    public void screenViewsEventsAndShoppingStepsArePushed() throws Exception {
        // Gives every media source a duration of 100 ms and no preparation delay, so the sound the
        // bag plays can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));  // the bag's sound
        ActivityMain main = AppRun.firstLaunch(1, false);
        Map<String, Object> home = pushed("screenName", "home.mujer");
        // The screen view must carry the same client id that GTMManager reports.
        assertEquals(GTMManager.getClientId(main), home.get("user.clientID"));
        // The home screen view also lists the promotions shown, the first with id nuevo.
        assertEquals("nuevo", at(home, "ecommerce", "promoView", "promotions", "0", "id"));

        shadowOf((ExpandableListView) main.findViewById(R.id.fragment_home_listView)).performItemClick(0);
        assertEquals("new in", pushed("eventCategory", "home").get("eventLabel"));
        // The list screen is built here from the started intent instead of through AppRun.next, so
        // the test holds its controller and can pause and stop it below.
        ActivityController<ActivityGalleryClothingWithSection> list = Robolectric.buildActivity(
                ActivityGalleryClothingWithSection.class, shadowOf(main).getNextStartedActivity()).setup();
        GridView grid = (GridView) list.get().findViewById(R.id.gallery_clothing_gridview);
        // This section is expected to hold exactly two products, which the search at the end also
        // finds.
        AppRun.waitFor("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("mujer.nuevo.nuevo", pushed("page.pageType", "listado").get("screenName"));
        shadowOf(grid).performItemClick(0);
        // The scroll event is asserted only after the list is paused and stopped, as happens when
        // the product screen covers it.
        list.pause().stop();  // covered by the product
        assertEquals("mujer / New in", at(pushed("eventCategory", "scroll"), "ecommerce", "impressions", "0", "list"));

        ActivityClothingWithClothings detail = AppRun.next(list.get(), ActivityClothingWithClothings.class);
        LinearLayout sizes = (LinearLayout) detail.findViewById(R.id.clothing_detail_layout_size);
        AppRun.waitFor("the sizes", () -> sizes.getChildCount() > 0);
        assertEquals("11001", at(pushed("page.pageType", "ficha"), "ecommerce", "detail", "products", "0", "id"));
        // These are the layouts' onClick handlers, called directly; choosing the second size after
        // the add button adds the product, whose price 39.99 then appears in the add event.
        detail.clickAddButton(detail.findViewById(R.id.clothing_detail_button_add));  // the layouts' onClick handlers
        detail.clickLabelSize(sizes.getChildAt(1).findViewById(R.id.clothing_label_textview));
        assertEquals(39.99, at(pushed("eventAction", "anadir a bolsa"), "ecommerce", "add", "products", "0", "price"));

        detail.findViewById(R.id.layout_bag_with_badge).performClick();
        ActivityBag bag = AppRun.next(detail, ActivityBag.class);
        LinearLayout menu = (LinearLayout) bag.findViewById(R.id.toolbar_layout_menu);
        // Child 0 of the toolbar menu is edit and child 1 is done; the remove made between them
        // takes out the product just added, which the remove event must name by id 11001.
        menu.getChildAt(0).performClick();  // edit
        ListView rows = (ListView) bag.findViewById(R.id.wishlist_listview_clothing);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_wishlist_edit_button_remove_item).performClick();
        menu.getChildAt(1).performClick();  // done
        assertEquals("11001", at(pushed("eventAction", "editar"), "ecommerce", "remove", "products", "0", "id"));

        main.findViewById(R.id.searchEditText).performClick();
        EditText search = (EditText) AppRun.next(main, ActivitySearch.class).findViewById(R.id.search_edit_text);
        // The typed "Dress " has a trailing space and a capital letter, while the event must hold
        // "dress", so the term is trimmed and lower-cased before it is pushed.
        search.setText("Dress ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search results arrive later, so the test waits for the event instead of reading the
        // data layer at once.
        AppRun.waitFor("the search", () -> events().stream().anyMatch(e -> "dress".equals(e.get("search.term"))));
        // numResults is pushed as the text "2", not a number.
        assertEquals("2", pushed("search.term", "dress").get("search.numResults"));
    }

    private static List<Map<String, Object>> events() {
        return TagManager.getInstance(AppRun.app()).getDataLayer().getEvents();
    }

    /** The data layer as the last event of this test whose key held the value found it. */
    private Map<String, Object> pushed(String key, Object value) {
        List<Map<String, Object>> events = events();
        // Searching from the end finds the newest match, so an earlier event with the same value,
        // such as an earlier screen view, doesn't hide the latest one.
        for (int i = events.size() - 1; i >= mFirstEvent; i--) {
            if (value.equals(events.get(i).get(key))) {
                return events.get(i);
            }
        }
        fail("No event with " + key + "=" + value + " in " + events);
        // fail always throws, so this return is never reached; it only satisfies the compiler.
        return null;
    }

    private static Object at(Object value, String... path) {
        for (String step : path) {
            // A list is indexed by the step parsed as a number, and anything else is cast to a map
            // and looked up by key. For example, ecommerce, impressions, 0, list takes the
            // ecommerce map, then its impressions list, then element 0, then its list key. A
            // missing key before the last step leaves null, and the next step then throws a
            // NullPointerException.
            value = value instanceof List ? ((List<?>) value).get(Integer.parseInt(step)) : ((Map<?, ?>) value).get(step);
        }
        return value;
    }
}
