/*
 * Checks the home tiles and the navigation drawer against the test backend. rows reads each drawer
 * row's title or subsection title, tiles reads each group header of the home list, and drawer
 * waits until the menu has rows. Tests change the served data or CMS config with AppRun.serve
 * before launch, and the @After hook restores it. The tablet test also waits for the android-job
 * queue to empty before reading the rebuilt drawer.
 */
package com.pelmebex.activities.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.fragments.FragmentGalleryClothingWithSection;
import com.pelmebex.activities.managers.UserManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.openrnd.multilevellistview.MultiLevelListView;

/** The home tiles of each shop and the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void shippedData() throws Exception {
        AppRun.serve(null);
    }

    @Test
    public void theDrawerAndTheShopTilesSwitchBetweenTheFourHomes() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        ListView drawer = drawer(main);
        // Country 1 shows all four shops and all optional rows, ten in total.
        assertEquals(asList("Women", "Men", "Kids", "Violeta", "Shops", "Log in", "Wishlist", "Messages", "Country", "Help"),
                rows(drawer));
        assertEquals(asList("New in", "Lookbook", "Clothing", "Bags", "Men", "Kids", "Violeta"), tiles(tiles));

        // Drawer rows 1 to 3 switch to the Men, Kids and Violeta homes; each home drops its own
        // shop tile and lists the other shops. The Men home, for example, shows Women, Kids and
        // Violeta.
        shadowOf(drawer).performItemClick(1);
        assertEquals(asList("New in", "Clothing", "Women", "Kids", "Violeta"), tiles(tiles));
        shadowOf(drawer).performItemClick(2);
        assertEquals(asList("New in", "Clothing", "Women", "Men", "Violeta"), tiles(tiles));
        shadowOf(drawer).performItemClick(3);
        assertEquals(asList("New in", "Clothing", "Women", "Men", "Kids"), tiles(tiles));
        // Shops are numbered from 1, so row 3, Violeta, is stored as 4 and Women later as 1.
        assertEquals(4, UserManager.getLastShopSelected(main));

        // The Women tile of the Violeta home goes back to the Women home.
        shadowOf(tiles).performItemClick(2);
        assertEquals(asList("New in", "Lookbook", "Clothing", "Bags", "Men", "Kids", "Violeta"), tiles(tiles));
        assertEquals(1, UserManager.getLastShopSelected(main));
    }

    @Test
    public void theCountrysShopsAndTheCmsFastMenuDecideWhatTheDrawerShows() throws Exception {
        // With these two CMS flags set to 2, Wishlist and Messages are absent from the drawer
        // below.
        AppRun.serve(data -> {
            JsonObject menu = data.getAsJsonObject("cms").getAsJsonObject("config").getAsJsonObject("fastmenuAndroid");
            menu.addProperty("enableWishlist", 2);
            menu.addProperty("enableMessages", 2);
        });
        // The United Kingdom has no Violeta shop.
        ActivityMain main = AppRun.firstLaunch(5, false);
        assertEquals(asList("Women", "Men", "Kids", "Shops", "Log in", "Country", "Help"), rows(drawer(main)));
        ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        assertEquals(asList("New in", "Lookbook", "Clothing", "Bags", "Men", "Kids"), tiles(tiles));
    }

    /**
     * The qualifiers give a large landscape screen, where the drawer lists each shop's
     * subcategories and the products are shown beside it.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void onATabletTheDrawerShowsTheShopsSectionsOfTheAllowedSubcategories() throws Exception {
        // Adds an Offers subcategory with an Outlet section; Clothing below must still open only
        // its families' sections.
        AppRun.serve(data -> data.getAsJsonObject("sections").getAsJsonArray("she").get(1).getAsJsonObject()
                .getAsJsonArray("sub").add(new JsonParser().parse("{id:offers,name:Offers,sub:[{id:outlet,name:Outlet}]}")));
        ActivityMain main = AppRun.firstLaunch(1, false);
        ListView drawer = drawer(main);
        // The menu is built again once the CMS update after the country choice is stored.
        AppRun.waitFor("the CMS update", () -> JobManager.instance().getAllJobRequests().isEmpty()
                && JobManager.instance().getAllJobs().stream().allMatch(Job::isFinished));
        // A second of main-looper time lets posted and delayed work, such as the drawer rebuild,
        // run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asList("Women", "New in", "Clothing", "Accessories", "Men"), rows(drawer).subList(0, 5));

        // Clothing opens with the sections of its allowed subcategory (families), not of Offers,
        shadowOf(drawer).performItemClick(2);
        assertEquals(asList("Women", "New in", "Clothing", "Dresses", "Shirts", "Accessories", "Men"),
                rows(drawer).subList(0, 7));
        // and its products are shown beside the drawer.
        AppRun.waitFor("the products of Clothing", () -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            GridView grid = shown instanceof FragmentGalleryClothingWithSection
                    ? (GridView) shown.getView().findViewById(R.id.gallery_clothing_gridview) : null;
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 4;
        });
    }

    private static ListView drawer(ActivityMain main) {
        ListView drawer = ((MultiLevelListView) main.findViewById(R.id.left_menu)).getListView();
        AppRun.waitFor("the drawer", () -> drawer.getAdapter().getCount() > 0);
        return drawer;
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View title = row.findViewById(R.id.item_navigation_menu_title);
            // Section rows have no main title view, so their subsection title is read instead.
            texts.add(((TextView) (title != null ? title : row.findViewById(R.id.item_navigation_menu_subsection_title)))
                    .getText().toString());
        }
        return texts;
    }

    private static List<String> tiles(ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, list);
            texts.add(((TextView) row.findViewById(R.id.item_home_group_text)).getText().toString());
        }
        return texts;
    }
}
