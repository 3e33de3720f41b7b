/*
 * Supplies rows to a MultiLevelListAdapter navigation menu. The top level holds ItemNavigationMenu
 * entries, which expand into ModelSection lists, and each section expands further into its
 * subsections. The base class walks this tree through isExpandable and getSubObjects, and it asks
 * getViewForObject for each row. Level 0 rows are built by getViewParent and deeper rows by
 * getViewSubsection. Two pieces of selection state, a menu id and a subsection, are set from
 * outside; both setters call notifyDataSetChanged so that visible rows rebind with the new
 * highlight. Subsection rows are indented and tinted by their depth.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.FontManager;
import com.pelmebex.activities.models.ItemNavigationMenu;
import com.pelmebex.activities.models.ModelSection;

import java.util.ArrayList;
import java.util.List;

import pl.openrnd.multilevellistview.ItemInfo;
import pl.openrnd.multilevellistview.MultiLevelListAdapter;

public class HomeNavigationMenuAdapter extends MultiLevelListAdapter {

    private static final String TAG = HomeNavigationMenuAdapter.class.getSimpleName();

    /**
     * Subsection backgrounds are chosen by (level - 1) modulo 4, so level 1 uses main_menu_level_1
     * and level 5 wraps back to it.
     */
    private Integer[] mBackgroundColors = new Integer[]{R.color.main_menu_level_1,
            R.color.main_menu_level_2,
            R.color.main_menu_level_3,
            R.color.main_menu_level_4};
    private Context mContext;
    /**
     * Compared with ItemNavigationMenu.getId() for type 2 rows; it starts at 0.
     */
    private int mSelected = 0;
    /**
     * Null means no subsection is highlighted; rows are matched with equals.
     */
    private ModelSection mSubsectionSelected = null;

    public HomeNavigationMenuAdapter(Context ctx) {
        mContext = ctx;
    }

    @Override
    protected boolean isExpandable(Object item) {

        // A null or empty list is not expandable. This uses the same lists that getSubObjects
        // returns.
        if (item instanceof ModelSection) {
            Log.d(TAG, ">>>> instanceof ModelSection");
            ModelSection section = (ModelSection) item;
            return
                    section.getSubsections() != null && section.getSubsections().size() > 0;
        } else if (item instanceof ItemNavigationMenu) {
            ItemNavigationMenu section = (ItemNavigationMenu) item;
            return section.getSections() != null && section.getSections().size() > 0;
        }
        return false;
    }

    @Override
    protected List<?> getSubObjects(Object item) {

        // An object of any other type yields null.
        ArrayList<ModelSection> subObjects = null;
        if (item instanceof ModelSection) {
            ModelSection section = (ModelSection) item;
            subObjects = section.getSubsections();
        } else if (item instanceof ItemNavigationMenu) {
            ItemNavigationMenu section = (ItemNavigationMenu) item;
            subObjects = section.getSections();
        }
        return subObjects;
    }

    @Override
    protected View getViewForObject(Object object, View convertView, ItemInfo itemInfo, ViewGroup parent) {

        // A null itemInfo returns convertView unchanged. Level 0 is a top menu entry, and every
        // deeper level is rendered as a subsection.
        if (itemInfo != null) {
            if (itemInfo.getLevel() == 0) {
                convertView = getViewParent(object, convertView, itemInfo, parent);
            } else {
                convertView = getViewSubsection(object, convertView, itemInfo, parent);
            }
        }
        return convertView;
    }

    /**
     * The value is stored as an id to compare with getId(), not used to index the list.
     */
    public void setItemSelected(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    public void setSubsectionSelected(ModelSection subsectionSelected) {
        mSubsectionSelected = subsectionSelected;
        notifyDataSetChanged();
    }

    private View getViewParent(Object object, View convertView, ItemInfo itemInfo, ViewGroup parent) {

        ViewHolderParent holder;
        // Only a view tagged with a ViewHolderParent is reused, because subsection rows use a
        // different layout.
        if (convertView != null && convertView.getTag() instanceof ViewHolderParent) {
            holder = (ViewHolderParent) convertView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolderParent();
            convertView = mInflater.inflate(R.layout.item_navigation_menu, parent, false);
            prepareParentHolder(convertView, holder);
            convertView.setTag(holder);
        }
        // Objects at level 0 must be ItemNavigationMenu, or this cast throws.
        ItemNavigationMenu item = (ItemNavigationMenu) object;

        setTitleOrImageTitle(holder, item);
        setSubtitle(holder, item);
        setIconBackgroundDividerAndFont(holder, item);
        return convertView;
    }

    /**
     * Each branch sets the background, the font and the icon visibility, so a recycled row keeps
     * nothing from its previous item.
     */
    private void setIconBackgroundDividerAndFont(ViewHolderParent holder, ItemNavigationMenu item) {

        // Type 2 rows are white, use the medium font and show their icon only when selected. All
        // other rows use not_white and the light font and always go through setIcon.
        if (item.getType() == 2) {
            holder.layout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            FontManager.setCustomFont(holder.title, mContext, FontManager.FONTS_ID.GOTHAM_MEDIUM);

            if (item.getId() == mSelected) {
                setIcon(holder, item);
            } else {
                // INVISIBLE, unlike GONE, keeps the space the icon takes in the layout.
                holder.icon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.layout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.not_white));
            setIcon(holder, item);
            FontManager.setCustomFont(holder.title, mContext, FontManager.FONTS_ID.GOTHAM_LIGHT);
        }
    }

    private void setSubtitle(ViewHolderParent holder, ItemNavigationMenu item) {

        // A null subtitle clears the text and removes the view, so recycled rows do not show an
        // old subtitle.
        if (item.getSubtitle() != null) {
            holder.subtitle.setText(item.getSubtitle());
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setText("");
            holder.subtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Text takes priority. The title image is shown only when there is no title and the image is a
     * positive resource id.
     */
    private void setTitleOrImageTitle(ViewHolderParent holder, ItemNavigationMenu item) {

        if (item.getTitle() != null) {
            holder.title.setText(item.getTitle());
            holder.title.setVisibility(View.VISIBLE);
            holder.titleImage.setVisibility(View.GONE);
        } else {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
            if (item.getTitleImage() > 0) {
                holder.titleImage.setImageResource(item.getTitleImage());
                holder.titleImage.setVisibility(View.VISIBLE);
            } else {
                holder.titleImage.setVisibility(View.GONE);
            }
        }
    }

    private void prepareParentHolder(View convertView, ViewHolderParent holder) {

        holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_navigation_menu_layout);
        holder.title = (TextView) convertView.findViewById(R.id.item_navigation_menu_title);
        holder.titleImage = (ImageView) convertView.findViewById(R.id.item_navigation_menu_title_image);
        holder.subtitle = (TextView) convertView.findViewById(R.id.item_navigation_menu_subtitle);
        holder.icon = (ImageView) convertView.findViewById(R.id.item_navigation_menu_icon);
    }


    private View getViewSubsection(Object object, View convertView, ItemInfo itemInfo, ViewGroup parent) {

        ViewHolderSubsection holder;
        // Only a view tagged with a ViewHolderSubsection is reused; otherwise a subsection row is
        // inflated.
        if (convertView != null && convertView.getTag() instanceof ViewHolderSubsection) {
            holder = (ViewHolderSubsection) convertView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolderSubsection();
            convertView = prepareSubsectionHolder(holder, mInflater, parent);
            convertView.setTag(holder);
        }

        // Objects below level 0 must be ModelSection, or this cast throws.
        ModelSection item = (ModelSection) object;

        setTitle(holder, item);
        setBackgroundColor(itemInfo, holder, item);
        setMarginParams(itemInfo, holder);

        return convertView;
    }

    @NonNull
    private View prepareSubsectionHolder(ViewHolderSubsection holder, LayoutInflater mInflater, ViewGroup parent) {

        View convertView;
        convertView = mInflater.inflate(R.layout.item_navigation_menu_subsection, parent, false);
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_navigation_menu_subsection_layout);
        holder.title = (TextView) convertView.findViewById(R.id.item_navigation_menu_subsection_title);
        return convertView;
    }

    private void setMarginParams(ItemInfo itemInfo, ViewHolderSubsection holder) {

        // The indent grows by one padding_small_general per level below 1. Level 1 gives 0, and
        // level 3 gives twice the padding. The params are changed in place.
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_small_general) * (itemInfo.getLevel() - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
    }

    private void setBackgroundColor(ItemInfo itemInfo, ViewHolderSubsection holder, ModelSection item) {

        // A selected subsection is white at any depth and overrides the depth colour.
        if (isSubsectionSelected(item)) {
            holder.layout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        } else {
            holder.layout.setBackgroundColor(getColorBackground(itemInfo.getLevel() - 1));
        }
    }

    private void setTitle(ViewHolderSubsection holder, ModelSection item) {

        if (item.getName() != null) {
            holder.title.setText(item.getName());
        } else {
            holder.title.setText("");
        }
    }

    private void setIcon(ViewHolderParent holder, ItemNavigationMenu item) {

        // A positive icon value is used as a drawable resource id; otherwise the icon keeps its
        // space but is hidden.
        if (item.getIcon() > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIcon());
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
    }

    private int getColorBackground(int level) {

        // For example, level 6 gives getColorBackground(5), and 5 % 4 = 1 selects
        // main_menu_level_2.
        return ContextCompat.getColor(mContext,mBackgroundColors[(level % mBackgroundColors.length)]);
    }

    public boolean isSubsectionSelected(ModelSection item) {

        // Returns false when either side is null; otherwise the result depends on
        // ModelSection.equals.
        return item != null && mSubsectionSelected != null ? item.equals(mSubsectionSelected) : false;
    }

    /** ViewHolder's */

    private class ViewHolderSubsection {

        RelativeLayout layout;
        TextView title;
    }

    private class ViewHolderParent {

        RelativeLayout layout;
        TextView title;
        ImageView titleImage;
        TextView subtitle;
        ImageView icon;
    }
}
