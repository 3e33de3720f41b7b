// Stand-in for open-rnd multi-level-listview (pl.openrnd.multilevellistview.ItemInfo), which can't
// be had here: where a shown item sits in the tree.
package pl.openrnd.multilevellistview;

public interface ItemInfo {

    /** 0 for the data items, 1 for their sub-items, and so on. */
    int getLevel();

    boolean isExpandable();

    boolean isExpanded();
}
