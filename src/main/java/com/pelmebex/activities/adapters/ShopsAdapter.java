package com.pelmebex.activities.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.helpers.MapHelper;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelShop;

import java.util.ArrayList;

/**
 * Each shop takes PARTS_VIEW consecutive groups in the list: address at offset 0, map at 1, call
 * at 2. With three shops there are 9 groups, and group 7 is the map row of shop 2.
 */
public class ShopsAdapter extends BaseExpandableListAdapter {

    // Logging
    private static final String TAG = ShopsAdapter.class.getSimpleName();

    // Constants
    protected static final int PARTS_VIEW = 3;

    // Components
    protected Context mContext;
    /**
     * Elements are read by shop index (group position / PARTS_VIEW). A null list gives an empty
     * list view.
     */
    protected ArrayList<? extends ModelShop> mItems;
    protected final StringsManager mStringsManager;
    protected OnChildClickListener mOnChildClickListener;
    /**
     * Replaced each time a map child view is inflated, so only the most recently created map
     * receives shop data.
     */
    protected MapHelper mapHelper;

    // Variables
    protected int mLastPosExpanded = -1;
    /**
     * Appended with no separator after the rounded distance. It stays empty here, so the base
     * adapter shows distances without a unit.
     */
    protected String mUnitDistance = "";

    /**
     * The constructor
     *
     * @param context The activity context
     * @param items   The list that will be shown in detail
     */
    public ShopsAdapter(Context context, ArrayList<? extends ModelShop> items) {
        super();
        mContext = context;
        mStringsManager = MangoApplication.mangoSystem(context).stringManager();
        mItems = items;
    }

