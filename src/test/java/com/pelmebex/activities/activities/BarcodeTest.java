/*
 * Opens the barcode screen from drawer item 6 on a fresh first launch and feeds it codes, then
 * checks which screen follows. A code arrives either as a ZBar Result handed straight to the
 * scanner view or through the typing screen. started waits until a screen has launched another one
 * and builds it with AppRun.next. giveBack then returns a finished child's result, which is how
 * the typing screen and the error dialog report back to the scanner.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** With the camera allowed, a scanned or typed EAN-13 code opens its product. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Before
    public void camera() {
        // Camera 0 and the CAMERA permission are set before each test, so the scanner has an
        // allowed camera when it opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
    }


    private static ActivityBarcode openScanner() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        Drawer.tap(main, 6);
        return AppRun.next(main, ActivityBarcode.class);
    }

    private static void scan(ActivityBarcode scanner, String code) {
        // The result goes to the view's result handler as if a frame had been decoded, so no
        // camera frames are needed.
        Result result = new Result();
        result.setContents(code);
        ((ZBarScannerView) scanner.findViewById(R.id.barcode_framelayout_preview)).deliverResult(result);
    }

    private static String product(ActivityBarcode scanner) {
        return started(scanner, ActivityClothingWithClothings.class).getTitle().toString();
    }

    /** The screen that the given one started, once it is started. */
    private static <T extends Activity> T started(final Activity from, Class<T> screen) {
        // The next screen is started only once the lookup answers, so this polls until a start is
        // recorded.
        AppRun.waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return AppRun.next(from, screen);
    }

    /** The finished screen's result goes back to the screen that started it. */
    static void giveBack(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        // Robolectric matches from's intent against the intents 'to' started to find the request
        // code, so from must have been started by to.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void aScannedCodeOpensItsProduct() throws Exception {
        ActivityBarcode scanner = openScanner();
        scan(scanner, "8445110019900");
        assertEquals("Printed midi dress", product(scanner));
    }

    @Test
    public void aTypedCodeIsSentWithItsThirteenthDigit() throws Exception {
        ActivityBarcode scanner = openScanner();
        scanner.findViewById(R.id.barcode_button_write_code_manually).performClick();
        ActivityBarcodeManually typing = started(scanner, ActivityBarcodeManually.class);
        EditText code = (EditText) typing.findViewById(R.id.barcode_manually_edit_text_barcode_number);
        // Twelve digits leave the typing screen open; the thirteenth finishes it by itself, with
        // no confirm tap, and the full code equals the scanned one above.
        code.append("844511001990");
        assertFalse(typing.isFinishing());
        code.append("0");
        giveBack(scanner, typing);
        assertEquals("Printed midi dress", product(scanner));
    }

    @Test
    public void anotherLengthIsIgnoredAndAnUnknownCodeOffersARetry() throws Exception {
        ActivityBarcode scanner = openScanner();
        scan(scanner, "84451100");
        // Running all pending main-thread work first makes the null check below prove that nothing
        // was started, not just not yet started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(scanner).peekNextStartedActivity());

        // A 13-digit code that the backend does not know leads to the retry dialog instead of a
        // product.
        scan(scanner, "8445110000000");
        ActivityDialog error = started(scanner, ActivityDialog.class);
        assertEquals("The data could not be downloaded. Try again?", text(error, R.id.dialog_layout_textview));
        assertEquals("Retry", text(error, R.id.dialog_layout_button_positive));
        error.findViewById(R.id.dialog_layout_button_positive).performClick();
        // Retry repeats the same failing lookup, which is why a second dialog follows and Cancel
        // then closes the scanner.
        giveBack(scanner, error);

        error = started(scanner, ActivityDialog.class);
        assertEquals("Cancel", text(error, R.id.dialog_layout_button_negative));
        error.findViewById(R.id.dialog_layout_button_negative).performClick();
        giveBack(scanner, error);
        assertTrue(scanner.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
