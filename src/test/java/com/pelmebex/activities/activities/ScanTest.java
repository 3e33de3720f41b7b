/*
 * Drives the drawer's AR entry under Robolectric. A fake camera is registered and the camera
 * permission granted. The first tap opens a three-page onboarding, and each page is checked once
 * its image has arrived. The last page's Start button closes it, and the scan screen follows with
 * a camera preview as its first child. A second tap must go straight to the scan screen, which
 * proves the tutorial appears only once.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.widgets.CameraPreview;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The drawer's AR entry shows the CMS tutorial once, then the scan screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /**
     * Reads a label's text; the id must belong to a TextView or the cast fails.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theTutorialIsShownOnceThenTheScanScreen() throws Exception {
        // Registers camera 0 with default info, so the shadowed Camera has a device to report.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain main = AppRun.firstLaunch(1, false);
        Drawer.tap(main, 5);
        ActivityOnBoard tutorial = AppRun.next(main, ActivityOnBoard.class);
        final ViewPager pages = (ViewPager) tutorial.findViewById(R.id.onboard_viewpager);
        // The adapter is set only when the tutorial content is ready, so the page count is read
        // after it appears.
        AppRun.waitFor("the tutorial", () -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        String[] titles = {"Find the window", "Point your camera", "Discover"};
        for (int i = 0; i < 3; i++) {
            pages.setCurrentItem(i);
            // setCurrentItem above makes page i the shown one before its fragment's view is taken
            // from the state adapter.
            final View page = ((Fragment) ((FragmentStatePagerAdapter) pages.getAdapter()).instantiateItem(pages, i)).getView();
            AppRun.waitFor("the image of page " + i,
                    () -> ((ImageView) page.findViewById(R.id.fragment_onboard_image)).getDrawable() != null);
            assertEquals(titles[i], text(page, R.id.fragment_onboard_text_title));
            // Only the last page (i == 2) shows the finish button; the others keep it INVISIBLE,
            // so the check would fail for GONE.
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, page.findViewById(R.id.fragment_onboard_button_finish).getVisibility());
            if (i == 2) {
                assertEquals("Tap the garments on the screen to see them in detail.", text(page, R.id.fragment_onboard_text_text));
                assertEquals("Start", text(page, R.id.fragment_onboard_button_finish));
                page.findViewById(R.id.fragment_onboard_button_finish).performClick();
            }
        }
        // The finished tutorial is handed back to main through BarcodeTest's helper before the
        // scan screen is expected.
        BarcodeTest.giveBack(main, tutorial);
        ActivityScan scan = AppRun.next(main, ActivityScan.class);
        assertTrue(((ViewGroup) scan.findViewById(R.id.activity_scan_preview)).getChildAt(0) instanceof CameraPreview);

        // No tutorial this time: the next activity started from main must be the scan screen.
        Drawer.tap(main, 5);
        assertNotNull(AppRun.next(main, ActivityScan.class));
    }
}
