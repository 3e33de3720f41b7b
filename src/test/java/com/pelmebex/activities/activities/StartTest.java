package com.pelmebex.activities.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void firstLaunchChoosesACountryAndShowsTheMainScreen() throws Exception {
        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        AppRun.screenshot(splash, "01-splash");
        AppRun.waitFor("country selection", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final ActivitySelectCountry select = AppRun.next(splash, ActivitySelectCountry.class);
        final ListView list = (ListView) select.findViewById(R.id.select_country_or_province_listView);
        AppRun.waitFor("the country list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        AppRun.screenshot(select, "02-countries");
        // Row 0 is the header; row 1 the first country and language.
        shadowOf(list).performItemClick(1);
        AppRun.waitFor("the main screen", () -> shadowOf(select).peekNextStartedActivity() != null);
        ActivityMain main = AppRun.next(select, ActivityMain.class);
        final ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        AppRun.waitFor("the home tiles", () -> tiles.getExpandableListAdapter() != null
                && tiles.getExpandableListAdapter().getGroupCount() > 0);
        AppRun.screenshot(main, "03-main");
    }
}
