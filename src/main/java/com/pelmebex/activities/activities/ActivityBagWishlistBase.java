/*
 * Shows a bag or wishlist of clothing items in two modes: a read-only list and an editable list.
 * onCreate gets the items from the subclass's loadData before building views, because initViews
 * and the toolbar menu only set up adapters and edit controls when that list is non-empty. The
 * toolbar toggle enters edit mode by reloading a separate edit list and swapping adapters, and
 * confirming calls saveChanges before leaving edit mode. Back in edit mode with changes reported
 * by the edit adapter asks through ActivityDialog whether to discard them, and the answer arrives
 * in onActivityResult. Image taps outside edit mode pass the list and position through the
 * ClothingContainer singleton to a detail screen.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.BagWishlistEditAdapter;
import com.pelmebex.activities.adapters.BagWishlistSimpleAdapter;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.models.ModelClothing;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityBagWishlistBase extends ActivityBase implements BagWishlistEditAdapter.OnListModifiedListener, BagWishlistSimpleAdapter.OnImageClickListener {

    public static final String TAG = ActivityBagWishlistBase.class.getSimpleName();

    /**
     * Request code for the discard-changes dialog, checked in onActivityResult.
     */
    public static final int REQUEST_DIALOG = 322;

    protected ArrayList<ModelClothing> mModelClothingList;
    /**
     * Filled from loadData each time edit mode starts and handed to the edit adapter; on discard
     * it is refilled with the items of mModelClothingList.
     */
    protected ArrayList<ModelClothing> mModelClothingListEdit; //para guardar los cambios de talla o color

    /**
     * Set by the edit adapter's callbacks (deletion or option change) and cleared only in
     * exitEditMode; decides whether back asks before leaving edit mode.
     */
    protected boolean mIsUnsavedChanges;
    protected boolean mIsInEditMode = false;

    // Views
    protected ListView mListViewClothings;
    protected LinearLayout mLayoutButtons;
    private ImageView mMenuConfirm;
    protected TextView mTextEmpty;
    private TextView mMenuEdit;

    protected TextView mTextViewNumberOfItems;

    // Adapter
    protected BagWishlistSimpleAdapter mSimpleAdapter;
    protected BagWishlistEditAdapter mEditAdapter;

    /**
     * Tracks whether showLayoutAdd last showed the bottom buttons, so it changes visibility only
     * on a real switch.
     */
    protected boolean mShowingLayoutButtons; //en true cuando estamos mostrando el layout de los botones de bolsa y comprar todo

    /**
     * Positions reported through onElementDeleted during one edit session; replaced with an empty
     * list on every exit, and first created in initViews only when the list is non-empty.
     */
    protected List<Integer> mElementsToDeletePositions; //List of positions deleted in edit mode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartphone_tablet_dialog);
        setAsTabletDialog(getContentView(), true);

        // Must run before initViews and fillViews, which branch on this list's size.
        mModelClothingList = loadData();
        getViews();
        initViews();
        initListeners();
        fillViews();
    }

    protected abstract int getContentView();

    protected abstract boolean isSimpleListSelectable();

    /**
     * Loads modelClothings from proper bag/wishlist
     *
     * @return array with each modelClothing
     */
    protected abstract ArrayList<ModelClothing> loadData();

    protected abstract boolean showSizeGuideButton();

    /**
     * Saves the changes made in edit mode.
     */
    protected abstract void saveChanges();

    protected void getViews() {
        mListViewClothings = (ListView) findViewById(R.id.wishlist_listview_clothing);
        mLayoutButtons = (LinearLayout) findViewById(R.id.wishlist_layout_bottom);
    }

    protected void initListeners() {

    }

    /**
     * With a null or empty list no adapters are created, mSimpleAdapter stays null and the empty
     * text is shown; the edit menu is then never built either, so edit mode cannot be entered.
     */
    protected void initViews() {
        if (mModelClothingList != null && mModelClothingList.size() > 0) {
            mElementsToDeletePositions = new ArrayList<>();
            mSimpleAdapter = new BagWishlistSimpleAdapter(this, mModelClothingList, isSimpleListSelectable());
            mSimpleAdapter.setOnImageClickListener(this);
            // The edit adapter gets its real list later, when enterEditMode passes it a fresh
            // loadData result.
            mEditAdapter = new BagWishlistEditAdapter(this, mModelClothingListEdit, this, showSizeGuideButton());
            mListViewClothings.setAdapter(mSimpleAdapter);
            if (mTextEmpty != null)
                mTextEmpty.setVisibility(View.GONE);
            mLayoutButtons.setVisibility(View.VISIBLE);
        } else {
            if (mTextEmpty != null) {
                mTextEmpty.setVisibility(View.VISIBLE);
            }
            mLayoutButtons.setVisibility(View.GONE);
        }
    }

    protected void fillViews() {
        // mShowingLayoutButtons still starts false here, because initViews set visibility
        // directly; with, say, 3 items updateNumItems therefore calls showLayoutAdd(true) and the
        // flag becomes true.
        updateNumItems(mModelClothingList != null ? mModelClothingList.size() : 0);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Edit controls are built only for a non-empty list; an empty list leaves the toolbar menu
        // area untouched.
        if (mModelClothingList != null && mModelClothingList.size() > 0) {
            mToolbarLayoutMenu.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            mMenuEdit = (TextView) inflater.inflate(R.layout.menu_item_fonted_textview, mToolbarLayoutMenu, false);
            mMenuEdit.setText(getCMSString(R.id.common_edit) + "   ");
            mToolbarLayoutMenu.addView(mMenuEdit);
            mMenuConfirm = (ImageView) inflater.inflate(R.layout.menu_item_imageview, mToolbarLayoutMenu, false);
            mMenuConfirm.setImageResource(R.drawable.ic_menu_checked);
            mToolbarLayoutMenu.addView(mMenuConfirm);

            // The whole menu layout and each of its two views toggle edit mode, so a tap anywhere
            // in that area has the same effect.
            mToolbarLayoutMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterExitEditMode();
                }
            });
            mMenuEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterExitEditMode();
                }
            });
            mMenuConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterExitEditMode();
                }
            });
            // The menu is rebuilt on each invalidateOptionsMenu, so the visible control is
            // restored from mIsInEditMode: confirm while editing, edit otherwise.
            if (mIsInEditMode) {
                mMenuConfirm.setVisibility(View.VISIBLE);
                mMenuEdit.setVisibility(View.GONE);
            } else {
                mMenuConfirm.setVisibility(View.GONE);
                mMenuEdit.setVisibility(View.VISIBLE);
            }
        }

        // Returning false keeps the standard options menu from being shown; the controls live in
        // the custom toolbar layout instead.
        return false;
    }

    /**
     * Confirming always calls saveChanges, whether or not any change was reported.
     */
    private void enterExitEditMode() {
        if (mIsInEditMode) {
            saveChanges();
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the toolbar controls on every return to this screen, so they match the current
        // list size and mode.
        invalidateOptionsMenu();
    }

    protected void enterEditMode() {
        mIsInEditMode = true;
        mToolbarHomeCustom.setImageResource(R.drawable.btn_edit_close);
        mMenuConfirm.setVisibility(View.VISIBLE);
        mMenuEdit.setVisibility(View.GONE);
        // Reloaded on every entry, so each edit session starts from what loadData returns at that
        // moment.
        mModelClothingListEdit = loadData();
        mEditAdapter.setModelClothingList(mModelClothingListEdit);
        mListViewClothings.setAdapter(mEditAdapter);

        // Hides the bottom buttons while editing; updateNumItems does not show them again until
        // edit mode ends.
        showLayoutAdd(false);
        refreshListView();
    }

    /**
     * Reached only from back in edit mode: without changes it leaves directly, with changes it
     * asks first.
     */
    private void checkForUnsavedChanges() {
        if (mIsUnsavedChanges) {
            showConfirmChangesDialog();
        } else
            exitEditMode();
    }

    /**
     * For each edit item that ends up with no size selected, both color and size are set back to
     * their previous values, so no item keeps a color without a size. Any exception, for example a
     * null list or a null detail, stops the loop for the remaining items and is only logged.
     */
    private void checkModelClothings() {
        try {
            for (ModelClothing modelClothing : mModelClothingListEdit) {
                if (modelClothing.getModelClothingDetail().getSizeSelected() == null) {
                    modelClothing.getModelClothingDetail().setColorSelected(modelClothing.getModelClothingDetail().getOldColorSelected());
                    modelClothing.getModelClothingDetail().setSizeSelected(modelClothing.getModelClothingDetail().getOldSizeSelected());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION checking if ModelClothings are ok!");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DIALOG) {
            switch (resultCode) {
                // The positive button is "yes" to discarding. Any other result keeps edit mode on.
                case ActivityDialog.RESULT_OK_POSITIVE_BUTTON:
                    //Set as before, clean up edit ModelClothing list
                    mModelClothingListEdit.clear();
                    // Both lists now hold the same item references; exitEditMode then runs
                    // checkModelClothings on them.
                    mModelClothingListEdit.addAll(mModelClothingList);
                    exitEditMode();
                    break;
                default:
                    break;
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void showConfirmChangesDialog() {
        Intent intent = new Intent(ActivityBagWishlistBase.this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.common_alertconfirmdiscard));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_yes));
        intent.putExtra("extraButtonNegative", getCMSString(R.id.common_no));
        startActivityForResult(intent, REQUEST_DIALOG);
    }

    /**
     * Items are checked before the adapter switch, and refreshListView runs after setAdapter so
     * the simple adapter is the one notified.
     */
    private void exitEditMode() {
        checkModelClothings();
        mIsInEditMode = false;
        mToolbarHomeCustom.setImageResource(R.drawable.ic_back_arrow_actionbar_black);
        mMenuConfirm.setVisibility(View.GONE);
        mMenuEdit.setVisibility(View.VISIBLE);
        mListViewClothings.setAdapter(mSimpleAdapter);
        mIsUnsavedChanges = false;
        mElementsToDeletePositions = new ArrayList<>();
        refreshListView();
        refreshEditButton();
    }

    private void refreshEditButton() {
        // After edits have removed every item, the edit button is hidden so an empty list cannot
        // be edited.
        if (mModelClothingList.isEmpty()) {
            mMenuEdit.setVisibility(View.GONE);
        } else {
            mMenuEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies whichever adapter is currently set, simple or edit; both are assumed to extend
     * BaseAdapter.
     */
    protected void refreshListView() {
        ((BaseAdapter) mListViewClothings.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The singular string is used for 0 and 1 and the plural only above 1; for 2 the plural text
     * gets "[NUM_ITEMS]" replaced by "2". Outside edit mode the bottom buttons follow the count,
     * shown for 1 or more and hidden for 0.
     */
    protected void updateNumItems(int num) {
        String textArticles = getCMSString(R.id.common_numarticle);
        if (num > 1) {
            textArticles = getCMSString(R.id.common_numarticles);
        }
        textArticles = textArticles.replace("[NUM_ITEMS]", String.valueOf(num));
        mTextViewNumberOfItems.setText(textArticles);

        if (!mIsInEditMode) {
            if (num > 0 && !mShowingLayoutButtons)
                showLayoutAdd(true);
            else if (num == 0 && mShowingLayoutButtons)
                showLayoutAdd(false);
        }
    }

    /**
     * Visibility changes only when the requested state differs from the tracked one, but the flag
     * is always set to the request.
     */
    protected void showLayoutAdd(boolean show) {

        // Show button
        if (show && !mShowingLayoutButtons)
            mLayoutButtons.setVisibility(View.VISIBLE);
            // Hide button
        else if (!show && mShowingLayoutButtons)
            mLayoutButtons.setVisibility(View.GONE);

        mShowingLayoutButtons = show;
    }

    @Override
    public void onBackPressed() {
        if (mIsInEditMode)
            checkForUnsavedChanges();
        else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The edit adapter exists only if the list was non-empty when initViews ran.
        if (mEditAdapter != null) {
            mEditAdapter.updateMaxWidthLayoutSize();
        }
    }

    @Override
    public void onElementDeleted(int position) {
        mIsUnsavedChanges = true;
        // Deleted positions are only collected here; the subclass's saveChanges is where they can
        // be applied.
        mElementsToDeletePositions.add(position);
    }

    @Override
    public void onChangedOptions() {
        mIsUnsavedChanges = true;
    }

    @Override
    public void onImageClick(int position) {
        // Taps are ignored while editing. Filters are reset before the container gets this same
        // list object, the tapped position and a hidden bag button for the detail screen.
        if (!mIsInEditMode) {
            //send data to container
            ClothingContainer.getInstance().resetFilters();
            ClothingContainer.getInstance().mListClothing = mModelClothingList;
            ClothingContainer.getInstance().mPositionSelected = position;
            ClothingContainer.getInstance().mShowBagButton = false;
            // Go to activity
            Intent intent = new Intent(this, ActivityClothingBagWishlist.class);
            startActivity(intent);
        }
    }
}
