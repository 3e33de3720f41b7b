/*
 * Tests product search from the home screen. A helper opens the search screen from the home search
 * box, types the words and fires the keyboard's search action. The two tests then check either the
 * result grid and the detail it opens, or the dialog shown when nothing matches. Results arrive
 * asynchronously, so each check first waits for the grid to fill or for the next started activity.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Words typed in the search opened from the home search box find the shop's products. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /**
     * Each call starts a fresh first launch with argument 1, so the two tests do not share a main
     * screen.
     */
    private static ActivitySearch search(String words) throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        main.findViewById(R.id.searchEditText).performClick();
        ActivitySearch search = AppRun.next(main, ActivitySearch.class);
        EditText box = (EditText) search.findViewById(R.id.search_edit_text);
        box.setText(words);
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for the user's search key on the
        // keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so the name is read without
     * the grid having been laid out.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid)
                .findViewById(R.id.item_gallery_clothing_text)).getText().toString();
    }

    @Test
    public void wordsFindTheProductsAndOneOpensItsDetail() throws Exception {
        ActivitySearch search = search("dress");
        final GridView grid = (GridView) search.findViewById(R.id.gallery_clothing_gridview);
        // Waits for a non-empty adapter before counting, since the results fill it later.
        AppRun.waitFor("the results", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Printed midi dress", name(grid, 0));
        assertEquals("Long knit dress", name(grid, 1));

        // Position 1 is the second result, so the detail's title shows it was not just the first
        // item that opened.
        shadowOf(grid).performItemClick(1);
        ActivityClothingWithClothings detail = AppRun.next(search, ActivityClothingWithClothings.class);
        assertEquals("Long knit dress", detail.getTitle().toString());
    }

    @Test
    public void aSearchWithNoResultSaysSo() throws Exception {
        final ActivitySearch search = search("red trousers");
        // No grid is checked here; the sign of no results is that the search screen starts another
        // activity, a dialog.
        AppRun.waitFor("the answer", () -> shadowOf(search).peekNextStartedActivity() != null);
        ActivityDialog dialog = AppRun.next(search, ActivityDialog.class);
        assertEquals("No results found.", ((TextView) dialog.findViewById(R.id.dialog_layout_textview)).getText().toString());
    }
}
