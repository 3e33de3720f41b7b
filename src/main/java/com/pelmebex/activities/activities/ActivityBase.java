/*
 * Abstract base for the app's screens that wires up a shared toolbar, the bag badge, progress and
 * message dialogs, and the rating-popup result handling. It overrides setContentView, so every
 * layout set that way at once gets its toolbar views looked up and initActionBar called, and
 * subclasses that override initActionBar see the new layout. Progress and keyboard helpers go to a
 * BaseUtils instance made in onCreate, so they need onCreate to have run first. Tablet multipanel
 * screens use setAsTabletDialog instead. It inflates into a container and sets a flag that
 * onConfigurationChanged later reads to reapply the dialog padding.
 */
package com.pelmebex.activities.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.v2.BaseActivity;

import java.util.Date;

import timber.log.Timber;

/**
 * Subclasses supply a page type and name. onActivityResult handles the results of the two
 * rate-popup requests and passes everything else to the parent class.
 */
public abstract class ActivityBase extends BaseActivity {

    private static final String TAG = ActivityBase.class.getSimpleName();

    /**
     * Layout total del toolbar
     */
    protected Toolbar mToolbar;

    /**
     * El texto que aparecerá en el toolbar
     */
    protected TextView mToolbarTitle;
    protected ImageView mToolbarHomeCustom;
    protected ImageView mToolbarLogoCustom;
    protected LinearLayout mToolbarLayoutMenu;

    /**
     * Set only by setAsTabletDialog on a tablet; while it is false, onConfigurationChanged leaves
     * the dialog padding alone.
     */
    private boolean isTabletDialogConfigured = false;

