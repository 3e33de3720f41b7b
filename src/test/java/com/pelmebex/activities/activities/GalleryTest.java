/*
 * Checks product galleries through the app's screens against the shared backend. A tile opens a
 * gallery whose list is read item by item through names, and filter drives the filters screen: it
 * opens it, makes one choice, applies it unless the screen already closed, and hands the result
 * back to the gallery. The tests cover sorting by price, size and colour filters, a filter
 * combination with no match, the price bar, and opening a product; a section with no products
 * showing an error and closing; and prices for a phone set to Arabic. shippedData restores the
 * default served data after every test, since some tests change it.
 */
package com.pelmebex.activities.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.ClothingContainer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** The products of a tile or section, sorted and filtered, and one of them opened. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void shippedData() throws Exception {
        AppRun.serve(null);
    }

    @Test
    public void aTileShowsItsProductsSortedAndFilteredAndOpensOne() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        // The first tile opens the gallery; products load asynchronously, hence the wait for a
        // non-empty adapter.
        shadowOf((ExpandableListView) main.findViewById(R.id.fragment_home_listView)).performItemClick(0);
        ActivityGalleryClothingWithSection gallery = AppRun.next(main, ActivityGalleryClothingWithSection.class);
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_clothing_gridview);
        AppRun.waitFor("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("NEW IN", gallery.getTitle());
        assertEquals(asList("Printed midi dress", "Linen shirt"), names(grid));

        // Ascending price puts the cheaper linen shirt first; descending restores the original
        // order.
        filter(gallery, f -> f.findViewById(R.id.content_prices_order_asc).performClick());
        assertEquals(asList("Linen shirt", "Printed midi dress"), names(grid));
        filter(gallery, f -> f.findViewById(R.id.content_prices_order_des).performClick());
        assertEquals(asList("Printed midi dress", "Linen shirt"), names(grid));
        filter(gallery, f -> click(f.findViewById(R.id.filters_content_sizes), "XS"));
        assertEquals(asList("Printed midi dress"), names(grid));
        // Filters are cleared first so the colour choice is not combined with XS.
        filter(gallery, f -> f.findViewById(R.id.filters_button_remove_filters).performClick());
        filter(gallery, f -> click(f.findViewById(R.id.filters_content_colors), "White"));
        assertEquals(asList("Linen shirt"), names(grid));
        // XS as well matches nothing: one dialog, and the choice from before stays
        filter(gallery, f -> click(f.findViewById(R.id.filters_content_sizes), "XS"));
        // getNextStartedActivity removes each intent it returns, so a null on the second call
        // shows that exactly one dialog was started.
        assertEquals(ActivityDialog.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        assertEquals(asList("Linen shirt"), names(grid));
        filter(gallery, f -> f.findViewById(R.id.filters_button_remove_filters).performClick());
        // The lowest price moved to the middle of 29.99 to 39.99 keeps the dearer one.
        filter(gallery, f -> {
            View bar = f.findViewById(R.id.content_prices_seekbar);
            long now = SystemClock.uptimeMillis();
            // Down at the bar's left edge, then move and up at half its width, drags the lower
            // thumb to the middle.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 0, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0, 0));
        });
        assertEquals(asList("Printed midi dress"), names(grid));

        // Opening the first item leaves the detail's product, 11001, at the selected position of
        // the shared ClothingContainer.
        shadowOf(grid).performItemClick(0);
        assertEquals(ActivityClothingWithClothings.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertEquals(11001, ClothingContainer.getInstance().mListClothing
                .get(ClothingContainer.getInstance().mPositionSelected).getModelClothingId());
    }

    @Test
    public void aSectionWithoutProductsShowsTheErrorAndCloses() throws Exception {
        // Adds an empty "Coats" subsection; Gson's parser accepts the unquoted names.
        AppRun.serve(data -> data.getAsJsonObject("sections").getAsJsonArray("she").get(1).getAsJsonObject()
                .getAsJsonArray("sub").get(0).getAsJsonObject().getAsJsonArray("sub")
                .add(new JsonParser().parse("{id:abrigos,name:Coats}")));
        ActivityMain main = AppRun.firstLaunch(1, false);
        ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        // The first click expands group 2, the second clicks its child 2 at that child's flat list
        // position.
        shadowOf(tiles).performItemClick(2);
        tiles.performItemClick(null, tiles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 2)), 0);
        ActivityGalleryClothingWithSection gallery = AppRun.next(main, ActivityGalleryClothingWithSection.class);
        assertEquals("COATS", gallery.getTitle());
        // The products request for this subsection fails, so the test waits for the started error
        // dialog.
        AppRun.waitFor("the error", () -> shadowOf(gallery).peekNextStartedActivity() != null);
        ActivityDialog dialog = AppRun.next(gallery, ActivityDialog.class);
        assertEquals("The data could not be downloaded.",
                ((TextView) dialog.findViewById(R.id.dialog_layout_textview)).getText().toString());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aPhoneInArabicGetsThePricesOfTheChosenCountry() throws Exception {
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            // Clicking the first row after the headers opens its gallery, and the adapter's first
            // view is built directly to read its price.
            ActivityMain main = AppRun.firstLaunch(2, false);
            ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
            shadowOf(tiles).performItemClick(tiles.getHeaderViewsCount());
            final GridView grid = (GridView) AppRun.next(main, ActivityGalleryClothingWithSection.class).findViewById(R.id.gallery_clothing_gridview);
            AppRun.waitFor("the items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
            View item = grid.getAdapter().getView(0, null, grid);
            // Mexico's prices: the server is sent the country's code in ASCII digits, not "٠٠٥"
            assertEquals("739,82 MXN", Shopper.text(item.findViewById(R.id.layout_price_integer)) + Shopper.text(item.findViewById(R.id.layout_price_decimal)));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /** Opens the filters, makes the choice, applies it and returns to the list. */
    private static void filter(ActivityGalleryClothingWithSection gallery, Consumer<ActivityFiltersSmartphone> choice) {
        gallery.findViewById(R.id.gallery_clothing_button_filter).performClick();
        // The intent is only peeked so it can be passed to receiveResult; AppRun.next then takes
        // the filters activity.
        Intent toFilters = shadowOf(gallery).peekNextStartedActivity();
        ActivityFiltersSmartphone filters = AppRun.next(gallery, ActivityFiltersSmartphone.class);
        choice.accept(filters);
        // A choice can close the filters screen itself, as the unmatched XS does, and then apply
        // is not clicked.
        if (!filters.isFinishing()) {
            filters.findViewById(R.id.filters_button_apply_filters).performClick();
        }
        // Delivers the filters' result code and intent to the gallery as if the screen had
        // returned.
        shadowOf(gallery).receiveResult(toFilters, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
    }

    /** Clicks the row under the parent that shows the text. */
    private static void click(View parent, String text) {
        // Searches the whole tree depth-first and clicks every TextView whose text matches, or its
        // parent when the text view is not clickable.
        if (parent instanceof TextView && ((TextView) parent).getText().toString().equals(text)) {
            ((View) (parent.isClickable() ? parent : parent.getParent())).performClick();
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                click(((ViewGroup) parent).getChildAt(i), text);
            }
        }
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row for each position.
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.item_gallery_clothing_text)).getText().toString());
        }
        return names;
    }
}