    @Override
    public ModelShop getChild(int groupPosition, int childPosititon) {
        // There is one child, under the map group only, and it shows the same shop as its group.
        return getGroup(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group and child of the same shop gets the same id. Groups 3, 4 and 5 all give 1.
        return groupPosition / PARTS_VIEW;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderMapChild holder = null;
        try {
            // All parts share the recycling pool, so a recycled view may belong to another part. A
            // view whose tag is not this holder type is inflated fresh instead.
            if (convertView != null && convertView.getTag() instanceof ViewHolderMapChild) {
                holder = (ViewHolderMapChild) convertView.getTag();
            } else {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                holder = new ViewHolderMapChild();

                convertView = mInflater.inflate(R.layout.item_shop_map_child, parent, false);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.item_shop_map_child_framelayout);
                holder.view = (View) convertView.findViewById(R.id.item_shop_map_child_view);

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnChildClickListener != null) {
                            // The tag holds the group position set at bind time, so the click
                            // resolves to the shop currently shown, not the one present at
                            // inflation.
                            ModelShop modelShop = getGroup((int) view.getTag());
                            if (modelShop != null) {
                                mOnChildClickListener.onChildClick(modelShop);
                            }
                        }
                    }
                });

                // Prepare map
                holder.fragmentMap = MapFragment.newInstance();
                // The context must be an Activity so the map fragment can be added to its fragment
                // manager.
                FragmentManager fragmentManager = ((Activity) mContext).getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.item_shop_map_child_framelayout, holder.fragmentMap).commit();
                mapHelper = new MapHelper(mContext, holder.fragmentMap, false, false);
                // If the map is not loaded yet, showDataInMap returns at once. This callback fills
                // the map once loading completes.
                mapHelper.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        showDataInMap();
                    }
                });

                convertView.setTag(holder);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception en getChildView!", e);
        }

        // Set on every bind, including recycled views, so the click handler reads the current
        // position.
        holder.view.setTag(groupPosition);

        // Draws immediately when the map is already loaded. Otherwise the load callback does it.
        showDataInMap();

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the map row expands. Address and call rows have no children.
        return isMap(groupPosition) ? 1 : 0;
    }

    @Override
    public ModelShop getGroup(int groupPosition) {
        return mItems.get(groupPosition / PARTS_VIEW);
    }

    @Override
    public int getGroupCount() {
        // Three groups per shop, so 4 shops give 12 groups.
        return mItems != null ? mItems.size() * PARTS_VIEW : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition / PARTS_VIEW;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Chosen by position within the shop: 0 is address, 1 is map, anything else is call.
        return isAddress(groupPosition) ? getGroupViewAddress(groupPosition, isExpanded, convertView, parent) :
                isMap(groupPosition) ? getGroupViewMap(groupPosition, isExpanded, convertView, parent) :
                        getGroupViewCall(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        // Ids repeat across the three parts of a shop, so they cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only the map child reacts to selection.
        return isMap(groupPosition);
    }

    /**
     * Interface used as a callback in order to notify when a child has been clicked
     */
    public interface OnChildClickListener {
        public void onChildClick(ModelShop item);
    }

    /**
     * Set the callback which will fire when the user clicks on a shop
     *
     * @param onChildClickListener The callback
     */
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.mOnChildClickListener = onChildClickListener;
    }

    /**
     * Set the last position expanded
     *
     * @param pos The last position expanded
     */
    public void setLastPosExpanded(int pos) {
        // Read by showDataInMap to choose the shop drawn on the map. Set it to the expanded group
        // before the child view binds.
        mLastPosExpanded = pos;
    }

    /**
     * Get the values of the address element
     *
     * @param groupPosition The group position
     * @param isExpanded    If it's expanded
     * @param convertView   The convertView
     * @param parent        The parent view
     * @return The view
     */
    public View getGroupViewAddress(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderAddress holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolderAddress) {
            holder = (ViewHolderAddress) convertView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolderAddress();

            convertView = mInflater.inflate(R.layout.item_shop_address, parent, false);
            holder.textCity = (TextView) convertView.findViewById(R.id.item_shop_address_textview_city);
            holder.textAddress = (TextView) convertView.findViewById(R.id.item_shop_address_textview_address);

            convertView.setTag(holder);
        }

        ModelShop item = getGroup(groupPosition);
        populateCity(holder, item);
        populateAddress(holder, item);

        return convertView;
    }

    /**
     * Populate view with the address
     *
     * @param holder The view holder
     * @param item   The item with the information
     */
    private void populateAddress(ViewHolderAddress holder, ModelShop item) {
        if (item.getAddress() != null) {
            holder.textAddress.setText(item.getAddress());
        } else {
            // Cleared explicitly so a recycled view does not keep the previous shop's address.
            holder.textAddress.setText("");
        }
    }

    /**
     * Populate view with the city
     *
     * @param holder The view holder
     * @param item   The item with the information
     */
    private void populateCity(ViewHolderAddress holder, ModelShop item) {
        if (item.getCity() != null) {
            holder.textCity.setText(item.getCity());
        } else {
            // Cleared explicitly so a recycled view does not keep the previous shop's city.
            holder.textCity.setText("");
        }
    }

    /**
     * Get the values of the map element
     *
     * @param groupPosition The group position
     * @param isExpanded    If it's expanded
     * @param convertView   The convertView
     * @param parent        The parent view
     * @return The view
     */
    public View getGroupViewMap(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderMap holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolderMap) {
            holder = (ViewHolderMap) convertView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolderMap();

            convertView = mInflater.inflate(R.layout.item_shop_map, parent, false);
            holder.textHowToGet = (TextView) convertView.findViewById(R.id.item_shop_map_textview_how_to_get);
            holder.textDistance = (TextView) convertView.findViewById(R.id.item_shop_map_textview_distance);

            // Set text
            holder.textHowToGet.setText(mStringsManager.getText(R.id.shops_navigate));

            convertView.setTag(holder);
        }

        ModelShop item = getGroup(groupPosition);
        populateDistance(holder, item);

        return convertView;
    }

    /**
     * Populate view with the distance
     *
     * @param holder The view holder
     * @param item   The item with the information
     */
    private void populateDistance(ViewHolderMap holder, ModelShop item) {
        if (item.getDistanceRounded() != null) {
            holder.textDistance.setText(item.getDistanceRounded() + mUnitDistance);
        } else {
            // Cleared explicitly so a recycled view does not keep the previous shop's distance.
            holder.textDistance.setText("");
        }
    }

    /**
     * Get the values of the call element
     *
     * @param groupPosition The group position
     * @param isExpanded    If it's expanded
     * @param convertView   The convertView
     * @param parent        The parent view
     * @return The view
     */
    public View getGroupViewCall(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderCall holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolderCall) {
            holder = (ViewHolderCall) convertView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolderCall();

            convertView = mInflater.inflate(R.layout.item_shop_phone, parent, false);
            holder.textCall = (TextView) convertView.findViewById(R.id.item_shop_phone_textview_call);
            holder.textPhone = (TextView) convertView.findViewById(R.id.item_shop_phone_textview_phone);

            // Set text
            holder.textCall.setText(mStringsManager.getText(R.id.shops_call));

            convertView.setTag(holder);
        }

        ModelShop item = getGroup(groupPosition);
        populatePhone(holder, item);

        return convertView;
    }

    /**
     * Populate view with the phone
     *
     * @param holder The view holder
     * @param item   The item with the phone information
     */
    private void populatePhone(ViewHolderCall holder, ModelShop item) {
        if (item.getTelephone() != null) {
            holder.textPhone.setText(item.getTelephone());
        } else {
            // Cleared explicitly so a recycled view does not keep the previous shop's phone.
            holder.textPhone.setText("");
        }
    }

    /**
     * Check if the position is address
     *
     * @param groupPosition The group position
     * @return If the position belongs to the address view
     */
    public boolean isAddress(int groupPosition) {
        int part = groupPosition / PARTS_VIEW;
        // This is the remainder by PARTS_VIEW. For group 7: 7 - 2*3 = 1, so not address.
        return (groupPosition - (part * PARTS_VIEW)) == 0;
    }

    /**
     * Check if the position is map
     *
     * @param groupPosition The group position
     * @return If the position belongs to the map view
     */
    public boolean isMap(int groupPosition) {
        int part = groupPosition / PARTS_VIEW;
        // Remainder 1 marks the map row. For group 4: 4 - 1*3 = 1.
        return (groupPosition - (part * PARTS_VIEW)) == 1;
    }

    /**
     * Check if the position is call
     *
     * @param groupPosition The group position
     * @return If the position belongs to the call view
     */
    public boolean isCall(int groupPosition) {
        int part = groupPosition / PARTS_VIEW;
        // Remainder 2 marks the call row. For group 5: 5 - 1*3 = 2.
        return (groupPosition - (part * PARTS_VIEW)) == 2;
    }

    /**
     * Load the map into the view
     */
    private void showDataInMap() {
        if (mapHelper != null && mapHelper.isMapLoaded()) {
            // Uses the last expanded position, not the row being bound. The default -1 gives -1/3,
            // which Java truncates to 0, so the first shop is read.
            ModelShop modelShop = getGroup(mLastPosExpanded);
            if (modelShop != null) {
                LatLng shopLatLng = new LatLng(modelShop.getLatDouble(), modelShop.getLonDouble());
                mapHelper.showMarker("1", shopLatLng,
                        modelShop.getAddress(), R.drawable.ic_pin_map, false, true);
                mapHelper.autoCenter(false);

                // The route is drawn only when a user location is known. Otherwise just the shop
                // marker and centring are shown.
                if (mapHelper.getUserLocation() != null) { // If have location user
                    mapHelper.showRoute(shopLatLng,
                            MapHelper.locationToLatLng(mapHelper.getUserLocation()), null);
                }
            }
        }
    }

    /**
     * The ViewHolder that hold the elements to show in the map child element
     */
    private class ViewHolderMapChild {
        FrameLayout frameLayout;
        View view;
        MapFragment fragmentMap;
    }

    /**
     * The ViewHolder that hold the  elements to show in the call element
     */
    private class ViewHolderCall {
        TextView textPhone;
        TextView textCall;
    }

    /**
     * The ViewHolder that hold the elements to show in the map element
     */
    private class ViewHolderMap {
        TextView textHowToGet;
        TextView textDistance;
    }

    /**
     * The ViewHolder that hold the elements to show in the address element
     */
    private class ViewHolderAddress {
        TextView textAddress;
        TextView textCity;
    }


}