    /**
     * Created in onCreate, so the dialog and keyboard methods below must not be called before
     * then.
     */
    private BaseUtils baseUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets get no orientation lock here.
        if(!BaseUtils.isTabletEnabled(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        baseUtils = new BaseUtils(this);
    }

    protected abstract String getPageType();

    protected abstract String getPageName();

    /**
     * Only hides the bag view when buying is disabled; nothing here shows it again or adds menu
     * items.
     */
    protected void inflateBagMenu() {
        if(!UserManager.showBuyButton()) {
            hideBag();
        }
    }

    protected void hideBag() {

        Timber.tag(TAG).d("Hiding bag...");
        // Layouts without a bag return null, so the lookup is checked first.
        View layoutBag = findViewById(R.id.layout_bag_with_badge);
        if(layoutBag != null) {
            layoutBag.setVisibility(View.GONE);
        }
    }

    protected void openBag() {
        // Sends a tracking event for the bag before opening the bag screen; the last two event
        // values are null.
        GTMManager.sendEvent("bolsa", "show", null, null);
        Intent intent = new Intent(this, ActivityBag.class);
        startActivity(intent);
    }

    /**
     * Fields stay null when the layout has no toolbar or lacks one of its child views, so the
     * methods below check them before use.
     */
    protected void initializeToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mToolbar != null) {

            mToolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
            mToolbarLogoCustom = (ImageView) mToolbar.findViewById(R.id.toolbar_logo);
            mToolbarHomeCustom = (ImageView) mToolbar.findViewById(R.id.toolbar_back);

            mToolbarLayoutMenu = (LinearLayout) mToolbar.findViewById(R.id.toolbar_layout_menu);

            // The navigation icon and the custom back image both call onHomeUpClick, so subclasses
            // override that one method to change back behaviour.
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomeUpClick();
                }
            });

            if (mToolbarHomeCustom != null) {
                mToolbarHomeCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHomeUpClick();
                    }
                });
            }

            // Called after setSupportActionBar because setTitle, reached through initActionBar,
            // uses getSupportActionBar.
            initActionBar();
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Each call with a layout id runs toolbar setup again and replaces the cached toolbar
        // views with those of the new layout.
        initializeToolbar();
    }

    protected void initActionBar() {
        if (mToolbar != null) {
            // Clears the title first; subclasses call super and then set their own.
            setTitle("");
        }
    }

    protected void setTitle(String title) {

        super.setTitle(title);

        // With a custom title TextView the text goes there and the action bar's own title is
        // blanked, so it is not shown twice; otherwise the action bar shows it. A null title only
        // reaches super.setTitle.
        if (title != null && mToolbar != null) {
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(title);
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle(title);
            }

        }
    }

    protected void setDisplayHomeAsUpEnabled(boolean showUp) {

        if (mToolbarHomeCustom != null) {

            if (showUp) {
                mToolbarHomeCustom.setVisibility(View.VISIBLE);
            }
            else {
                mToolbarHomeCustom.setVisibility(View.GONE);
            }
        }
    }

    protected void onHomeUpClick() {
        onBackPressed();
    }


    protected void showProgressDialog(boolean cancelable){

        // A null cancel listener means that cancelling, when allowed, runs no callback.
        baseUtils.showProgressDialog(cancelable, null);

    }

    protected void showProgressDialogInit() {

        baseUtils.showProgressDialogInit(null);

    }

    protected void showProgressDialog(boolean cancelable, final DialogInterface.OnCancelListener cancelListener){

        baseUtils.showProgressDialog(cancelable, cancelListener);

    }


    protected ProgressDialog getProgressDialog() {
        return baseUtils.getMessageDialog();
    }

    protected void hideProgressDialog(){

        baseUtils.hideProgressDialog();
    }


    protected void showMessageDialog(String text) {

        // Messages open ActivityDialog instead of a baseUtils dialog, with one button labelled by
        // the common_ok CMS string.
        Intent intent = new Intent(this, ActivityDialog.class);
        intent.putExtra("extraMessage", text);
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_ok));
        startActivity(intent);

    }

    protected void hideMessageDialog() {
        baseUtils.hideMessageDialog();
    }

    protected void hideKeyboard(EditText editText){
        baseUtils.hideKeyboard(editText);
    }

    public void setLogo(int logoId) {
        if(mToolbar != null && mToolbarLogoCustom != null) {
            mToolbarLogoCustom.setImageResource(logoId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matches the request code first, then the button result; any other result code for these
        // requests, like any other request code, goes to the parent class.
        switch (requestCode) {

            // Popup de valoración en Google Play
            case RatePopupManager.REQUEST_DIALOG_RATE:
                switch (resultCode) {
                    case ActivityDialog.RESULT_OK_POSITIVE_BUTTON:
                        // Date(Long.MAX_VALUE) is the latest date a Date can hold, so the stored
                        // remember date is pushed as far ahead as possible. The positive button also
                        // opens Google Play; the negative one only stores the date.
                        UserManager.setPopupRememberDate(getApplicationContext(), new Date(Long.MAX_VALUE));

                        // lanzamos la activity de google play para calificar.
                        RatePopupManager.launchGooglePlayIntent(this);

                        break;
                    case ActivityDialog.RESULT_OK_NEGATIVE_BUTTON:
                        UserManager.setPopupRememberDate(this, new Date(Long.MAX_VALUE));
                        break;
                    case ActivityDialog.RESULT_OK_NEUTRAL_BUTTON:
                        // Opens a second dialog instead of storing a date.
                        RatePopupManager.buildRemindLaterDialog(this);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            // Popup de recordar más tarde
            case RatePopupManager.REQUEST_DIALOG_RATE_LATER:
                switch (resultCode) {
                    case ActivityDialog.RESULT_OK_POSITIVE_BUTTON:
                        // The positive, negative and neutral buttons set the next reminder 1, 30
                        // and 7 days from today.
                        UserManager.setPopupRememberDate(this, RatePopupManager.todayPlusDays(1));
                        break;
                    case ActivityDialog.RESULT_OK_NEGATIVE_BUTTON:
                        UserManager.setPopupRememberDate(this, RatePopupManager.todayPlusDays(30));
                        break;
                    case ActivityDialog.RESULT_OK_NEUTRAL_BUTTON:
                        UserManager.setPopupRememberDate(this, RatePopupManager.todayPlusDays(7));
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }


    /**
     * Esto es para el layout multipanel de tablets.
     */
    protected void setAsTabletDialog(int layout, boolean isCancelable){

        // Inflated without a parent, so match-parent params are set before adding. The current
        // content must already hold layout_tablet_dialog_content, which is cast to LinearLayout.
        View view = LayoutInflater.from(this).inflate(layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_tablet_dialog_content);
        container.addView(view);

        // On a tablet, if the dialog is cancelable, tapping the outer layout_tablet_dialog area
        // acts as back.
        if(BaseUtils.isTabletEnabled(this)) {
            isTabletDialogConfigured = true;
            View v = findViewById(R.id.layout_tablet_dialog);
            if(v != null && isCancelable) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }

        // Ya está creado. Le pongo el toolbar
        initializeToolbar();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding is read again from dimension resources because they can have different values
        // per configuration, such as after a tablet rotates.
        if(isTabletDialogConfigured) {
            int top = getResources().getDimensionPixelSize(R.dimen.dialog_padding_top);
            int bottom = getResources().getDimensionPixelSize(R.dimen.dialog_padding_bottom);
            int left = getResources().getDimensionPixelSize(R.dimen.dialog_padding_left);
            int right = getResources().getDimensionPixelSize(R.dimen.dialog_padding_right);
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_tablet_dialog);
            layout.setPadding(left, top, right, bottom);
        }
    }

    protected void addBagListener(View view) {

        Timber.tag(TAG).i("addBagListener - bagLayout: " + view);

        // A null view, as in a layout with no bag, is only logged.
        if(view != null) {
            Timber.tag(TAG).d("Setting onClickListener...");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.tag(TAG).i("BAG onClick!");
                    openBag();
                }
            });
        }
    }

    protected void updateBagCount() {
        TextView toolbarText;

        toolbarText = (TextView) findViewById(R.id.menu_bag_with_badge_text);
        if(toolbarText != null) {
            int bagCount = BagManager.getSizeBag();
            // Example: a bag of 3 items shows "3"; a count of 0 or below clears the text, so no
            // number shows.
            if(bagCount > 0) {
                toolbarText.setText(String.valueOf(bagCount));
            } else {
                toolbarText.setText("");
            }
        }
    }
}
