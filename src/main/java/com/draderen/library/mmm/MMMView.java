/*
 * Builds a scrollable settings panel entirely in code, where each row pairs a title with a value
 * read from MMMSavedPreferences or the MMM singleton when the panel is built. Tapping the push
 * toggle disables it and runs register or unregister on a shared background thread pool. The
 * toggle is re-enabled and resynced from saved preferences when updateState runs, either from a
 * listener callback or from a failure posted back to the UI thread. Because listener registration
 * is tied to window attach and detach, a panel only receives callbacks while it is on screen.
 * showAsDialog wraps a fresh panel in a padded Dialog and can attach click handlers to the MID and
 * token values.
 */
package com.draderen.library.mmm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Settings panel built in code: a vertical stack of rows (push toggle, MID, token, last check-in,
 * version) with 1px grey lines between them. While it is attached to a window it is registered as
 * an MMMListener, so the toggle, token and last check-in stay current.
 */
public class MMMView extends ScrollView implements MMMListener{

    /**
     * Label texts are static and shared by every panel. setupViews copies them into TextViews
     * once, so a later change through the setters below only affects panels built afterwards.
     */
    private static String commPreferencesString = "Communication Prefs";
    private static String pushNotificationsString = "Push Notifications:";
    private static String midString = "MID:";
    private static String tokenString = "Token:";
    private static String lastCheckinString = "Last Check-in:";
    private static String versionString = "Lib Version:";



    /**
     * View fields are assigned once in setupViews, which both constructors call, so after
     * construction none of them is null and they always point at the panel's own children.
     */
    private TextView enablePushTitleTextView = null;
    private ToggleButton enablePushToggleButton = null;

    private TextView midTitleTextView = null;
    private TextView midContentTextView = null;

    private TextView tokenTitleTextView = null;
    private TextView tokenContentTextView = null;

    private TextView lastCheckinTitleTextView = null;
    private TextView lastCheckinContentTextView = null;

    private TextView versionTitleTextView = null;
    private TextView versionContentTextView = null;


    /**
     * Each setter replaces one shared label and leaves already-built panels unchanged. The comm
     * preferences text is read by showAsDialog as the dialog title, not by setupViews, so it must
     * be set before showAsDialog is called.
     */
    public static void setCommPreferencesLocalizableString(String commPrefs){commPreferencesString = commPrefs;};
    public static void setPushNotificationsLocalizableString(String pushNots){pushNotificationsString = pushNots;};
    public static void setMidLocalizableString(String mid){midString = mid;};
    public static void setTokenLocalizableString(String token){tokenString = token;};
    public static void setLastCheckinLocalizableString(String lastCheckin){lastCheckinString = lastCheckin;};
    public static void setVersionLocalizableString(String version){versionString = version;};

    /**
     * Builds the full row tree immediately, so getters can be used right after construction and
     * before the view is attached.
     */
    public MMMView(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * The XML constructor passes attrs only to ScrollView; setupViews never reads them, so rows
     * cannot be configured from layout attributes.
     */
    public MMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Getters hand out the live child views for restyling or listeners. Text set on the toggle,
     * token or last check-in views can be overwritten by updateState and the check-in callbacks.
     */
    public TextView getEnablePushTitleTextView(){return enablePushTitleTextView;};
    public ToggleButton getEnablePushToggleButton(){return enablePushToggleButton;};

    public TextView getMidTitleTextView(){return midTitleTextView;};
    public TextView getMidContentTextView(){return midContentTextView;}

    public TextView getTokenTitleTextView(){return tokenTitleTextView;};
    public TextView getTokenContentTextView(){return tokenContentTextView;}

    public TextView getLastCheckinTitleTextView(){return lastCheckinTitleTextView;};
    public TextView getLastCheckinContentTextView(){return lastCheckinContentTextView;}

    public TextView getVersionTitleTextView(){return versionTitleTextView;};
    public TextView getVersionContentTextView(){return versionContentTextView;}


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach rather than in the constructor means a panel that is built but
        // never shown gets no MMM callbacks.
        MMM.getInstance().addMMMListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with addMMMListener in onAttachedToWindow, so each attach and detach cycle adds
        // and removes this view exactly once.
        MMM.getInstance().removeMMMListener(this);
        super.onDetachedFromWindow();
    }

    private void setupViews(Context c){

        // density converts dp to pixels for every margin. For example, density 2.0 gives row top
        // margins of (int)(5 * 2.0) = 10 px and title right margins of 20 px.
        float density = c.getResources().getDisplayMetrics().density;

        // mainLayout becomes the ScrollView's only direct child at the end of setupViews, since a
        // ScrollView hosts a single child.
        LinearLayout mainLayout = new LinearLayout(c);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout enablePushLayout = new RelativeLayout(c);
        // addView(view, width, height) creates LinearLayout.LayoutParams, which is what makes the
        // cast on the next line valid. The margin can only be set after the view has been added.
        mainLayout.addView(enablePushLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams)enablePushLayout.getLayoutParams()).topMargin = (int)(5 * density);

