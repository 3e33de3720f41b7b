/*
 * Sends fake push broadcasts to the app and follows them to the screens they open. gcm builds a
 * broadcast with the extras the receiver reads, and receive clears the notifications, sends one
 * and waits for the single notification it posts. tap rebuilds a splash from that notification's
 * content intent and takes the main screen the splash starts. The tests cover a product-list push,
 * repeated and silent pushes that must post nothing, and section and store pushes after the app
 * has been destroyed.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** Push messages reach MMM through the app's GCM receiver; a tapped one opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class, before any launch.
        AppRun.backend();
    }


    @Test
    public void tappedPushOpensTheProductListAndRepeatsAndSilentOnesShowNothing() throws Exception {
        AppRun.firstLaunch(1, false);
        // The screen data goes in as a raw JSON string extra.
        Intent push = gcm("2", "{\"b\":\"she\",\"n\":\"Vestidos\",\"c\":\"prendas|familias:vestidos\"}", "901");
        Notification shown = receive(push);
        assertEquals("Dresses -20%", shadowOf(shown).getContentText());
        GridView grid = (GridView) AppRun.next(tap(shown), ActivityGalleryClothingWithSection.class)
                .findViewById(R.id.gallery_clothing_gridview);
        // Exactly two products must show, with the midi dress first.
        AppRun.waitFor("the dresses", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Printed midi dress", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.item_gallery_clothing_text)).getText().toString());

        // The notifications are cleared by hand rather than through receive, because receive would
        // wait for a notification that must not come.
        manager().cancelAll();
        // The same push again, with the same campaign id, followed by one with ca set to 1 and no
        // screen data.
        AppRun.app().sendBroadcast(push);
        AppRun.app().sendBroadcast(gcm("1", "", "902").putExtra("ca", "1"));
        // Idling runs the queued broadcast work before the notifications are counted, so a late
        // post is not missed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager()).size());
    }

    @Test
    public void pushesForAShopSectionAndForTheStoresOpenThem() throws Exception {
        ActivityMain first = AppRun.firstLaunch(1, false);
        // onBackPressed alone leaves the activity alive. Pause, stop and destroy are called by
        // hand, so the taps below find no running main screen.
        first.onBackPressed();  // the user leaves the app, which the system then destroys
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(first);
        system.callActivityOnStop(first);
        system.callActivityOnDestroy(first);

        // The splash starts a new main screen, and that screen opens the section's gallery.
        ActivityMain main = tap(receive(gcm("7", "", "903")));
        GridView grid = (GridView) AppRun.next(main, ActivityGalleryClothingWithSection.class)
                .findViewById(R.id.gallery_clothing_gridview);
        AppRun.waitFor("what is new", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        ActivityMain stores = tap(receive(gcm("5", "tiendas", "904")));
        AppRun.next(stores, ActivityShopsList.class);
        // turned sideways, the main screen is made again and does not reopen the stores
        shadowOf(stores).clearNextStartedActivities();
        // recreate stands in for the turn, and the new instance must not act on the push intent a
        // second time.
        stores.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(stores).getNextStartedActivity());
    }

    private static Intent gcm(String screenId, String screenData, String campaignId) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.pelmebex.activities")
                .putExtra("sm", "Dresses -20%").putExtra("si", screenId).putExtra("sd", screenData).putExtra("ci", campaignId);
    }

    private static NotificationManager manager() {
        return AppRun.app().getSystemService(NotificationManager.class);
    }

    private static Notification receive(Intent push) {
        manager().cancelAll();
        AppRun.app().sendBroadcast(push);
        // cancelAll above makes a count of one mean this push's notification.
        AppRun.waitFor("the notification", () -> shadowOf(manager()).size() == 1);
        // getNotification takes an id, and this helper always reads id 1.
        return shadowOf(manager()).getNotification(1);
    }

    /** Taps the notification: the splash it opens hands over to the main screen and closes. */
    private static ActivityMain tap(Notification notification) {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        ActivityMain main = AppRun.next(splash.get(), ActivityMain.class);
        // The splash is destroyed once its next screen has been taken, matching it closing after
        // the handover.
        splash.destroy();
        return main;
    }
}
