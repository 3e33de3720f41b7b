/*
 * Holds the shared steps that the account, bag and wishlist tests take through the UI. These cover
 * reading and tapping the drawer, logging in, answering the app's dialog activities, adding an
 * item from the first home tile, and reading or editing bag and wishlist rows. Each step finds
 * views by id on an activity that must already be showing, drives them with clicks or Robolectric
 * shadows, and takes any screen it opens with AppRun.next. Because Robolectric does not pass
 * results between activities, answer and welcome deliver result codes to the caller themselves.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.models.ItemNavigationMenu;
import com.pelmebex.activities.models.ModelClothing;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import pl.openrnd.multilevellistview.MultiLevelListView;

/** What a shopper does on the way to the account, the bag and the wishlist, shared by their jobs' tests. */
final class Shopper {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private Shopper() {
    }

    /** The titles of the drawer's items, in order. */
    static List<String> menu(ActivityMain main) {
        // The drawer's list is filled only when its data arrives, hence the wait for a non-empty
        // adapter before the titles are read.
        final ListView menu = ((MultiLevelListView) main.findViewById(R.id.left_menu)).getListView();
        AppRun.waitFor("the menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((ItemNavigationMenu) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static void tapMenu(ActivityMain main, String title) {
        ListView menu = ((MultiLevelListView) main.findViewById(R.id.left_menu)).getListView();
        // The title must match an item's title exactly; the position clicked is its index in the
        // drawer's adapter.
        shadowOf(menu).performItemClick(menu(main).indexOf(title));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Answers the dialog opened last (positive or negative button), hands its result back and returns its text. */
    static String answer(Activity from, boolean positive) {
        // Taken before the dialog is opened, since it holds the request code needed later to pass
        // the dialog's result back.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        ActivityDialog dialog = AppRun.next(from, ActivityDialog.class);
        String text = text(dialog.findViewById(R.id.dialog_layout_textview));
        dialog.findViewById(positive ? R.id.dialog_layout_button_positive : R.id.dialog_layout_button_negative).performClick();
        // A negative request code means the dialog was started without asking for a result, so
        // nothing is passed back; the result intent is always null here.
        if (asked.requestCode >= 0) {
            shadowOf(from).callOnActivityResult(asked.requestCode, shadowOf(dialog).getResultCode(), null);
        }
        return text;
    }

    /** Drawer "Log in", then the e-mail and password typed and sent. */
    static ActivityLogin logIn(ActivityMain main, String email, String password) {
        tapMenu(main, "Log in");
        ActivityLogin login = AppRun.next(main, ActivityLogin.class);
        send(login, email, password);
        return login;
    }

    /** Types the e-mail and password, ticks "Remember me" (or a later start logs the user out) and sends them. */
    static void send(ActivityLogin login, String email, String password) {
        ((CheckBox) login.findViewById(R.id.login_checkbox_remember)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_edittext_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
    }

    /** Waits for the welcome and the bag's sync, answers both and goes back to the main screen. */
    static void welcome(ActivityMain main, ActivityLogin login) {
        // Two dialogs are pending: the bag's sync message on main and the welcome on login.
        // Waiting on the sync message's text means both are in place before they are answered.
        AppRun.waitFor("the bag's sync", () -> shadowOf(main).peekNextStartedActivity() != null
                && shadowOf(main).peekNextStartedActivity().getStringExtra("extraMessage").startsWith("Shopping bag updated"));
        answer(main, true);
        // The login screen's dialog is answered second, and its text must be the logged-in
        // message.
        assertEquals("You are logged in.", answer(login, true));
        // The login screen's result code is then delivered to main by hand, matched through the
        // intent that started the login screen.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
    }

    /** On the detail of the n-th item of the first home tile, taps the button, then the size label it asks for; returns the message shown. */
    static String add(ActivityMain main, int item, int button, int size) {
        ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        // Clicking at the header count hits the first tile, because headers take the first flat
        // positions.
        shadowOf(tiles).performItemClick(tiles.getHeaderViewsCount());
        ActivityGalleryClothingWithSection gallery = AppRun.next(main, ActivityGalleryClothingWithSection.class);
        final GridView grid = (GridView) gallery.findViewById(R.id.gallery_clothing_gridview);
        // The grid must hold more than item entries, so that position item, counted from 0,
        // exists.
        AppRun.waitFor("the items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > item);
        shadowOf(grid).performItemClick(item);
        final ActivityClothingWithClothings detail = AppRun.next(gallery, ActivityClothingWithClothings.class);
        final ViewGroup sizes = (ViewGroup) detail.findViewById(R.id.clothing_detail_layout_size);
        AppRun.waitFor("the sizes", () -> sizes.getChildCount() > 0);
        // the device plays the bag's sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        detail.findViewById(button).performClick();
        sizes.getChildAt(size).performClick();
        // The message returned is the extraMessage extra of the automatic dialog that the detail
        // starts.
        Intent shown = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityDialogAutomatic.class.getName(), shown.getComponent().getClassName());
        return shown.getStringExtra("extraMessage");
    }

    /** The n-th row of a bag or wishlist list as the list draws it: name, size and price. */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The fields are joined with |, while the integer and decimal parts of the price are
        // joined with nothing between them, so the price reads as drawn.
        return text(row.findViewById(R.id.item_wishlist_simple_text_view_clothing_name)) + "|"
                + text(row.findViewById(R.id.item_wishlist_simple_text_view_clothing_size)) + "|"
                + text(row.findViewById(R.id.layout_price_integer)) + text(row.findViewById(R.id.layout_price_decimal));
    }

    /** In edit mode, taps the n-th row's label: a colour by its position, or a size by its name. */
    static void pick(ListView list, int position, Object label) {
        View row = list.getAdapter().getView(position, null, list);
        // An Integer label picks a colour swatch by child index; any other label is cast to String
        // and matched to a size by its exact text.
        if (label instanceof Integer) {
            ((ViewGroup) row.findViewById(R.id.item_wishlist_edit_linear_layout_select_color)).getChildAt((Integer) label).performClick();
        } else {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so each
            // hit is checked for equality before it is clicked; every equal hit is clicked.
            row.findViewById(R.id.item_wishlist_edit_linear_layout_select_size).findViewsWithText(found, (String) label, View.FIND_VIEWS_WITH_TEXT);
            for (View size : found) {
                if (text(size).equals(label)) {
                    size.performClick();
                }
            }
        }
    }

    /** The toolbar's edit / confirm button of the bag or wishlist. */
    static void editOrConfirm(Activity screen) {
        ViewGroup menu = (ViewGroup) screen.findViewById(R.id.toolbar_layout_menu);
        // Clicks child 0 when it is visible, otherwise child 1.
        menu.getChildAt(menu.getChildAt(0).getVisibility() == View.VISIBLE ? 0 : 1).performClick();
    }

    /** True once no call to the back end is running or waiting for the main thread. */
    static boolean quiet() {
        // The AsyncTask pool is cast to ThreadPoolExecutor to count running tasks; the main looper
        // must also have no pending messages.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The local bag's references, "id|colour|size", in order. */
    static String bag() {
        // References are separated by single spaces; an empty bag gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (ModelClothing c : BagManager.getBagList()) {
            sb.append(sb.length() > 0 ? " " : "").append(c.getReferenceForBag());
        }
        return sb.toString();
    }
}