        enablePushTitleTextView = new TextView(c);
        enablePushTitleTextView.setText(pushNotificationsString);
        // Fixed ids 10000 to 10009 give every row view a distinct id, so the RelativeLayout rules
        // LEFT_OF and RIGHT_OF can point at a sibling.
        enablePushTitleTextView.setId(10000);
        enablePushTitleTextView.setTextAppearance(c, android.R.style.TextAppearance_Medium);

        enablePushToggleButton = new ToggleButton(c);
        enablePushToggleButton.setId(10001);
        enablePushToggleButton.setTextOn("ON");
        enablePushToggleButton.setTextOff("OFF");

        RelativeLayout.LayoutParams enablePushTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        enablePushTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title fills the width to the left of the toggle (id 10001), so a long localized
        // label wraps instead of running under the button.
        enablePushTitleLP.addRule(RelativeLayout.LEFT_OF, 10001);

        RelativeLayout.LayoutParams enablePushButtonLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        enablePushButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        enablePushButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        enablePushLayout.addView(enablePushToggleButton, enablePushButtonLP);
        enablePushLayout.addView(enablePushTitleTextView, enablePushTitleLP);

        // The initial checked state comes from saved preferences and is read only here; later
        // changes arrive through updateState.
        enablePushToggleButton.setChecked(MMMSavedPreferences.isMMMEnabled(c));
        enablePushToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until updateState runs. Check-in success, check-in
                // error, gcmError or a failed register/unregister call it.
                enablePushToggleButton.setEnabled(false);
                // A ToggleButton flips its checked state before the click listener runs, so true
                // here means the user has just switched pushes on.
                if(enablePushToggleButton.isChecked()) {

                    // Registration runs off the UI thread on the shared cached pool. The disabled
                    // toggle keeps one panel from queuing a second task before the first reports
                    // back.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                MMM.getInstance().registerForPushNotifications();
                            } catch (Exception e) {
                                // Failures are logged and the toggle is resynced from saved
                                // preferences on the UI thread.
                                Log.e("MMM_LIBRARY", "Error enabling pushes", e);
                                // updateState touches views, so the failure path posts it to this
                                // view's UI thread instead of calling it from the pool thread.
                                MMMView.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-reading isMMMEnabled reverts the toggle if the call
                                        // failed. For example, if registration threw and the saved
                                        // flag is still false, the button goes back to unchecked
                                        // and is re-enabled.
                                        updateState(false);
                                    }
                                });
                            }

                        }
                    });
                }else {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Mirror of the enable branch: a thrown exception is logged, and
                                // the toggle is resynced from saved preferences on the UI thread.
                                MMM.getInstance().unregisterForPushNotifications();
                            } catch (Exception e) {
                                Log.e("MMM_LIBRARY", "Error disabling pushes", e);
                                MMMView.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateState(false);
                                    }
                                });
                            }

                        }
                    });
                }
            }
        });

        // Divider height is a fixed 1 px at every density, while its top margin scales with
        // density like the rows.
        View divider1View = new View(c);
        divider1View.setBackgroundColor(Color.LTGRAY);
        mainLayout.addView(divider1View,LinearLayout.LayoutParams.MATCH_PARENT,1);
        ((LinearLayout.LayoutParams)divider1View.getLayoutParams()).topMargin = (int)(5 * density);


        RelativeLayout midLayout = new RelativeLayout(c);
        mainLayout.addView(midLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams)midLayout.getLayoutParams()).topMargin = (int)(5 * density);

        midTitleTextView = new TextView(c);
        midTitleTextView.setText(midString);
        midTitleTextView.setId(10002);
        midTitleTextView.setTextAppearance(c, android.R.style.TextAppearance_Medium);


        midContentTextView = new TextView(c);
        midContentTextView.setId(10003);
        // Right gravity pins the value text to the right edge of the space left over after the
        // title.
        midContentTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The MID is read once here; no callback in this view refreshes it.
        midContentTextView.setText(MMMSavedPreferences.getMID(c));


        RelativeLayout.LayoutParams midTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        midTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        midTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The right margin keeps a 10 dp gap between the title and the value, because the value
        // starts immediately RIGHT_OF the title.
        midTitleLP.rightMargin = (int)(10 * density);

        RelativeLayout.LayoutParams midContnetLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        midContnetLP.addRule(RelativeLayout.CENTER_VERTICAL);
        // MATCH_PARENT combined with RIGHT_OF makes the value span from the title's right edge to
        // the row's right edge, so long values wrap within that span.
        midContnetLP.addRule(RelativeLayout.RIGHT_OF, 10002);

        midLayout.addView(midContentTextView, midContnetLP);
        midLayout.addView(midTitleTextView, midTitleLP);

        RelativeLayout.LayoutParams divider2LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        divider2LP.topMargin = (int)(5 * density);

        View divider2View = new View(c);
        divider2View.setBackgroundColor(Color.LTGRAY);
        mainLayout.addView(divider2View,LinearLayout.LayoutParams.MATCH_PARENT,1);
        ((LinearLayout.LayoutParams)divider2View.getLayoutParams()).topMargin = (int)(5 * density);

        RelativeLayout tokenLayout = new RelativeLayout(c);
        mainLayout.addView(tokenLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams)tokenLayout.getLayoutParams()).topMargin = (int)(5 * density);

        tokenTitleTextView = new TextView(c);
        tokenTitleTextView.setText(tokenString);
        tokenTitleTextView.setId(10004);
        tokenTitleTextView.setTextAppearance(c, android.R.style.TextAppearance_Medium);


        tokenContentTextView = new TextView(c);
        tokenContentTextView.setId(10005);
        tokenContentTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // getContext() returns the Context that was passed to super, which is the same object as
        // c.
        tokenContentTextView.setText(MMMSavedPreferences.getToken(getContext()));


        RelativeLayout.LayoutParams tokenTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        tokenTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        tokenTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tokenTitleLP.rightMargin = (int)(10 * density);

        RelativeLayout.LayoutParams tokenContnetLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        tokenContnetLP.addRule(RelativeLayout.CENTER_VERTICAL);
        tokenContnetLP.addRule(RelativeLayout.RIGHT_OF, 10004);

        tokenLayout.addView(tokenContentTextView, tokenContnetLP);
        tokenLayout.addView(tokenTitleTextView, tokenTitleLP);


        View divider3View = new View(c);
        divider3View.setBackgroundColor(Color.LTGRAY);
        mainLayout.addView(divider3View,LinearLayout.LayoutParams.MATCH_PARENT,1);
        ((LinearLayout.LayoutParams)divider3View.getLayoutParams()).topMargin = (int)(5 * density);

        RelativeLayout lastCheckInLayout = new RelativeLayout(c);
        mainLayout.addView(lastCheckInLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams)lastCheckInLayout.getLayoutParams()).topMargin = (int)(5 * density);

        lastCheckinTitleTextView = new TextView(c);
        lastCheckinTitleTextView.setText(lastCheckinString);
        lastCheckinTitleTextView.setId(10006);
        lastCheckinTitleTextView.setTextAppearance(c, android.R.style.TextAppearance_Medium);


        lastCheckinContentTextView = new TextView(c);
        lastCheckinContentTextView.setId(10007);
        lastCheckinContentTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The last check-in text is set here and refreshed by both mmmCheckinSuccess and
        // mmmCheckinError, but not by updateState.
        lastCheckinContentTextView.setText(MMMSavedPreferences.getLastCheckIn(getContext()));


        RelativeLayout.LayoutParams lastCheckinTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        lastCheckinTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        lastCheckinTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lastCheckinTitleLP.rightMargin = (int)(10 * density);

        RelativeLayout.LayoutParams lastCheckinContnetLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lastCheckinContnetLP.addRule(RelativeLayout.CENTER_VERTICAL);
        lastCheckinContnetLP.addRule(RelativeLayout.RIGHT_OF, 10006);

        lastCheckInLayout.addView(lastCheckinContentTextView, lastCheckinContnetLP);
        lastCheckInLayout.addView(lastCheckinTitleTextView, lastCheckinTitleLP);

        View divider4View = new View(c);
        divider4View.setBackgroundColor(Color.LTGRAY);
        mainLayout.addView(divider4View,LinearLayout.LayoutParams.MATCH_PARENT,1);
        ((LinearLayout.LayoutParams)divider4View.getLayoutParams()).topMargin = (int)(5 * density);

        RelativeLayout versionLayout = new RelativeLayout(c);
        mainLayout.addView(versionLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams)versionLayout.getLayoutParams()).topMargin = (int)(5 * density);

        versionTitleTextView = new TextView(c);
        versionTitleTextView.setText(versionString);
        versionTitleTextView.setId(10008);
        versionTitleTextView.setTextAppearance(c, android.R.style.TextAppearance_Medium);


        versionContentTextView = new TextView(c);
        versionContentTextView.setId(10009);
        versionContentTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The library version comes from the MMM singleton and is not refreshed afterwards.
        versionContentTextView.setText(MMM.getInstance().getMMMVersion());


        RelativeLayout.LayoutParams versionTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        versionTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        versionTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        versionTitleLP.rightMargin = (int)(10 * density);

        RelativeLayout.LayoutParams versionContnetLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        versionContnetLP.addRule(RelativeLayout.CENTER_VERTICAL);
        versionContnetLP.addRule(RelativeLayout.RIGHT_OF, 10008);

        versionLayout.addView(versionContentTextView, versionContnetLP);
        versionLayout.addView(versionTitleTextView, versionTitleLP);

        // mainLayout is added only after every row is built, as the ScrollView's single child.
        addView(mainLayout);
    }

    /**
     * Both listener arguments may be null, in which case that value keeps no click handler. The
     * returned Dialog is already showing, so the caller can keep it to dismiss it later.
     */
    public static Dialog showAsDialog(Context context, View.OnClickListener midClickListener, View.OnClickListener tokenClickListener){

        MMMView mmmView = new MMMView(context);
        if(midClickListener != null){
            mmmView.getMidContentTextView().setOnClickListener(midClickListener);
        }

        if(tokenClickListener != null){
            mmmView.getTokenContentTextView().setOnClickListener(tokenClickListener);
        }

        // Padding of 10 dp on every side; for example, density 3.0 gives 30 px.
        int p = (int)(10 * context.getResources().getDisplayMetrics().density);
        mmmView.setPadding(p, p, p, p);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(mmmView);
        // The title reads the shared label at call time, so it reflects the most recent
        // setCommPreferencesLocalizableString call.
        dialog.setTitle(commPreferencesString);
        dialog.show();
        return dialog;
    }


    /**
     * Ends the disabled period started in onClick and reloads the checked state and token from
     * saved preferences. It touches views, so background callers post it to the UI thread.
     */
    private void updateState(boolean hideLoading){

        enablePushToggleButton.setEnabled(true);
        enablePushToggleButton.setChecked(MMMSavedPreferences.isMMMEnabled(getContext()));

        tokenContentTextView.setText(MMMSavedPreferences.getToken(getContext()));
    }

    @Override
    public void mmmCheckinSuccess() {

        // A successful check-in also refreshes the last check-in row, which updateState alone does
        // not update.
        updateState(true);
        lastCheckinContentTextView.setText(MMMSavedPreferences.getLastCheckIn(getContext()));
    }

    @Override
    public void mmmCheckinError(int resultErrorCode) {
        // The error path resyncs the toggle and token the same way as success and still shows the
        // saved last check-in value.
        updateState(false);
        lastCheckinContentTextView.setText(MMMSavedPreferences.getLastCheckIn(getContext()));
    }

    /**
     * Push, geofence and inbox callbacks are no-ops because the panel shows no message or geofence
     * data.
     */
    @Override
    public void mmmAppReceivedSilentPushNotificationFromMMM(int screenId, String screenData, int campaignId) {

    }

    @Override
    public void mmmDidReceiveGeofenceFromMMM(String shortMessage, int screenId, String screenData, int campaignId, long geofenceFromTime, long geofenceToTime, boolean geofenceTriggerOnce, String geofenceGroup, double singleGeofenceLatitude, double singleGeofenceLongitude, int singleGeofenceRadius, String iBeaconUUID) {

    }

    @Override
    public void mmmUserClickedPushNotificationFromMMM(String shortMessage, int screenId, String screenData, int campaignId) {

    }

    @Override
    public void mmmGeofenceTriggered(String shortMessage, int screenId, String screenData, int campaignId, long geofenceFromTime, long geofenceToTime, boolean geofenceTriggerOnce, String geofenceGroup, double singleGeofenceLatitude, double singleGeofenceLongitude, int singleGeofenceRadius, String iBeaconUUID) {

    }

    @Override
    public void mmmDuplicatedPushMessageReceived(String shortMessage, int screenId, String screenData, int campaignId) {

    }

    @Override
    public void gcmRegistrationSuccess(String regId) {
        //Not used here
    }

    @Override
    public void gcmUnregistrationSuccess(String regId) {
        //Not used here
    }

    @Override
    public void gcmError(String errorMessage) {
        // A GCM error resyncs the toggle and re-enables it, so a failed registration does not
        // leave the button disabled.
        updateState(false);
    }

    @Override
    public void mmmUpdateInboxAndGeofencesError(int resultErrorCode) {

    }

    @Override
    public void mmmUpdateInboxAndGeofencesSuccess() {

    }


    /**
     * A single cached thread pool is shared by every MMMView. It creates threads on demand and
     * reuses idle ones, so tasks from different panels may run concurrently with no set order.
     */
    private static class BackgroundExecutor{
        private static Executor executor = Executors.newCachedThreadPool();
        public static void execute(Runnable r){
            executor.execute(r);
        }
    }
}
