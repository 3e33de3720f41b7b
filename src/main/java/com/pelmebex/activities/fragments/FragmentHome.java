/*
 * Shows the home tiles of the selected shop in an expandable list, one group per tile, and turns
 * taps on groups or children into navigation: a catalogue screen, a section gallery, or a switch
 * to another shop through the main activity. On phones the layout also has a search bar and a
 * barcode button, and the bar slides away while the list scrolls down and comes back when it
 * scrolls up or reaches the top. onActivityCreated requires an ActivityMain host, binds the
 * adapter to the shared mListModelTiles, reads the arguments, then either downloads data first or
 * calls showLastShop, while showShopData refills that same list. Arguments carrying a notification
 * screen id and push data make getTileNew pick a matching tile and open it once the adapter has
 * groups. Analytics go through GTMManager, with lastShopOpened and lastModelTile holding back
 * repeats until onPause clears them.
 */
package com.pelmebex.activities.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityBarcode;
import com.pelmebex.activities.activities.ActivityBase;
import com.pelmebex.activities.activities.ActivityCatalog;
import com.pelmebex.activities.activities.ActivityGalleryClothingWithSection;
import com.pelmebex.activities.activities.ActivityMain;
import com.pelmebex.activities.activities.ActivitySearch;
import com.pelmebex.activities.adapters.HomeAdapter;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.gtm.GTMUtils;
import com.pelmebex.activities.models.ModelPushData;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.utils.BaseUtils;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Fragment kept as a static cached instance; all per-screen state lives in the fields below and is
 * reset partly in onResume and onPause.
 */
public class FragmentHome extends FragmentBase {

    private static final String TAG = FragmentHome.class.getSimpleName();

    // /////////////////////////////////////////
    // Variables
    // ///////////////////////////////////////
    private static FragmentHome mInstance;

    /**
     * Present in both the tablet and phone layouts; each group is one tile, and its children are
     * that tile's sections or group tiles as the adapter reports them.
     */
    private ExpandableListView mExpandableListView;

    private HomeAdapter mAdapter;
    /**
     * The adapter keeps this exact list, so loadNewDataInList clears and refills it in place
     * instead of replacing the reference.
     */
    private ArrayList<ModelTile> mListModelTiles = new ArrayList<ModelTile>();
    private int mIdShop;
    /**
     * Blocks a second catalogue launch from repeated taps; onResume clears it when the user comes
     * back.
     */
    private boolean opened = false;
    /**
     * Shop id of the last promo view pushed to analytics; onPause sets it to -1 so the next
     * onResume pushes it again.
     */
    private int lastShopOpened;
    /**
     * Tile whose click analytics were sent last; compared by its analytic string so repeated taps
     * on the same tile send nothing.
     */
    private ModelTile lastModelTile;
    /**
     * Pixel height used as the top offset when a tapped group is scrolled up, so the group is not
     * left under the toolbar.
     */
    private int mSizeToolbar;
    private LinearLayout mSearchToolbar;
    private ImageView barcodeButton;
    /**
     * Read from the "mmm.screenid" argument; getTileNew sets it back to 0 so a notification is
     * handled only once.
     */
    private int screenId;
    private ModelPushData mModelPushData;
    /**
     * Written by the scroll listener and read back by it on the next scroll event; it lives on the
     * fragment, not on the listener.
     */
    private boolean mIsScrollingUp;
    /**
     * Shared between the scroll listener, which grows it, and onShow's end callback, which sets it
     * back to 0.
     */
    private int totalScrolledDistance;

    // /////////////////////////////////////////
    // Android methods
    // ///////////////////////////////////////
    public static FragmentHome getInstance() {
        // Creates the instance lazily, then hands out the same object on later calls.
        if (mInstance == null) {
            mInstance = new FragmentHome();
        }
        return mInstance;
    }

    public static FragmentHome getNewInstance() {
        // Replaces the cached instance, so later getInstance calls return this new fragment.
        mInstance = new FragmentHome();
        return mInstance;
    }

