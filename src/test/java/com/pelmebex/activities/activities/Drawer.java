/*
 * Finds drawer rows by the id of their ItemNavigationMenu rather than by position, waiting until
 * the menu lists the item, and taps them through Robolectric's ListView shadow; open then builds
 * the screen that the tap started.
 */
package com.pelmebex.activities.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.models.ItemNavigationMenu;

import pl.openrnd.multilevellistview.MultiLevelListView;

/** The main screen's navigation drawer as the user uses it. */
public final class Drawer {

    private Drawer() {
    }

    /** Taps the drawer item with the given id and returns the screen it opens. */
    public static <T extends Activity> T open(ActivityMain main, int id, Class<T> screen) {
        tap(main, id);
        return AppRun.next(main, screen);
    }

    /** Taps the drawer item with the given id once the menu shows it. */
    public static void tap(ActivityMain main, int id) {
        ListView menu = ((MultiLevelListView) main.findViewById(R.id.left_menu)).getListView();
        // The menu fills after the main screen starts, so the tap waits until the id has a row.
        AppRun.waitFor("the drawer item " + id, () -> row(menu, id) >= 0);
        shadowOf(menu).performItemClick(row(menu, id));
    }

    /**
     * Returns -1 while the adapter is null or no row has the id; rows whose items are not
     * ItemNavigationMenu are skipped.
     */
    private static int row(ListView menu, int id) {
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof ItemNavigationMenu && ((ItemNavigationMenu) item).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
