/*
 * Lists ModelProvince descriptions in upper case through SimpleTextAdapter and puts an extra row
 * inflated from toolbar_big_empty at position 0. getCount, getItem and getView each shift
 * positions by one to make room for that row.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.activities.R;
import com.pelmebex.activities.models.ModelProvince;

import java.util.ArrayList;

public class ProvincesAdapter extends SimpleTextAdapter {

	public ProvincesAdapter(Context ctx, ArrayList<ModelProvince> items) {
		super(ctx, items, new SimpleTextAdapter.GetTextImplementation() {
			
			@Override
			public String getText(Object item) {
				// Returns null for any non-province item or one with no description.
				String text = null;
				if (item instanceof ModelProvince && ((ModelProvince) item).getDescription() != null) {
					text = ((ModelProvince) item).getDescription().toUpperCase();
				}
				return text;
			}
		});
	}

	@Override
	public int getCount() {
		// The extra row is added only when there are provinces. Three provinces give 4 rows, and
		// an empty or null list gives 0.
		return mItems != null ? mItems.size() > 0 ? mItems.size() + 1 : mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to null and position n to province n - 1.
		return mItems != null && position > 0 ? mItems.get(position - 1) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			// Row 0 ignores convertView and inflates a new view on every call.
			return LayoutInflater.from(mContext).inflate(R.layout.toolbar_big_empty, parent, false);
		} else {
			return super.getView(position, convertView, parent);
		}
	}
}
