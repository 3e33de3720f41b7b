/*
 * Turns a list of ModelTile into an expandable list in which each tile is a group row showing a
 * title or a title image above a picture that Picasso loads. A group's children are the tile's
 * sections when isTypeCategoryList is true and the tiles of its group otherwise. getChildrenCount,
 * getChild and getChildView all choose between these two sources with the same flag. A tile with
 * exactly one child gets no child rows; getGroupView shows that child's name as the group title
 * instead. On non-tablet devices the first group row is padded down by the search bar height.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.utils.PicassoProgressCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAdapter extends BaseExpandableListAdapter {
	
	private static final String TAG = HomeAdapter.class.getSimpleName();

	private Context mContext;
	private ArrayList<ModelTile> mItems;
	/**
	 * Set only when is_tablet is false, so it stays 0 on tablets; only group 0 uses it.
	 */
	private int mPaddingTop;
	/**
	 * Holds the group row being bound and is overwritten at the start of every getGroupView call.
	 */
	private ViewHolderGroup holder;

	public HomeAdapter(Context context, ArrayList<ModelTile> items) {
		mContext = context;
		mItems = items;
		if (!context.getResources().getBoolean(R.bool.is_tablet)) {
			mPaddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.searchbar_height);
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// A null tile list is treated as empty.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public ModelTile getGroup(int groupPosition) {
		return mItems != null && groupPosition < mItems.size() ? mItems.get(groupPosition) : null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are reported only when the source list has more than one entry. Three sections
		// give 3 children, but one section gives 0, so that group cannot expand and its title
		// comes from that single section in getGroupView.
		if (mItems != null && groupPosition < mItems.size()) {
			if (mItems.get(groupPosition).isTypeCategoryList()) {
				if (mItems.get(groupPosition).getSection() != null && mItems.get(groupPosition).getSection().size() > 1) {
					return mItems.get(groupPosition).getSection().size();
				}
			} else {				
				if (mItems.get(groupPosition).getGroup() != null && mItems.get(groupPosition).getGroup().getGroupTiles() != null && mItems.get(groupPosition).getGroup().getGroupTiles().size() > 1) {
					return mItems.get(groupPosition).getGroup().getGroupTiles().size();
				}
			}
		}
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {

		if (mItems != null && groupPosition < mItems.size()) {
			// This branch must match getChildrenCount and getChildView, which casts the result to
			// ModelSection or ModelTile based on the same flag; indexes past the end return null.
			if (mItems.get(groupPosition).isTypeCategoryList()) {
				if (mItems.get(groupPosition).getSection() != null && childPosititon < mItems.get(groupPosition).getSection().size()) {
					return mItems.get(groupPosition).getSection().get(childPosititon);
				}
			} else {				
				if (mItems.get(groupPosition).getGroup() != null  && mItems.get(groupPosition).getGroup().getGroupTiles() != null && childPosititon < mItems.get(groupPosition).getGroup().getGroupTiles().size()) {
					return mItems.get(groupPosition).getGroup().getGroupTiles().get(childPosititon);
				}
			}
		}
		return null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		holder = null;
		// The instanceof check keeps a recycled child row, whose tag is a ViewHolderChild, from
		// being bound as a group.
		if (convertView != null && convertView.getTag() instanceof ViewHolderGroup) {
			holder = (ViewHolderGroup) convertView.getTag();
		} else {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			holder = new ViewHolderGroup();
			convertView = mInflater.inflate(R.layout.item_home_group, parent, false);
			holder.mText = (TextView) convertView.findViewById(R.id.item_home_group_text);
			holder.mTextImage = (ImageView) convertView.findViewById(R.id.item_home_group_textimage);
			holder.mImage = (ImageView) convertView.findViewById(R.id.item_home_group_image);
			holder.mProgress = (ProgressBar) convertView.findViewById(R.id.item_home_group_progressBar);
			holder.mLayoutImage = (RelativeLayout) convertView.findViewById(R.id.item_home_group_layout_image);
			convertView.setTag(holder);
		}

		ModelTile item = mItems.get(groupPosition);
		if (item != null) {
			// A positive value is used as a drawable resource id and shown in place of the text
			// title.
			if (item.getNameInImage() > 0) {
				holder.mTextImage.setImageResource(item.getNameInImage());
				holder.mText.setVisibility(View.GONE);
				holder.mTextImage.setVisibility(View.VISIBLE);
			} else {
				String title = "";
				// Title order: the only section's name, then the only group tile's name, then the
				// group name, then the tile's own name, else an empty string.
				if (item.isTypeCategoryList() && item.getSection() != null && item.getSection().size() == 1 && item.getSection().get(0).getName() != null) {
					title = item.getSection().get(0).getName();
				} else if (item.getGroup() != null && item.getGroup().getGroupTiles() != null && item.getGroup().getGroupTiles().size() == 1 && item.getGroup().getGroupTiles().get(0).getName() != null) {
					title = item.getGroup().getGroupTiles().get(0).getName();
				} else if ( item.getGroup() != null && item.getGroup().getGroupName() != null) {
					title = item.getGroup().getGroupName();
				} else if (item.getName() != null) {
					title = item.getName();
				}
				holder.mText.setText(title);
				holder.mText.setVisibility(View.VISIBLE);
				holder.mTextImage.setVisibility(View.GONE);
			}
			// With an image, the progress bar is shown and PicassoProgressCallback receives it for
			// the duration of the load.
			if (item.getImage(mContext) != null) {
				holder.mProgress.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(item.getImage(mContext)).into(holder.mImage, new PicassoProgressCallback(holder.mProgress));
			} else {
				// Cancelling any pending load and clearing the drawable stops a recycled row from
				// showing another tile's picture.
				Picasso.with(mContext).cancelRequest(holder.mImage);
				holder.mImage.setImageDrawable(null);
				holder.mProgress.setVisibility(View.GONE);
			}
		}

		// Padding is reset on every bind because a recycled view that was row 0 can come back at
		// any other position.
		if (groupPosition == 0) {
			convertView.setPadding(0, mPaddingTop, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
		// The image area's height is reapplied from resources on every bind.
		holder.mLayoutImage.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.item_home_group_height_image);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolderChild holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolderChild) {
			holder = (ViewHolderChild) convertView.getTag();
		} else {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			holder = new ViewHolderChild();
			convertView = mInflater.inflate(R.layout.item_home_child, parent, false);
			holder.mText = (TextView) convertView.findViewById(R.id.item_home_child_textview);
			convertView.setTag(holder);
		}

		String name = "";
		
		// getChild returns null for an index out of range, which leaves the name empty.
		if (mItems.get(groupPosition).isTypeCategoryList()) {
			ModelSection item = (ModelSection) getChild(groupPosition, childPosition);
			if (item != null && item.getName() != null) {
				name = item.getName();
			}
		} else {			
			ModelTile item = (ModelTile) getChild(groupPosition, childPosition);
			if (item != null && item.getName() != null) {
				name = item.getName();
			}
		}
		holder.mText.setText(name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** ViewHolder's */
	
	private class ViewHolderGroup {
		
		TextView mText;
		ImageView mTextImage;
		/**
		 * mImage is the Picasso target, and mProgress is shown while that load runs.
		 */
		ImageView mImage;
		ProgressBar mProgress;
		RelativeLayout mLayoutImage;
	}

	private class ViewHolderChild {
		
		TextView mText;
	}
}
