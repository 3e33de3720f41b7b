/*
 * Opens the second home tile, which leads to ActivityCatalog, and checks its page list, the
 * product strip a page shows once its image is tapped, and the video slide. Product selection is
 * checked through ClothingContainer's shared list and selected position. The video address is
 * checked both in the starting intent's extra and in the VideoView's URI.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.ClothingContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A catalogue tile's pages, the products on a page and the catalogue's video. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void aCatalogueShowsItsPagesOpensAProductAndPlaysItsVideo() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        shadowOf((ExpandableListView) main.findViewById(R.id.fragment_home_listView)).performItemClick(1);
        ActivityCatalog catalog = AppRun.next(main, ActivityCatalog.class);
        ListView pages = (ListView) catalog.findViewById(R.id.catalog_listView);
        // The pages arrive from the backend after the screen opens, so the count is awaited before
        // any assertion.
        AppRun.waitFor("the pages", () -> pages.getAdapter().getCount() > 0);
        assertEquals("Lookbook", catalog.getTitle());
        assertEquals(3, pages.getAdapter().getCount());

        // A page shows its products once tapped; the second one opens.
        pages.getAdapter().getView(0, null, pages).findViewById(R.id.item_catalog_imageview).performClick();
        // The strip is read from a second getView of row 0, so the tapped state must be kept by
        // the adapter, not only by the clicked view.
        ViewGroup strip = (ViewGroup) pages.getAdapter().getView(0, null, pages)
                .findViewById(R.id.item_catalog_horizontalScrollView_layout);
        assertEquals(2, strip.getChildCount());
        View shirt = strip.getChildAt(1);
        // The integer part of the shirt's 29,99 price, the second child in the strip.
        assertEquals("29", ((TextView) shirt.findViewById(R.id.item_catalog_clothing_textview_integer)).getText().toString());
        shirt.performClick();
        assertEquals(ActivityClothingWithClothings.class.getName(),
                shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());
        // The selected entry of the shared list is the shirt, id 11003, the one the product screen
        // starts on.
        assertEquals(11003, ClothingContainer.getInstance().mListClothing
                .get(ClothingContainer.getInstance().mPositionSelected).getModelClothingId());

        // The last slide is the video.
        pages.getAdapter().getView(2, null, pages).findViewById(R.id.item_catalog_imageview).performClick();
        // The intent is kept so the URL extra the catalog passes can be checked.
        Intent toVideo = shadowOf(catalog).peekNextStartedActivity();
        ActivityVideo video = AppRun.next(catalog, ActivityVideo.class);
        // The expected address is built from the pelmebex.backend system property, the test
        // backend's base address.
        String url = System.getProperty("pelmebex.backend") + "/video/lookbook.mp4";
        assertEquals(url, toVideo.getStringExtra("extraUrl"));
        assertEquals(url, shadowOf((VideoView) video.findViewById(R.id.video_videoview)).getVideoURIString());
    }
}
