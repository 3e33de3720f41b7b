/*
 * Walks the product detail screen end to end against the backend. openFirstNewIn launches the app,
 * opens the first home tile and the first product of its gallery, and waits until the size row is
 * filled, so every test starts on the same dress. The helpers read views by id, list size labels
 * in the order shown and pick one by label, send a timed double tap, and read the message of the
 * dialog screen an action starts. The tests cover colours, zoom, bag and wishlist, more info, the
 * look and total look, notify-me, the size guide and sharing.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.WishlistManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.widgets.VerticalViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Product detail and what it leads to, each from the app's start through "New in" and its first product. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class. The notify-me test later reads the requests it recorded
        // through the same call.
        AppRun.backend();
    }

    /** The device plays any sound (the bag's is an asset). */
    @Before
    public void sounds() {
        // The provider answers every source with a default MediaInfo. The shadow player needs an
        // entry for a source before it will accept it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** France/English, the "New in" tile, its first product (the printed midi dress) once its sizes show. */
    private static ActivityClothingWithClothings openFirstNewIn() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        // performItemClick counts header views as positions, so passing the header count clicks
        // the first real tile.
        shadowOf(tiles).performItemClick(tiles.getHeaderViewsCount());
        ActivityGalleryClothingWithSection gallery = AppRun.next(main, ActivityGalleryClothingWithSection.class);
        final GridView grid = (GridView) gallery.findViewById(R.id.gallery_clothing_gridview);
        // The gallery fills after it starts, so the click waits for a non-empty adapter.
        AppRun.waitFor("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        shadowOf(grid).performItemClick(0);
        final ActivityClothingWithClothings detail = AppRun.next(gallery, ActivityClothingWithClothings.class);
        // The sizes arrive after the product itself, and every test that reads labels straight
        // away relies on this wait.
        AppRun.waitFor("the sizes", () -> group(detail, R.id.clothing_detail_layout_size).getChildCount() > 0);
        return detail;
    }

    private static ViewGroup group(Activity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> sizeLabels(Activity activity) {
        List<String> labels = new ArrayList<>();
        ViewGroup sizes = group(activity, R.id.clothing_detail_layout_size);
        for (int i = 0; i < sizes.getChildCount(); i++) {
            // The label text includes any state, such as NOTIFY ME, and the row ends with a SIZE
            // GUIDE entry, so tests compare whole labels.
            labels.add(((TextView) sizes.getChildAt(i).findViewById(R.id.clothing_label_textview)).getText().toString());
        }
        return labels;
    }

    private static void clickSize(Activity activity, String label) {
        ViewGroup sizes = group(activity, R.id.clothing_detail_layout_size);
        // The label must match exactly. A missing one gives indexOf -1, getChildAt(-1) returns
        // null, and the chained findViewById throws.
        sizes.getChildAt(sizeLabels(activity).indexOf(label)).findViewById(R.id.clothing_label_textview).performClick();
    }

    private static void doubleTap(View view) {
        // Idling a second first lets any earlier tap, including a previous doubleTap, expire, so
        // the two taps below are not read as part of an older gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Both taps hit (10, 10). The downs come at t and t+100 and each up follows 20 ms
            // after its down, so the second down falls inside the double-tap timeout.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        }
    }

    private static String dialogMessage(Activity from) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls read
        // consecutive messages, each from the extraMessage extra of the started dialog screen.
        return shadowOf(from).getNextStartedActivity().getStringExtra("extraMessage");
    }

    @Test
    public void productDetailShowsTheReplyAndAddsToBagAndWishlist() throws Exception {
        final ActivityClothingWithClothings detail = openFirstNewIn();
        assertEquals("Printed midi dress", text(detail, R.id.toolbar_title));
        // The price is split across two views: the integer part with its comma, then the decimals
        // with the currency.
        assertEquals("39,", text(detail, R.id.layout_price_integer));
        assertEquals("99 €", text(detail, R.id.layout_price_decimal));
        assertEquals(2, group(detail, R.id.clothing_detail_layout_colors).getChildCount());
        // These are the first colour's labels. The notify-me test later taps the XS NOTIFY ME
        // entry.
        assertEquals(Arrays.asList("XS NOTIFY ME", "S", "M", "L NOTIFY ME", "SIZE GUIDE"), sizeLabels(detail));

        // The red colour: its own sizes, and its images in the vertical pager (three and the look).
        group(detail, R.id.clothing_detail_layout_colors).getChildAt(1).performClick();
        // Only the first four labels are compared, which leaves the trailing entry out of this
        // check.
        assertEquals(Arrays.asList("XS NOTIFY ME", "S NOTIFY ME", "M", "L"), sizeLabels(detail).subList(0, 4));
        final ModelClothing dress = detail.getActualClothingShowing();
        // Images for a colour load on their own, and getImagesByColor stays null until those for
        // colour 70, the one just picked, have arrived.
        AppRun.waitFor("the red images", () -> dress.getImagesByColor("70") != null);
        // The content is passed as the failure message, so a wrong image path shows what was
        // actually loaded.
        assertTrue(dress.getImagesByColor("70").get(0).getContent(), dress.getImagesByColor("70").get(0).getContent().contains("/img/70.png"));
        final VerticalViewPager images = (VerticalViewPager) detail.findViewById(R.id.fragment_clothing_detail_viewpager);
        assertEquals(4, images.getAdapter().getCount());

        // A double tap zooms the photo in, which hides the toolbar and buttons.
        final ImageView photo = (ImageView) images.findViewById(R.id.item_clothing_images_imageview);
        // Waits for the image to be drawn before tapping, so the double tap lands on a loaded
        // photo.
        AppRun.waitFor("the photo", () -> photo.getDrawable() != null);
        doubleTap(photo);
        // The toolbar is polled rather than asserted right after the taps, which gives the zoom
        // time to settle.
        AppRun.waitFor("the zoomed photo alone", () -> detail.findViewById(R.id.toolbar).getVisibility() == View.GONE);
        doubleTap(photo);
        AppRun.waitFor("the toolbar back", () -> detail.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE);

        // Add asks for a size first; picking M puts the red dress in M in the bag.
        detail.findViewById(R.id.clothing_detail_button_add).performClick();
        // With no size chosen, Add opens the size choice, and picking M there completes the add
        // with no second press.
        clickSize(detail, "M");
        assertEquals("Added to your bag", dialogMessage(detail));
        assertEquals(1, BagManager.getSizeBag());
        // Colour 70 in the reference is the red picked above, and the last field follows the size
        // picked.
        assertEquals("11001|70|21", BagManager.getBagList().get(0).getReferenceForBag());

        detail.findViewById(R.id.clothing_detail_button_wishlist).performClick();
        assertEquals("Added to your wishlist", dialogMessage(detail));
        assertTrue(WishlistManager.isClothingSaved(dress));
        assertEquals("11001|70|21", Shopper.bag());
        // Added again: a bag row of its own, while the wishlist keeps one.
        detail.findViewById(R.id.clothing_detail_button_add).performClick();
        assertEquals("Added to your bag", dialogMessage(detail));
        assertEquals("11001|70|21 11001|70|21", Shopper.bag());
        assertEquals(1, WishlistManager.getWishlistList().size());

        // More info: the detail's description and care.
        detail.findViewById(R.id.clothing_detail_textview_more_info).performClick();
        // The More info link opens its own screen, which shows the product's description and care
        // texts.
        ActivityClothingDetail info = AppRun.next(detail, ActivityClothingDetail.class);
        assertEquals("Midi dress in viscose with a floral print.", text(info, R.id.clothing_detail_expandable_description_content));
        assertEquals("Machine wash at 30 degrees. Do not bleach.", text(info, R.id.clothing_detail_expandable_cares_content_text));
        // The care section holds three images.
        assertEquals(3, group(info, R.id.clothing_detail_expandable_cares_content_images).getChildCount());

        // The pager goes on to the next product of the list it came from.
        ((ViewPager) detail.findViewById(R.id.clothing_detail_viewpager)).setCurrentItem(1);
        assertEquals("Linen shirt", text(detail, R.id.toolbar_title));
        AppRun.waitFor("the shirt's sizes", () -> sizeLabels(detail).equals(Arrays.asList("S", "M", "L", "SIZE GUIDE")));
    }

    @Test
    public void completeLookAndTotalLookGoToTheBag() throws Exception {
        ActivityClothingWithClothings detail = openFirstNewIn();
        final VerticalViewPager images = (VerticalViewPager) detail.findViewById(R.id.fragment_clothing_detail_viewpager);
        // The image pages may still be empty when the detail opens, so the test waits for the
        // adapter to fill.
        AppRun.waitFor("the images", () -> images.getAdapter() != null && images.getAdapter().getCount() > 0);
        // The last page of the vertical pager is the complete look, after the product's photos.
        images.setCurrentItem(images.getAdapter().getCount() - 1);
        final ViewGroup look = (ViewGroup) images.findViewById(R.id.item_clothing_complete_look_horizontalScrollView_layout);
        AppRun.waitFor("the look's other items", () -> look.getChildCount() > 0);
        // The look strip holds one view per other item of the look, three here.
        assertEquals(3, look.getChildCount());

        look.getChildAt(0).performClick();
        // The item opens as another product detail started from the first one, so it is taken from
        // detail.
        ActivityClothingWithClothings item = AppRun.next(detail, ActivityClothingWithClothings.class);
        assertEquals("Linen shirt", text(item, R.id.toolbar_title));
        AppRun.waitFor("the shirt's sizes", () -> sizeLabels(item).equals(Arrays.asList("S", "M", "L", "SIZE GUIDE")));

        // The look as a whole: its total, then Add fetches it without the hat that has no size left.
        images.findViewById(R.id.item_clothing_complete_look_textview_title).performClick();
        ActivityClothingWithTotalLook total = AppRun.next(detail, ActivityClothingWithTotalLook.class);
        assertEquals("Total look", text(total, R.id.toolbar_title));
        assertEquals("149,", text(total, R.id.layout_price_integer));
        total.findViewById(R.id.clothing_detail_button_add).performClick();
        // Add does not start the next screen at once, so the test polls until an intent is queued.
        AppRun.waitFor("the look's items", () -> shadowOf(total).peekNextStartedActivity() != null);
        ActivityAddTotalLook add = AppRun.next(total, ActivityAddTotalLook.class);
        ListView list = (ListView) add.findViewById(R.id.wishlist_listview_clothing);
        assertEquals(3, list.getAdapter().getCount());

        // Each row in its look colour: the dress in M, the shirt in L.
        Shopper.editOrConfirm(add);
        Shopper.pick(list, 0, "M");
        Shopper.pick(list, 1, "L");
        Shopper.editOrConfirm(add);

        // All start chosen; with the leather bag unticked, the dress and the shirt go to the bag.
        View bagRow = list.getAdapter().getView(2, null, list);
        assertEquals("Leather bag", ((TextView) bagRow.findViewById(R.id.item_wishlist_simple_text_view_clothing_name)).getText().toString());
        bagRow.findViewById(R.id.item_wishlist_simple_image_view_selected).performClick();
        // With one of the three rows unticked, the footer counts two items.
        assertEquals("2 items", text(add, R.id.totallook_alertselectsizeandcolor));
        add.findViewById(R.id.wishlist_button_add_to_bag).performClick();
        // Only the two ticked rows reach the bag, each with its chosen size.
        assertEquals("11001|99|21 11003|10|22", Shopper.bag());
        assertTrue(add.isFinishing());
    }

    @Test
    public void notifyMeChecksTheEmailAndSendsIt() throws Exception {
        ActivityClothingWithClothings detail = openFirstNewIn();
        // The size button opens the same size choice that Add does.
        detail.findViewById(R.id.clothing_detail_button_size).performClick();
        clickSize(detail, "XS NOTIFY ME");
        // Picking a NOTIFY ME size opens the availability notice instead of selecting the size.
        final ActivityAvailabilityNotice notice = AppRun.next(detail, ActivityAvailabilityNotice.class);
        assertEquals("Out of stock", text(notice, R.id.availability_notice_textview_title));

        EditText email = (EditText) notice.findViewById(R.id.availability_notice_edittext_email);
        View send = notice.findViewById(R.id.availability_notice_button_notice);
        send.performClick();
        // The empty and the malformed e-mail are refused on the spot with no wait. Only the valid
        // one goes to the backend, and its answer needs the wait below.
        assertEquals("Enter your e-mail address.", dialogMessage(notice));
        email.setText("ana@example");
        send.performClick();
        assertEquals("The e-mail address is not valid.", dialogMessage(notice));
        email.setText("ana@example.com");
        send.performClick();
        AppRun.waitFor("the answer", () -> shadowOf(notice).peekNextStartedActivity() != null);
        assertEquals("We will let you know.", dialogMessage(notice));
        // This is the first request the backend recorded, read by its keys as they stand. It
        // carries the typed e-mail and the XS row's product, colour and size.
        Map<String, String> sent = AppRun.backend().notifyRequests().get(0);
        assertEquals(Arrays.asList("ana@example.com", "11001", "99", "19"),
                Arrays.asList(sent.get("mail"), sent.get("producto"), sent.get("color"), sent.get("talla")));

        notice.findViewById(R.id.availability_notice_textview_legal_link).performClick();
        ActivityPrivacyPolicy privacy = AppRun.next(notice, ActivityPrivacyPolicy.class);
        // The privacy page URL is built on the backend base address taken from the
        // pelmebex.backend system property.
        assertEquals(System.getProperty("pelmebex.backend") + "/privacy/IN.html",
                shadowOf((WebView) privacy.findViewById(R.id.activity_webview_webview)).getLastLoadedUrl());
    }

    @Test
    public void sizeGuideOpensTheProductsGuidePage() throws Exception {
        ActivityClothingWithClothings detail = openFirstNewIn();
        detail.findViewById(R.id.clothing_detail_button_size).performClick();
        clickSize(detail, "SIZE GUIDE");
        ActivitySizeGuide guide = AppRun.next(detail, ActivitySizeGuide.class);
        // The whole URL is compared as one string, so the query parameters must appear in exactly
        // this order.
        assertEquals(System.getProperty("pelmebex.backend")
                        + "/guiaTallas/index.php?v=3&pais=002&idioma=IN&generoActivo=she&generos=she&familia=12",
                shadowOf((WebView) guide.findViewById(R.id.activity_webview_webview)).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheProductsNameAndLink() throws Exception {
        // Registering these packages as installed lets the share options for them find the apps on
        // the device.
        for (String app : new String[] {"com.facebook.katana", "com.twitter.android", "com.whatsapp"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(AppRun.app().getPackageManager()).installPackage(info);
        }
        ActivityClothingWithClothings detail = openFirstNewIn();
        detail.findViewById(R.id.clothing_detail_textview_more_info).performClick();
        final ActivityClothingDetail share = AppRun.next(detail, ActivityClothingDetail.class);
        share.findViewById(R.id.clothing_detail_expandable_share_header).performClick();
        // This is the link that every share option below must carry, built on the backend base
        // address.
        String link = System.getProperty("pelmebex.backend") + "/web/producto/11001";

        share.findViewById(R.id.clothing_detail_share_content_email).performClick();
        // The started intent wraps the e-mail intent in its EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Printed midi dress", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look at this: Printed midi dress " + link, email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        share.findViewById(R.id.clothing_detail_share_content_whatsapp).performClick();
        Intent whatsApp = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // WhatsApp gets a newline between the name and the link, where the e-mail text uses a
        // space.
        assertEquals("Look at this: Printed midi dress\n" + link, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.clothing_detail_share_content_intent).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The generic option starts a plain ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, chooser.getAction());
        assertEquals("Printed midi dress", chooser.getStringExtra(Intent.EXTRA_SUBJECT));

        // Twitter: the photo is downloaded and handed over through the FileProvider.
        share.findViewById(R.id.clothing_detail_share_content_twitter).performClick();
        // The photo is downloaded before the intent is started, so the test waits for it.
        AppRun.waitFor("the tweet", () -> shadowOf(share).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult tweet = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("Look at this: Printed midi dress " + link, tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri photo = tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pelmebex.activities.FILES-OUT", photo.getAuthority());
        // The image is stored under files/share, named after the URI's last segment, and must not
        // be empty.
        assertTrue(new File(share.getFilesDir(), "share/" + photo.getLastPathSegment()).length() > 0);
        // Feeding RESULT_OK back to the activity is what triggers the success message.
        shadowOf(share).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        assertEquals("Shared on Twitter.", dialogMessage(share));

        // Facebook: the share dialog, whose cancel is told.
        share.findViewById(R.id.clothing_detail_share_content_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(share).getNextStartedActivityForResult();
        // Facebook's intent wraps an inner one whose only text is the link.
        assertEquals(link, ((Intent) facebook.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(share).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result gives the failure message.
        assertEquals("It could not be shared on Facebook.", dialogMessage(share));
    }
}
