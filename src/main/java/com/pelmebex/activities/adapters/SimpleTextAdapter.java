/*
 * Binds a list of any item type to rows of item_simple_text, asking the GetTextImplementation for
 * each row's text, so one adapter serves lists of different models; subclasses can reach the
 * context and the items.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.activities.R;

import java.util.ArrayList;

/**
 * One text row per item; the text of each item comes from the given GetTextImplementation.
 */
public class SimpleTextAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<?> mItems;
	private GetTextImplementation mGetTextImplementation;

	public SimpleTextAdapter(Context context, ArrayList<?> items, GetTextImplementation getTextImplementation) {
		this.mContext = context;
		this.mItems = items;
		this.mGetTextImplementation = getTextImplementation;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Subclasses add rows of other layouts (e.g. a header), so a recycled view is reused only
		// when it is a text row.
		if (view == null || view.findViewById(R.id.item_simple_text) == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_text, parent, false);
		}
		((TextView) view.findViewById(R.id.item_simple_text)).setText(mGetTextImplementation.getText(getItem(position)));
		return view;
	}

	/**
	 * Callback that turns an item, passed as Object, into its row text; implementations cast it to
	 * their own type.
	 */
	public interface GetTextImplementation {
		String getText(Object item);
	}
}
