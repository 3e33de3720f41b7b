/*
 * Walks a shopper from the first launch through the home list, a gallery and a product to its
 * detail screen, then checks the store-stock panel there. When location permission is refused, the
 * panel shows a message. Once permission is allowed, it lists the nearest store with the sizes it
 * holds, a directions row, a map with one marker and one route, and a phone row that ends in a
 * dial intent. Each screen is reached from the one before, and each wait holds the test until the
 * views it reads next are filled, so the steps must keep this order.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void storesNearbyHoldingTheProduct() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        // The position is set before the detail screen asks for it, and the 1.2km asserted below
        // depends on these coordinates.
        ShopsTest.at(48.8566, 2.3522);
        ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        // Item positions in a list view count its header views too, so this position is the first
        // tile after any headers.
        shadowOf(tiles).performItemClick(tiles.getHeaderViewsCount());
        ActivityGalleryClothingWithSection gallery = AppRun.next(main, ActivityGalleryClothingWithSection.class);
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_clothing_gridview);
        AppRun.waitFor("the items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        shadowOf(grid).performItemClick(0);
        ActivityClothingWithClothings product = AppRun.next(gallery, ActivityClothingWithClothings.class);
        AppRun.waitFor("the sizes", () -> ((ViewGroup) product.findViewById(R.id.clothing_detail_layout_size)).getChildCount() > 0);
        // clickMoreInfo is the click handler the layout names for this view, so it is called
        // directly with that view.
        product.clickMoreInfo(product.findViewById(R.id.clothing_detail_textview_more_info));
        ActivityClothingDetail detail = AppRun.next(product, ActivityClothingDetail.class);

        // no permission: the panel says so; opened again and allowed: the stores holding it
        TextView header = (TextView) detail.findViewById(R.id.clothing_detail_expandable_shop_header);
        // The first click opens the panel and asks for location permission, which is refused here;
        // the two clicks after the message close the panel and open it again, so permission is
        // asked a second time.
        header.performClick();
        ShopsTest.answerPermission(detail, false);
        TextView message = (TextView) detail.findViewById(R.id.clothing_detail_expandable_shop_content_text);
        AppRun.waitFor("the message", () -> message.getText().length() > 0);
        assertEquals("Location access was not allowed, so the nearest shops cannot be found.", message.getText().toString());
        header.performClick();
        header.performClick();
        ShopsTest.answerPermission(detail, true);
        final ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.clothing_detail_expandable_shop_content_listView);
        // More than one child means the store row and at least the directions row under it are
        // laid out; row 2 is then the map and row 3 the phone.
        AppRun.waitFor("the stores", () -> list.getChildCount() > 1);
        assertEquals("Rue de Rivoli 120, Paris||XS|S|M|L||||", ShopsTest.text(ShopsTest.row(list, 0)));
        GridView sizes = (GridView) ShopsTest.row(list, 0).findViewById(R.id.item_shop_address_grid_view_shop_sizes);
        StringBuilder held = new StringBuilder();
        for (int i = 0; i < sizes.getChildCount(); i++) {
            TextView size = (TextView) sizes.getChildAt(i);
            // A size the store holds is drawn in not_black, so matching that colour picks S and M
            // out of XS, S, M, L.
            if (size.getCurrentTextColor() == ContextCompat.getColor(detail, R.color.not_black)) {
                held.append(size.getText()).append(' ');
            }
        }
        assertEquals("S M ", held.toString());
        // 1.2km is the distance from the position set above to that store.
        assertEquals("Directions|1.2km|", ShopsTest.text(ShopsTest.row(list, 1)));

        // a store opens its map, with the route from the user
        ShopsTest.row(list, 2).findViewById(R.id.item_shop_map_child_view).performClick();
        // Clicking row 2's map child is what opens this map screen.
        ActivityMap map = AppRun.next(detail, ActivityMap.class);
        GoogleMap big = ShopsTest.map(map, R.id.map_mapfragment);
        // The marker and the polyline are waited for together, since both must be on the map
        // before the title is read.
        AppRun.waitFor("the store and the route", () -> big.getMarkers().size() == 1 && big.getPolylines().size() == 1);
        assertEquals("Rue de Rivoli 120, Paris", big.getMarkers().get(0).getTitle());

        // its phone: confirmed, then the dialer
        ShopsTest.click(list, 3);
        // Clicking row 3, the phone, asks for confirmation first; confirmCall gives back the dial
        // intent, whose data is the store's tel: URI.
        assertEquals("tel:+33 100 000 201", ShopsTest.confirmCall(detail).getDataString());
    }
}
