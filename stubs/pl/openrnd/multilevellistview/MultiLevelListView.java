// Stand-in for open-rnd multi-level-listview (pl.openrnd.multilevellistview.MultiLevelListView): a
// ListView of the adapter's items; clicking an expandable item expands or collapses it.
package pl.openrnd.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class MultiLevelListView extends FrameLayout {

    private final ListView mListView;
    private MultiLevelListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mAdapter.mListAdapter.getItem(position);
                ItemInfo itemInfo = mAdapter.toggle(position);
                if (mOnItemClickListener == null) {
                    return;
                }
                if (itemInfo.isExpandable()) {
                    mOnItemClickListener.onGroupItemClicked(MultiLevelListView.this, view, item, itemInfo);
                } else {
                    mOnItemClickListener.onItemClicked(MultiLevelListView.this, view, item, itemInfo);
                }
            }
        });
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter.mListAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }
}
