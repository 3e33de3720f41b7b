// Stand-in for open-rnd multi-level-listview (pl.openrnd.multilevellistview.MultiLevelListAdapter):
// shows a tree of items as a flat list in which expanded items are followed by their sub-items.
package pl.openrnd.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiLevelListAdapter {

    protected abstract boolean isExpandable(Object object);

    protected abstract List<?> getSubObjects(Object object);

    protected abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo, ViewGroup parent);

    private List<Node> mRoots = new ArrayList<>();
    private final List<Node> mShown = new ArrayList<>();

    final BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position).mObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = mShown.get(position);
            return getViewForObject(node.mObject, convertView, node, parent);
        }
    };

    public void setDataItems(List<?> dataItems) {
        mRoots = nodes(dataItems, 0);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mShown.clear();
        addShown(mRoots);
        mListAdapter.notifyDataSetChanged();
    }

    private void addShown(List<Node> nodes) {
        for (Node node : nodes) {
            mShown.add(node);
            if (node.mChildren != null) {
                addShown(node.mChildren);
            }
        }
    }

    private List<Node> nodes(List<?> objects, int level) {
        List<Node> nodes = new ArrayList<>();
        if (objects != null) {
            for (Object object : objects) {
                nodes.add(new Node(object, level));
            }
        }
        return nodes;
    }

    /** Expands or collapses the item shown at a position; returns its info. */
    ItemInfo toggle(int position) {
        Node node = mShown.get(position);
        if (node.isExpandable()) {
            node.mChildren = node.mChildren == null ? nodes(getSubObjects(node.mObject), node.mLevel + 1) : null;
            notifyDataSetChanged();
        }
        return node;
    }

    private class Node implements ItemInfo {

        final Object mObject;
        final int mLevel;
        /** The sub-items while expanded, else null. */
        List<Node> mChildren;

        Node(Object object, int level) {
            mObject = object;
            mLevel = level;
        }

        @Override
        public int getLevel() {
            return mLevel;
        }

        @Override
        public boolean isExpandable() {
            return MultiLevelListAdapter.this.isExpandable(mObject);
        }

        @Override
        public boolean isExpanded() {
            return mChildren != null;
        }
    }
}
