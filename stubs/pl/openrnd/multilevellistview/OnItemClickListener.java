// Stand-in for open-rnd multi-level-listview (pl.openrnd.multilevellistview.OnItemClickListener).
package pl.openrnd.multilevellistview;

import android.view.View;

public interface OnItemClickListener {

    /** A click on an item without sub-items. */
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    /** A click on an expandable item, after it was expanded or collapsed. */
    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