    /**
     * Assigned in onActivityCreated; stays null until then, so the click and download callbacks
     * rely on that call having run.
     */
    private ActivityMain mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.tag(TAG).d("onCreateView");
        return initViews(inflater, container);
    }

    // /////////////////////////////////////////
    // Init methods
    // ///////////////////////////////////////
    private View initViews(LayoutInflater inflater, ViewGroup container) {
        View rootView;
        // Tablets get a layout without the search bar, so mSearchToolbar and barcodeButton stay
        // null and no scroll listener is installed there.
        if(isTablet()) {
           rootView = initTabletViews(inflater,container);
        }else{
            rootView=initSmartphoneViews(inflater,container);
        }
        return rootView;
    }

    private View initTabletViews(LayoutInflater inflater, ViewGroup container){
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.fragment_home_listView);
        return rootView;
    }

    private View initSmartphoneViews(LayoutInflater inflater, ViewGroup container){
        View rootView = inflater.inflate(R.layout.fragment_home_with_search_bar, container, false);
        // The list must be assigned before initScrollListener runs, because that method installs
        // nothing when the list is null.
        mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.fragment_home_listView);
        this.mSearchToolbar = (LinearLayout) rootView.findViewById(R.id.searchBoxView);
        initBarcodeButton(rootView);
        initEditText(rootView);
        initScrollListener();
        return rootView;
    }

    private void initEditText(View rootView){
        EditText editText = (EditText)rootView.findViewById(R.id.searchEditText);
        editText.setHint(obtainEditTextHint());
        // Tapping the field does not start typing here; it opens the search activity without a
        // transition and marks the launch as coming from home.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivitySearch.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("extraSearchFromHome", true);
                startActivity(i);
            }
        });
    }

    private String obtainEditTextHint() {
        // Lowercases the CMS text and capitalises only its first character, e.g. "SEARCH ITEMS"
        // becomes "search items" and then "Search items".
        String hint = getCMSString(R.id.search_placeholder).toLowerCase();
        return hint.substring(0, 1).toUpperCase() + hint.substring(1).toLowerCase();
    }

    private void initScrollListener(){
        if (mExpandableListView != null) {
            mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Pixels the list must travel in one direction before the bar hides or reappears.
                private static final int HIDE_THRESHOLD = 50;
                // True while the bar is visible; it keeps onHide and onShow from being started
                // again on every scroll event.
                public boolean showing = true;
                private boolean scrolling = false;
                // dy is the estimated scroll offset in pixels; initDy marks where the current run
                // in one direction began and endDy is the latest offset.
                private int dy = 0;
                private int initDy = 0;
                private int endDy = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch(scrollState){
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // When scrolling stops, both ends of the run are set to the current
                            // offset so the next gesture measures from here.
                            initDy = dy;
                            endDy = initDy;
                            scrolling = false;
                            break;
                        default:
                            break;
                    }
                }

                private void calculateTotalScrollingDistance() {
                    // Gives the distance travelled in the current direction as a positive number:
                    // offsets shrink when scrolling up and grow when scrolling down.
                    if (mIsScrollingUp) {
                        totalScrolledDistance = initDy - endDy;
                    } else {
                        totalScrolledDistance = endDy - initDy;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // First scroll event of a gesture: start a new run at the current offset with
                    // no distance counted yet.
                    if(!scrolling){
                        initDy = dy;
                        endDy = initDy;
                        totalScrolledDistance = 0;
                        scrolling = true;
                    }
                    // Order matters: calculateDy updates dy and endDy, the direction check
                    // compares initDy with endDy, and only then is the distance valid.
                    calculateDy();
                    calculateScrollDirection(view);
                    calculateTotalScrollingDistance();
                    // Example: scrolling down from initDy 100 to endDy 160 gives 60, which is over
                    // 50, so a visible bar hides; an upward run of over 50 brings a hidden bar
                    // back.
                    if (!mIsScrollingUp && totalScrolledDistance > HIDE_THRESHOLD && (showing)) {
                        onHide();
                        showing = false;
                    } else if (mIsScrollingUp && totalScrolledDistance > HIDE_THRESHOLD && (!showing)) {
                        onShow();
                        showing = true;
                    } else if ((!showing) && firstVisibleItem == 0 && dy == 0) {
                        onShow();
                        showing = true;
                    }
                }

                private void calculateScrollDirection(AbsListView view) {
                    // An offset that shrank means scrolling up; on a change of direction both ends
                    // are moved to dy so the distance counts again from zero in the new direction.
                    if (initDy > endDy) {
                        if (!mIsScrollingUp) {
                            initDy = dy;
                            endDy = dy;
                            mIsScrollingUp = true;
                        }
                    } else if (endDy > initDy && mIsScrollingUp){
                        initDy = dy;
                        endDy = dy;
                        mIsScrollingUp = false;
                    }
                }

                private void calculateDy() {
                    // Estimates the offset as if every row had the height of the first visible
                    // one.
                    View c = mExpandableListView.getChildAt(0); //this is the first visible row
                    if (c != null) {
                        // Example: first visible position 3, row height 200 and top at -50 give dy
                        // = 50 + 600 = 650.
                        dy = -c.getTop() +
                                mExpandableListView.getFirstVisiblePosition() * c.getHeight();
                        endDy = dy;
                    }

                }
            });
        }
    }

    private void onHide(){
        // Moves the bar up by its own height while fading it out, accelerating so it leaves
        // quickly.
        mSearchToolbar.animate()
                .setDuration(getResources().getInteger(R.integer.search_bar_animation_duration))
                .translationY(-mSearchToolbar.getHeight())
                .alpha(0.0f)
                .setInterpolator(new AccelerateInterpolator(2));
    }

    private void onShow(){
        // Moves the bar back to its resting place at full opacity, decelerating as it settles.
        mSearchToolbar.animate()
                .setDuration(getResources().getInteger(R.integer.search_bar_animation_duration))
                .translationY(0)
                .alpha(1.0f)
                .setInterpolator(new DecelerateInterpolator(2))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the bar is back, the counted distance restarts so the next hide
                        // needs a fresh downward run of over 50 pixels.
                        totalScrolledDistance = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void initBarcodeButton(View rootView){
        barcodeButton = (ImageView)rootView.findViewById(R.id.barcodeButton);
        // Opens the barcode screen without a transition, with the same home-origin extra as the
        // search field.
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityBarcode.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("extraSearchFromHome", true);
                startActivity(i);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment calls ActivityMain-only methods such as showLastShop and openSection, so
        // any other host is rejected at once.
        if (getActivity() instanceof ActivityMain) {
            mActivity = (ActivityMain) getActivity();
        } else {
            throw new IllegalArgumentException("This fragment only is acceptable in ActivityMain");
        }

        mSizeToolbar = mActivity.getResources().getDimensionPixelOffset(R.dimen.toolbar_small_height);
        // Both need mExpandableListView from onCreateView; the listeners read mAdapter when they
        // fire, so the adapter is created first.
        initListView();
        initListeners();

        // Arguments must be read before the download callback and onStart check screenId and use
        // mModelPushData.
        getExtras(getArguments());

        if (getMangoSystem().homeManager().isNecessaryDownloadData()) {
            // Download path: a progress dialog stays up until the manager reports completion, and
            // only then is the last shop shown.
            showProgressDialog(false, true);
            getMangoSystem().homeManager().downloadData(new HomeManager.OnDownloadListener() {

                @Override
                public void onDownloadFinish() {
                    // Show the last selected shop
                    mActivity.showLastShop();
                    hideProgressDialog();
                    // The notification tile is picked after the shop is shown, when the adapter
                    // can hold the downloaded tiles.
                    if (BaseUtils.isNotification(screenId)) {
                        getTileNew();
                    }
                }
            });
        } else {
            // No download needed: show the shop at once; a pending notification is then handled by
            // the group-count check in onStart.
            mActivity.showLastShop();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs only when the adapter already has groups; because getTileNew sets screenId to 0,
        // later starts do nothing.
        if(BaseUtils.isNotification(screenId) && mAdapter != null && mAdapter.getGroupCount() > 0) {
            getTileNew();
        }
    }

    /**
     * Screen ids 3 and 4 match a catalogue tile whose code before the first '&' equals that of the
     * push code, e.g. "abc&x" matches a tile coded "abc&y"; ids 7 to 10 match a fixed code per
     * brand. Every group is scanned, so the last match wins, and with no match a fresh ModelTile
     * is passed on.
     */
    private void getTileNew(){
        ModelTile selectedTile = new ModelTile();
        // Brands 1 to 4 follow the same shop numbering used by openShop below; any other brand
        // matches nothing.
        switch (mModelPushData.getBrand()){
            case 1:
                for (int i =0; i < mAdapter.getGroupCount(); i++) {
                    String[] code = mAdapter.getGroup(i).getCode().split("&");
                    if(screenId == 3){
                        String[] codePush = mModelPushData.getCode().split("&");
                        Log.d(TAG,"contentAdapter"+mAdapter.getGroup(i).getContentType()+" == catalogue\n codeAdapter: "+code[0]+" == "+codePush[0]);
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                        }
                    }else if(screenId == 4) {
                        String[] codePush = mModelPushData.getCode().split("&");
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                        }
                    }else if(screenId == 7) {
                        if(code[0].equals("nuevo")){
                            selectedTile = mAdapter.getGroup(i);
                        }
                    }
                }
             break;
            case 2:
                for (int i =0; i < mAdapter.getGroupCount(); i++) {
                    String[] code = mAdapter.getGroup(i).getCode().split("&");
                    if(screenId == 3){
                        String[] codePush = mModelPushData.getCode().split("&");
                        Log.d(TAG,"contentAdapter"+mAdapter.getGroup(i).getContentType()+" == catalogue\n codeAdapter: "+code[0]+" == "+codePush[0]);
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                            Log.d(TAG, selectedTile.getCode()+" "+selectedTile.getContentType());
                        }
                    }else if(screenId == 4) {
                        String[] codePush = mModelPushData.getCode().split("&");
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                            Log.d(TAG, selectedTile.getCode()+" "+selectedTile.getContentType());
                        }
                    }else if(screenId == 8) {
                        if(code[0].equals("nuevo_he")){
                            selectedTile = mAdapter.getGroup(i);
                        }
                    }
                }
                break;
            case 3:
                for (int i =0; i < mAdapter.getGroupCount(); i++) {
                    String[] code = mAdapter.getGroup(i).getCode().split("&");
                    if(screenId == 3){
                        String[] codePush = mModelPushData.getCode().split("&");
                        Log.d(TAG,"contentAdapter"+mAdapter.getGroup(i).getContentType()+" == catalogue\n codeAdapter: "+code[0]+" == "+codePush[0]);
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                            Log.d(TAG, selectedTile.getCode()+" "+selectedTile.getContentType());
                        }
                    }else if(screenId == 4) {
                        String[] codePush = mModelPushData.getCode().split("&");
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                            Log.d(TAG,selectedTile.getCode()+" "+ selectedTile.getContentType());
                        }
                    }else if(screenId == 9) {
                        if(code[0].equals("nuevo_kids")){
                            selectedTile = mAdapter.getGroup(i);
                        }
                    }
                }
                break;
            case 4:
                for (int i =0; i < mAdapter.getGroupCount(); i++) {
                    String[] code = mAdapter.getGroup(i).getCode().split("&");
                    if(screenId == 3){
                        String[] codePush = mModelPushData.getCode().split("&");
                        Log.d(TAG,"contentAdapter"+mAdapter.getGroup(i).getContentType()+" == catalogue\n codeAdapter: "+code[0]+" == "+codePush[0]);
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                            Log.d(TAG,selectedTile.getCode()+" "+ selectedTile.getContentType());
                        }
                    }else if(screenId == 4) {
                        String[] codePush = mModelPushData.getCode().split("&");
                        if(mAdapter.getGroup(i).getContentType().equals("catalogue")
                                && code[0].equals(codePush[0])){
                            selectedTile = mAdapter.getGroup(i);
                            Log.d(TAG,selectedTile.getCode()+" "+ selectedTile.getContentType());
                        }
                    }else if(screenId == 10) {
                        if(code[0].equals("nuevo_violeta")){
                            selectedTile = mAdapter.getGroup(i);
                        }
                    }
                }
                break;
        }

        // Cleared before opening the tile so onStart will not select it again.
        screenId = 0;

        // Passed with directTile false, so onTileSelected sends a plain event instead of a promo
        // click.
        onTileSelected(selectedTile, null, 0, false);
    }

    /**
     * Get extras
     *
     * @param intentExtras - Intent Extras
     */
    private void getExtras(Bundle intentExtras) {
        if (intentExtras != null) {
            if (intentExtras.containsKey("mmm.screenid")){
                // Defaults to 0 when the value is not an int; the key check leaves an earlier
                // value in place when the key is missing.
                screenId = intentExtras.getInt("mmm.screenid",0);
            }
            if (intentExtras.containsKey("extraPushData")) {
                mModelPushData= (ModelPushData) intentExtras.getSerializable("extraPushData");
            }
        }
    }

    private void initListView() {
        // The adapter shares mListModelTiles, so changes to that list show up after
        // notifyDataSetChanged.
        mAdapter = new HomeAdapter(getContext(), mListModelTiles);
        mExpandableListView.setAdapter(mAdapter);
    }

    private void initListeners() {

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Index of the one open group, or -1 when none is open.
            private int mPosExpanded = -1;

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Exclusively opens only one group -> call on parent, not listView
                if (mPosExpanded != -1) {
                    // Keeps at most one group open: the previous one always closes, and tapping
                    // the open group again only closes it, e.g. with 2 open, tapping 5 closes 2
                    // and opens 5.
                    parent.collapseGroup(mPosExpanded);
                }
                if (mPosExpanded == groupPosition) {
                    mPosExpanded = -1;
                } else {
                    parent.expandGroup(groupPosition);
                    mPosExpanded = groupPosition;
                }

                // Shop-switch tiles are not scrolled; others are brought to the top, offset by the
                // toolbar height.
                if (!isTileShop(mAdapter.getGroup(groupPosition))) {
                    parent.smoothScrollToPositionFromTop(groupPosition, mSizeToolbar);
                }

                ModelTile selectedTile = mAdapter.getGroup(groupPosition);
                boolean sendGTMEcommercePromoClick = true;

                // A tile without children opens directly, and onTileSelected sends its own promo
                // click, so the click below is skipped.
                if (mAdapter.getChildrenCount(groupPosition) == 0) {
                    onTileSelected(selectedTile, null, groupPosition, true);
                    sendGTMEcommercePromoClick = false;

                }
                // A category list with exactly one section, or a group with exactly one tile,
                // opens that single child at once instead of just expanding.
                if (selectedTile != null && selectedTile.isTypeCategoryList()) {
                    if (selectedTile.getSection() != null && selectedTile.getSection().size() == 1) {
                        processTileSectionSelected(groupPosition, 0, true);
                        sendGTMEcommercePromoClick = false;
                    }
                } else if (selectedTile != null && selectedTile.getGroup() != null && selectedTile.getGroup().getGroupTiles() != null && selectedTile.getGroup().getGroupTiles().size() == 1) {
                    processTileSectionSelected(groupPosition, 0, true);
                    sendGTMEcommercePromoClick = false;
                }

                // Only plain expansions reach here; the reported position is 1-based.
                if (selectedTile != null && sendGTMEcommercePromoClick) {
                    GTMManager.pushEcommercePromoClick(GTMUtils.getStringFromShopId(mIdShop), selectedTile.getId(), selectedTile.getName(), groupPosition + 1);
                }

                // Consumes the click so the list does not also run its own expand or collapse on
                // top of the handling above.
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Children always open as non-direct selections, so analytics go through
                // sendGTMEvent.
                processTileSectionSelected(groupPosition, childPosition, false);
                return false;
            }
        });
    }

    private boolean isLandscapeMode() {
        Timber.tag(TAG).i("isLandscapeMode");
        // Returns true only for landscape; portrait and any other orientation value give false.
        Configuration config = getResources().getConfiguration();
        boolean isLandscape = false;
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Timber.tag(TAG).d("ORIENTATION_PORTRAIT");
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Timber.tag(TAG).d("ORIENTATION_LANDSCAPE");
                isLandscape = true;
                break;
        }
        Timber.tag(TAG).d("isLandscape: " + isLandscape);

        return isLandscape;
    }

    private void processTileSectionSelected(int groupPosition, int childPosition, boolean directTile) {
        // A child may be a tile, which opens itself, or a section, which opens through its group
        // tile, and only when that tile is a category list.
        Object object = mAdapter.getChild(groupPosition, childPosition);
        if (object instanceof ModelTile) {
            ModelTile tile = (ModelTile) object;
            onTileSelected(tile, null, groupPosition, directTile);

        } else if (object instanceof ModelSection) {
            ModelTile tile = mAdapter.getGroup(groupPosition);
            ModelSection selectedSection = (ModelSection) object;
            if (tile != null && tile.isTypeCategoryList()) {
                onTileSelected(tile, selectedSection, groupPosition, directTile);
            }
        }
    }

    // /////////////////////////////////////////
    // Public methods
    // ///////////////////////////////////////
    public void showShopData(int idShop) {
        // Sets the shop before analytics and loading, because both read mIdShop.
        this.mIdShop = idShop;
        sendGTMChangeShopInfo();
        loadNewDataInList(getMangoSystem().homeManager().getListTiles(mIdShop));
    }

    private void sendGTMChangeShopInfo() {
        String nameScreen = getScreenName();
        try {
            // The promo view is pushed once per shop; onPause sets lastShopOpened to -1 so
            // returning sends it again.
            if (lastShopOpened != mIdShop) {
                lastShopOpened = mIdShop;
                GTMManager.pushEcommercePromoView(getContext(), getMangoSystem().homeManager().getListTiles(mIdShop), nameScreen);
            }
        } catch (Exception e) {
            // Analytics errors are logged only, so the tile list still loads.
            Timber.tag(TAG).e(e, "Exception sending GTM Data in showShopData!");
        }
    }

    private void loadNewDataInList(ArrayList<ModelTile> list) {
        // A null list leaves the current tiles in place.
        if (list != null && mAdapter != null) {
            // Groups are collapsed while their indices still match the old tiles; the list is
            // emptied and notified before the new tiles are added, then scrolled back to the first
            // group.
            collapseAllGroups();
            mListModelTiles.clear();
            mAdapter.notifyDataSetChanged();
            mListModelTiles.addAll(list);
            mAdapter.notifyDataSetChanged();
            mExpandableListView.setSelectedGroup(0);
        }
    }

    private void collapseAllGroups() {
        if (mExpandableListView != null && mAdapter != null) {
            // Collapses every group of the current adapter; nothing happens before the list or
            // adapter exists.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mExpandableListView.collapseGroup(i);

            }
        }

    }

    private void onTileSelected(ModelTile modelTile, ModelSection modelSection, int groupPosition, boolean directTile) {
        if (modelTile != null) {

            // Analytics fire only when the tile differs from the last one by analytic string;
            // direct tiles send a promo click with a 1-based position, others a home event.
            if (lastModelTile == null || !lastModelTile.getAnalytic().equalsIgnoreCase(modelTile.getAnalytic())) {
                if (directTile) {
                    GTMManager.pushEcommercePromoClick(GTMUtils.getStringFromShopId(mIdShop), modelTile.getId(), modelTile.getName(), groupPosition + 1);

                } else {
                    sendGTMEvent(modelTile, modelSection);
                }
                lastModelTile = modelTile;
            }

            // Catalogues and magazines open the catalogue screen; category tiles open a gallery or
            // section; video, section and webview tiles open nothing.
            if (modelTile.isTypeCatalog() || modelTile.isTypeMagazine()) {
                openCatalogOrMagazine(modelTile);

            } else if (modelTile.isTypeHighlightedCategory() || modelTile.isTypeCategoryList()) {
                openHighlightedCategoryOrCategoryList(modelTile, modelSection);

            } else if (modelTile.isTypeVideo() || modelTile.isTypeSection() || modelTile.isTypeWebview()) {
                // Nothing to open for these types

            } else if (modelTile.isTypeNavigationMenuWomen()) {
                // Shop ids 1 to 4 are women, men, kids and violet, the same numbering as the brand
                // cases in getTileNew.
                openShop(mActivity, 1);

            } else if (modelTile.isTypeNavigationMenuMen()) {
                openShop(mActivity, 2);

            } else if (modelTile.isTypeNavigationMenuKids()) {
                openShop(mActivity, 3);

            } else if (modelTile.isTypeNavigationMenuViolet()) {
                openShop(mActivity, 4);
            }

            // Runs after every non-null selection, whatever the tile type.
            GTMManager.removePromotionClickFromDataLayer();
        }
    }

    private void openShop(ActivityBase mActivity, int idShop) {
        // Saves the chosen shop before showLastShop so the main activity shows that shop.
        getLocals().popupManager().onBrandChangeClick();
        UserManager.setLastShopSelected(mActivity, idShop);
        ((ActivityMain) mActivity).showLastShop();
    }

    private void openHighlightedCategoryOrCategoryList(ModelTile modelTile, ModelSection modelSection) {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Tablets open the section inside the main activity, looking it up by tile code when
            // no section was tapped; phones start the gallery, attaching the section only for
            // category lists.
            ModelSection section = modelSection == null ? getMangoSystem().homeManager().getSectionFromCode(mIdShop, modelTile.getCode()) : modelSection;

            mActivity.openSection(modelTile, section);
        } else {
            Intent intent = new Intent(mActivity, ActivityGalleryClothingWithSection.class);
            intent.putExtra("extraTile", modelTile);
            if (modelTile.isTypeCategoryList()) {
                intent.putExtra("extraSection", modelSection);
            }
            startActivity(intent);
        }
    }

    private void openCatalogOrMagazine(ModelTile modelTile) {
        // Opens one catalogue per visit; the flag is cleared in onResume.
        if (!opened) {
            opened = true;
            Intent intent = new Intent(mActivity, ActivityCatalog.class);
            intent.putExtra("extraTile", modelTile);
            startActivity(intent);
        }
    }

    private void sendGTMEvent(ModelTile modelTile, ModelSection modelSection) {
        // A tapped section's analytics take priority over those of its tile.
        if (modelSection != null) {
            GTMManager.sendEvent("home", GTMUtils.getStringFromShopId(mIdShop), modelSection.getAnalytics(), null);
        } else {
            GTMManager.sendEvent("home", GTMUtils.getStringFromShopId(mIdShop), modelTile.getAnalytics(), null);
        }
    }

    private boolean isTileShop(ModelTile modelTile) {
        return modelTile.isTypeNavigationMenuWomen() || modelTile.isTypeNavigationMenuMen() || modelTile.isTypeNavigationMenuKids() || modelTile.isTypeNavigationMenuViolet();
    }

    private String getScreenName() {
        // Builds "home." followed by the analytics name of the current shop.
        return "home" + '.' + GTMUtils.getStringFromShopId(mIdShop);
    }

    public void smoothScrollToTop() {
        // Needs onCreateView to have run, since the list is read without a null check.
        mExpandableListView.smoothScrollToPosition(0);
    }

    public LinearLayout getmSearchToolbar() {
        return mSearchToolbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows a new catalogue launch and, since onPause set lastShopOpened to -1, pushes the
        // shop's promo view again.
        opened = false;
        sendGTMChangeShopInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both makes the next visit report the shop view and the first tile click again.
        lastShopOpened = -1;
        lastModelTile = null;
    }
}
