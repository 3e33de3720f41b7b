/*
 * Search screen that takes a query from a text field, requests matching clothing for the user's
 * last selected shop and shows the results in the inherited gallery grid. The overridden setup
 * hooks bind the views, attach listeners and set the hint. onCreate then fades the content in.
 * Submitting a query runs startSearching, which shows a progress dialog, sends analytics and, on
 * success, passes the model to onModelListClothingReceived. That method parses the model into the
 * adapter and refreshes the grid through updateView. The shared flags marginActive, stopSearch and
 * mAnimating decide whether outside touches close the screen, whether late responses are dropped
 * and whether the exit fade runs.
 */
package com.pelmebex.activities.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.GalleryClothingAdapter;
import com.pelmebex.activities.helpers.ProgressDialogHelper;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.gtm.GTMUtils;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.ListClothingListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ActivitySearch extends ActivityGalleryClothingBase {

    protected static final String TAG = ActivitySearch.class.getSimpleName();

    /**
     * Set when the exit fade starts, so a later onBackPressed exits at once instead of starting a
     * second animation.
     */
    private boolean mAnimating = false;
    /**
     * Read from the "extraSearchFromHome" extra. It selects the lighter enter animation, skips the
     * exit fade and picks the analytics action in sendGTMEvent.
     */
    private boolean fromHome = false;

    private RelativeLayout mRelativeLayoutMain;

    private LinearLayout mImageViewBack;

    private EditText mEditTextSearch;
    private ImageView mImageViewDelete;

    /**
     * Controls the outside-touch handler. It is true at start, set false when a search starts or a
     * response arrives, and set true again by the one-second timer in startSearching.
     */
    private boolean marginActive = true;
    /**
     * Raised by onBackPressed so that a search response arriving later is not shown. Nothing
     * resets it, so it stays set for the rest of this instance.
     */
    private boolean stopSearch = false;

    /**
     * Item count of the last successful response, reported again by onResume.
     */
    private int countResults = 0;

    /**
     * Last submitted query, used by the analytics push in onResume; it stays empty until the first
     * search.
     */
    private String query = "";

    /**
     * Set in onPause so that onResume re-sends analytics only after a real pause and not on the
     * first resume.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mEditTextSearch must already be assigned by super.onCreate, because showSoftKeyboard
        // dereferences it at once to post its delayed call.
        showSoftKeyboard();
        getLocals().popupManager().onSearchClick();
        // If reading the extra throws, the error is logged and fromHome stays false.
        try {
            fromHome = getIntent().getBooleanExtra("extraSearchFromHome", false);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Exception obtaining extras in ActivitySearch!");
        }
        // When not opened from home, the back arrow fades in as well; from home, only the main
        // container fades.
        if (!fromHome) {
            initAnimationEnter();
        } else {
            animateAlphaIn();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initActionBar() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void getViews() {
        super.getViews();
        mEditTextSearch = (EditText) findViewById(R.id.search_edit_text);
        mImageViewBack = (LinearLayout) findViewById(R.id.search_image_view_back);
        mImageViewDelete = (ImageView) findViewById(R.id.search_image_view_delete_all);
        mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.search_relative_layout_grid);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        mEditTextSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextSearch.setCursorVisible(true);
            }
        });
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mImageViewDelete.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, but true is returned for every action, so the
                // editor's default handling is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mEditTextSearch.getText().toString())) {
                        startSearching(mEditTextSearch.getText().toString());
                        mEditTextSearch.clearFocus();
                    } else {
                        showNoResultsDialog();
                        onBackPressed();
                    }
                    mEditTextSearch.setCursorVisible(false);
                }
                return true;
            }
        });
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with count 0, which hides this clear icon
                // again.
                mEditTextSearch.setText("");
                mEditTextSearch.setCursorVisible(true);
                showSoftKeyboard();
            }
        });
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Walks the whole view tree under the base parent view and attaches the outside-touch
        // handler to every view that is not an EditText.
        setOutsideKeyboardListener(findViewById(R.id.parentActivityGalleryClothingBase));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void fillViews() {
        super.fillViews();
        mEditTextSearch.setHint(obtainEditTextHint());
    }

    /**
     * Obtain the hint for edit text, sending the first letter capitalize.
     *
     * @return The hint.
     */
    private String obtainEditTextHint() {
        String hint = getCMSString(R.id.search_placeholder).toLowerCase();
        // Lowercases the CMS placeholder and uppercases only its first character, so "SEARCH
        // ITEMS" becomes "Search items". An empty placeholder makes substring(0, 1) throw.
        return hint.substring(0, 1).toUpperCase() + hint.substring(1).toLowerCase();
    }

    /**
     * Initialize the animation to enter to this activity.
     */
    private void initAnimationEnter() {
        animateAlphaIn();
        Animator animArrow = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in_short_time);
        animArrow.setTarget(mImageViewBack);
        animArrow.start();
    }

    /**
     * Animate alpha in for main container.
     */
    private void animateAlphaIn() {
        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in_short_time);
        anim.setTarget(mRelativeLayoutMain);
        anim.start();
    }

    /**
     * Initialize the exit animation.
     *
     * @param manual Indicates if the exit is manual or caused by a selection.
     */
    private void initAnimationExit(final boolean manual) {
        // mAnimating is set first, so a repeat back press during the fade goes straight to exit.
        mAnimating = true;
        hideKeyboard(mEditTextSearch);

        // ActivityMain.instance is a static reference that can be null. When it is set, the main
        // screen runs its matching close-search animation.
        if (ActivityMain.instance != null) {
            ActivityMain.instance.startAnimationCloseSearch();
        }

        // Only the container fade has an end listener, so finishing waits for it; the arrow fade
        // runs in parallel with no callback.
        animAlphaOut(manual);
        Animator animArrow = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out_short_time);
        animArrow.setTarget(mImageViewBack);
        animArrow.start();
    }

    private void animAlphaOut(final boolean manual) {
        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out_short_time);
        anim.setTarget(mRelativeLayoutMain);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen stays visible until the container fade ends. onAnimationCancel does
                // nothing, so a cancelled fade never reaches exit.
                exit(manual);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Raised after super.onBackPressed so that a search response still in flight is ignored by
        // onSuccess.
        stopSearch = true;
        // The animated exit runs only once and only when the screen was not opened from home;
        // every other case exits at once.
        if (!mAnimating && !fromHome) {
            initAnimationExit(true);
        } else {
            exit(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPageType() {
        return "listado";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPageName() {
        return getScreenName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScreenName() {
        // The shop-derived prefix plus ".search" serves as both page name and search screen name
        // in analytics.
        String screenName = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
        return screenName + ".search";
    }

    /**
     * Exit this activity.
     *
     * @param manual Indicates if the exit is manual or caused by a selection.
     */
    private void exit(boolean manual) {
        // The "atras" event is sent only on manual exits when the current result set holds at
        // least one item. Its label is the field's current text, which may differ from the
        // submitted query.
        if (manual && mModelListClothing != null && mModelListClothing.getClothsArray() != null && mModelListClothing.getClothsArray().length() > 0) {
            GTMManager.sendEvent("buscador", "atras", mEditTextSearch.getText().toString(), null, false);
        }
        finish();
    }

    /**
     * Send to the API the query and start a request to the services to search something.
     *
     * @param searchQuery The search query string.
     */
    private void startSearching(final String searchQuery) {
        Timber.tag(TAG).i("startSearching - searchQuery: " + searchQuery);
        // Kept so that onResume can report this query again.
        query = searchQuery;
        // Disables the outside-touch handler until the timer below re-enables it after 1000 ms.
        // The same timer makes the progress dialog cancelable only from then on.
        marginActive = false;
        try {
            // Cancels any parse of a previous result set first. A failure here is only logged, so
            // the new search still proceeds.
            cancelParseListClothings();
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Exception calling cancelParseListClothings!");
        }
        hideSoftKeyboard();
        // The dialog's cancel listener returns to the previous screen if no results have been
        // loaded yet.
        showProgressDialog(false, onCancelListener);
        final Timer timer = new Timer();
        // The TimerTask runs on the Timer's own background thread, not the UI thread, and cancels
        // the timer after its single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Timber.tag(TAG).w("run");
                ProgressDialogHelper.getInstance().setProgressDialogCancelable(true);
                marginActive = true;
                timer.cancel();
            }
        }, 1000);
        sendGTMEvent(searchQuery);
        // Request parameters come from stored user state: last selected shop, country code and
        // language.
        ServiceManager.initRequest(this).searchItemsInShop(searchQuery, UserManager.getLastShopSelected(this), UserManager.getUserCountryCode(this), UserManager.getUserLanguage(this), new ListClothingListener() {
            @Override
            public void onSuccess(ModelListClothing modelListClothing) {
                Timber.tag(TAG).i("onSuccess");

                // After stopSearch, a response is dropped entirely, including hiding the progress
                // dialog and the analytics push.
                if (!stopSearch) {
                    hideProgressDialog();
                    onModelListClothingReceived(modelListClothing);
                    // Reset so that a response without a level reports zero; for example, a null
                    // model gives 0 and opens the no-results dialog.
                    countResults = 0;
                    if (modelListClothing != null && modelListClothing.getLevel() != null) {
                        countResults = modelListClothing.getLevel().getQuantity();
                    }
                    GTMManager.pushSearch(ActivitySearch.this, getScreenName(), searchQuery, countResults);
                    if (countResults <= 0) {
                        showNoResultsDialog();
                    }
                    // If the response arrives within the first second, the pending timer later
                    // sets this back to true.
                    marginActive = false;
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors report a zero-result search and show the no-results dialog. Unlike
                // onSuccess, this path is not gated by stopSearch.
                Timber.tag(TAG).i("onError");
                hideProgressDialog();
                showNoResultsDialog();
                marginActive = false;
                GTMManager.pushSearch(ActivitySearch.this, getScreenName(), searchQuery, 0);
            }
        });
    }

    /**
     * Send the GTM event about searching.
     *
     * @param searchQuery The search query string.
     */
    private void sendGTMEvent(String searchQuery) {
        String finalSearchQuery = "";
        // A null query is reported as an empty label; otherwise it is trimmed and lowercased, so "
        // Jeans " becomes "jeans".
        if (searchQuery != null) {
            finalSearchQuery = searchQuery.trim().toLowerCase();
        }
        Timber.tag(TAG).i("sendGTMEvent");
        // The action tells searches started from home ("buscar-exterior") apart from those started
        // inside this screen ("buscar-interior").
        if (fromHome) {
            GTMManager.sendEvent("buscador", "buscar-exterior", finalSearchQuery, null);
        } else {
            GTMManager.sendEvent("buscador", "buscar-interior", finalSearchQuery, null);
        }
    }

    /**
     * Show the soft keyboard to search.
     */
    private void showSoftKeyboard() {
        Timber.tag(TAG).i("showSoftKeyboard");
        // showSoftInput is deferred 200 ms through the field's message queue rather than called
        // immediately.
        mEditTextSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService("input_method");
                keyboard.showSoftInput(mEditTextSearch, 0);
            }
        }, 200);
    }

    private void hideSoftKeyboard() {
        Timber.tag(TAG).i("hideSoftKeyboard");
        // Hides the keyboard only when some view has focus, because the window token comes from
        // the focused view.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setOutsideKeyboardListener(View view) {
        try {
            // EditText views get no handler, so touching the field does not hide the keyboard; the
            // recursion below still visits their siblings and children.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            // Touches act only while marginActive is true. When no items are
                            // loaded yet, the touch also leaves the screen.
                            if (marginActive) {
                                hideSoftKeyboard();
                                mEditTextSearch.setCursorVisible(false);
                                if (isModelListClothingEmpty()) {
                                    onBackPressed();
                                }
                            }
                        } catch (Exception e) {
                            Timber.tag(TAG).e(e, "Exception in onTouch!");
                        }
                        // Returning false leaves the touch unconsumed, so clicks, scrolling and
                        // grid selection still work.
                        return false;
                    }
                });
            }
            //If a layout container, iterate over children is seeking nested Views.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setOutsideKeyboardListener(innerView);
                }
            }
        } catch (Exception e) {
            // An exception at one level stops the walk over that view's remaining children; deeper
            // calls catch their own failures, so the parent's loop continues.
            Timber.tag(TAG).e(e, "Error setting the outside keyboard interaction logic!");
        }
    }

    /**
     * Check if array clothing list is empty.
     *
     * @return True if it's empty or false otherwise.
     */
    private boolean isModelListClothingEmpty() {
        // The list counts as empty when the model or its array is null, or when the array's length
        // is zero or less.
        return mModelListClothing == null || mModelListClothing.getClothsArray() == null || mModelListClothing.getClothsArray().length() <= 0;
    }

    /**
     * When searching request, we receive the model and it is needed of a callback method to update view with clothings.
     *
     * @param modelListClothing The model of clothings to show.
     */
     private void onModelListClothingReceived(ModelListClothing modelListClothing) {
        Timber.tag(TAG).i("onModelListClothingReceived");
        // Registers this activity as the model's listener. parseListClothings receives the current
        // adapter, which is still null on the first result because updateView creates it just
        // below.
        this.mModelListClothing = modelListClothing;
        if (mModelListClothing != null) {
            mModelListClothing.setOnModelListClothingListener(this);
            mModelListClothing.parseListClothings(mAdapter);
        }
        // The results container turns white once a response has been received.
        mRelativeLayoutMain.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        updateView();
    }

    private void showNoResultsDialog() {
        Timber.tag(TAG).i("showNoResultsDialog");
        // The dialog is a separate activity set up through extras: a CMS message and an OK button
        // label.
        Intent intent = new Intent(this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.search_alertnoresults));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_ok));
        startActivity(intent);
    }

    /**
     * Runs when the progress dialog is cancelled, which the timer in startSearching allows after
     * one second. With no items loaded, it leaves the screen; otherwise only a log is written.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Timber.tag(TAG).i("onCancel");
            if (isModelListClothingEmpty()) {
                onBackPressed();
            } else {
                Timber.tag(TAG).d("Canceled progress dialog, but there were clothes, so nothing else happens!");
            }
        }
    };

    /********************************************************************************************
     * SOBRESCRITURA DE ACTIVITYGALLERYCLOTHINGBASE ESPÈCIFICA PARA LA ACTIVITY
     ********************************************************************************************/

    @Override
    protected int getPaddingListTop() {
        // Top padding is the theme's action bar height in pixels, or 0 if the attribute is unset.
        // recycle releases the TypedArray.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int sizeToolbar = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return sizeToolbar;
    }

    /**
     * No bundle extras are read here; fromHome is read from the intent in onCreate instead.
     */
    @Override
    protected void loadExtrasFromBundle(Bundle intentExtras) {

    }

    @Override
    protected String getClothingFamily() {
        return "search";
    }

    @Override
    protected void openClothingDetail(int position) {
        // Filters are reset before the shared ClothingContainer singleton receives the data for
        // the detail screen.
        ClothingContainer.getInstance().resetFilters();
        // ArrayList.clone makes a shallow copy, so the detail screen gets its own list holding the
        // same item objects. The tapped position goes alongside it.
        ClothingContainer.getInstance().mListClothing = (ArrayList) mModelListClothing.getLevel().getItems().clone();
        ClothingContainer.getInstance().mPositionSelected = position;
        startActivity(new Intent(this, ActivityClothingWithClothings.class));
    }

    @Override
    protected void updateView() {
        // With no list, the grid is hidden. The first list creates the adapter with the action bar
        // padding, and later lists swap the items into the existing adapter.
        if (mModelListClothing == null || mModelListClothing.getLevel() == null || mModelListClothing.getLevel().getItems() == null) {
            mGridView.setVisibility(View.GONE);
        } else {
            if (mAdapter == null) {
                mAdapter = new GalleryClothingAdapter(this, mModelListClothing.getLevel().getItems(), getPaddingListTop());
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.setItems(mModelListClothing.getLevel().getItems());
                mAdapter.notifyDataSetChanged();
            }
            mGridView.setVisibility(View.VISIBLE);
        }
        // Cleared after every refresh, whichever branch ran.
        updating = false;
    }

    @Override
    protected void onPause() {
        super.onPause();//always first
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();//always first
        // After a pause, for example on returning from the detail screen, the last search is
        // pushed again with its count. The query is empty if no search has run.
        if (paused) {
            paused = false;
            GTMManager.pushSearch(this, getScreenName(), query, countResults);
        }
    }
}
