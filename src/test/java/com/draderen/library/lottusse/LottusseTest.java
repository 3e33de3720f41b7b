/*
 * Runs the Lottusse content library end to end against a BackendServer started on a free local
 * port, and points the library at it through the "pelmebex.backend" system property. Each test
 * re-initialises the shared Lottusse instance through init, which drops earlier listeners and
 * installs one that records every status as "name STATUS" in mEvents and keeps the final
 * LottusseUpdateResult. update then runs a synchronous content update and drains the main looper
 * before the assertions read those fields. The cases are newer content being downloaded and a
 * chosen site surviving a new init, locale-based site choice, falling back to bundled content with
 * the server stopped, and downloading a site the bundle lacks.
 */
package com.draderen.library.lottusse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The remote-content job run from a caller's side against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LottusseTest {

    /**
     * Started fresh for every test and stopped in tearDown; the last test replaces it with a
     * server that reads edited data.
     */
    private backend.BackendServer mServer;
    /**
     * Filled by the listener and cleared by update, so each update's events can be counted on
     * their own.
     */
    private final List<String> mEvents = new ArrayList<>();
    private LottusseUpdateResult mResult;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, which is why the property can only be set
        // after start, once port() is known.
        mServer = backend.BackendServer.start(0);
        System.setProperty("pelmebex.backend", "http://127.0.0.1:" + mServer.port());
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Cleared so the local address does not carry over into other tests run in the same JVM.
        System.clearProperty("pelmebex.backend");
    }

    private Lottusse init() {
        Lottusse lottusse = Lottusse.getInstance();
        // getInstance returns the same object on every call, so without this the listeners added
        // by earlier init calls in the same test would record each event again.
        lottusse.removeAllLottusseListener();
        lottusse.init(RuntimeEnvironment.getApplication(), "pelmebex", "shopapp", "1", LottusseEnvironment.LIVE,
                1700000000L, false, LottusseAssertBundleContent.ALL, LottusseAutoselectSite.NONE);
        lottusse.addLottusseListener(new LottusseListener() {
            // The global result gets the prefix "global" and each item gets its content name, so
            // mEvents reads like "[global UPDATED, gf_groupzone1 UPDATED, ...]".
            public void lottusseGlobalUpdateResult(LottusseUpdateStatus status) {
                mEvents.add("global " + status);
            }

            public void lottusseGlobalContentUpdateResult(LottusseUpdateStatus status, String name) {
                mEvents.add(name + " " + status);
            }

            public void lottusseSiteContentUpdateResult(LottusseUpdateStatus status, String name) {
                mEvents.add(name + " " + status);
            }

            // Only the last result is kept; if this callback never runs, mResult stays null and
            // the assertions that follow throw.
            public void lottusseUpdateFinished(LottusseUpdateResult result) {
                mResult = result;
            }
        });
        return lottusse;
    }

    private void update(Lottusse lottusse) {
        mEvents.clear();
        mResult = null;
        lottusse.updateLottusseContentsSynchronized();
        // Runs whatever the update posted to the main looper, so listener calls delivered there
        // have happened before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsNewerContentChoosesSiteAndKeepsIt() {
        Lottusse lottusse = init();
        // The lookup for France returns the Spanish site, because the served configuration has no
        // France; the last test adds it.
        LottusseSite spain = lottusse.findSiteForCountryCode("FR", "fr");
        assertEquals("ES", spain.getCountryCode());
        lottusse.selectSite(spain);

        update(lottusse);
        assertEquals(LottusseUpdateStatus.UPDATED, mResult.globalUpdateResult());
        assertEquals(LottusseUpdateStatus.UPDATED, mResult.globalContentUpdateResult("welcome.txt"));
        assertEquals(LottusseUpdateStatus.UPDATED, mResult.siteContentUpdateResult("stores"));
        // Five calls: the global result, the two global contents listed in the second update's
        // check, and two contents of the selected site.
        assertEquals(5, mEvents.size());
        // The getters below report downloaded values (2 geofences, the longer welcome text, 3
        // stores), whereas the bundle alone gives 1, "Welcome." and 1, as the server-down test
        // shows.
        lottusse.refreshAllContent();
        assertEquals(2, lottusse.getGlobalStructuredContent("gf_groupzone1").getJSONArray("geofences").length());
        assertEquals("Welcome to the shop.", lottusse.getGlobalBinaryContent("welcome.txt").getDataAsUTF8String());
        assertEquals(3, lottusse.getSelectedSiteStructuredContent("stores").getJSONArray("stores").length());

        LottusseSite britain = lottusse.findSiteForCountryCode("GB", "en");
        lottusse.selectSite(britain);
        update(lottusse);
        // The global part is unchanged since the first update, so only the newly selected British
        // site has content to fetch.
        assertEquals("[global NO_UPDATE_NEEDED, gf_groupzone1 NO_UPDATE_NEEDED, welcome.txt NO_UPDATE_NEEDED]",
                mEvents.subList(0, 3).toString());
        assertEquals(LottusseUpdateStatus.UPDATED, mResult.siteContentUpdateResult("translation"));
        // After the download, the British content must be loaded before its translation can be
        // read.
        assertTrue(lottusse.loadSiteContentForSite(britain));
        assertEquals("Welcome", lottusse.getSelectedSiteTranslation().getString("title"));

        // A new init on the same instance keeps Britain as the selected site; its stores list has
        // 2 entries, and a further update finds nothing newer.
        lottusse = init();
        assertEquals("en", lottusse.getSelectedSiteLanguageCode());
        assertEquals(2, lottusse.getSelectedSiteStructuredContent("stores").getJSONArray("stores").length());
        update(lottusse);
        assertEquals(LottusseUpdateStatus.NO_UPDATE_NEEDED, mResult.siteContentUpdateResult("stores"));
    }

    @Test
    public void autoselectPrefersTheCountryToTheLanguage() {
        Locale device = Locale.getDefault();
        // Spanish language in Britain: COUNTRY_THEN_LANGUAGE must pick GB by the country, not ES
        // by the language. The finally block restores the device locale for other tests.
        Locale.setDefault(new Locale("es", "GB"));
        try {
            // No listener and no update are used here: the site is chosen during init itself.
            Lottusse lottusse = Lottusse.getInstance();
            lottusse.init(RuntimeEnvironment.getApplication(), "pelmebex", "shopapp", "1", LottusseEnvironment.LIVE,
                    1700000000L, false, LottusseAssertBundleContent.ALL, LottusseAutoselectSite.COUNTRY_THEN_LANGUAGE);
            assertEquals("GB", lottusse.getSelectedSiteCountryCode());
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void usesTheBundleWhenTheServerIsDown() {
        // Stopped before init, so the timestamp download fails and every value read afterwards
        // comes from the bundle.
        mServer.stop();
        Lottusse lottusse = init();
        update(lottusse);
        assertEquals(LottusseUpdateStatus.TIMESTAMP_DOWNLOAD_ERROR, mResult.globalUpdateResult());
        assertEquals("Welcome.", lottusse.getGlobalBinaryContent("welcome.txt").getDataAsUTF8String());
        assertEquals(1, lottusse.getGlobalStructuredContent("gf_groupzone1").getJSONArray("geofences").length());
        assertTrue(lottusse.loadSiteContentForSite(lottusse.findSiteForCountryCode("ES", "es")));
        assertEquals(1, lottusse.getSelectedSiteStructuredContent("stores").getJSONArray("stores").length());
    }

    @Test
    public void aSiteOutsideTheBundleShowsItsOwnDownloadedContent() throws Exception {
        // the server adds France, whose stores have not changed since before the bundle was made
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // "files" maps each request path to the body the server returns for it.
        JsonObject files = data.getAsJsonObject("files");
        // France joins the site list with "stores" as its only site content.
        files.getAsJsonObject("/pelmebex/shopapp/1/globalconfig.json").getAsJsonArray("sites")
                .add(new JsonParser().parse("{\"cc\":\"FR\",\"cn\":\"France\",\"lc\":\"fr\",\"ln\":\"Fran\u00e7ais\",\"sc\":[\"stores\"],\"bc\":[]}"));
        // One body serves both files, which is why it carries both "stores" and "title"; its
        // timestamp is lower than the 1700000000 given to init.
        for (String name : new String[]{"stores", "translation"}) {
            files.add("/pelmebex/shopapp/1/FR/fr/" + name + ".json", new JsonParser().parse("{\"stores\":[201],\"title\":\"Bienvenue\"}"));
            files.add("/pelmebex/shopapp/1/FR/fr/" + name + "_timestamp.json", new JsonParser().parse("{\"timestamp\":1600000000}"));
        }
        // BackendServer.start takes the data as a file, so the edited JSON goes to a temporary
        // one.
        Path edited = Files.createTempFile("data", ".json");
        Files.write(edited, data.toString().getBytes(StandardCharsets.UTF_8));
        mServer.stop();
        // The new server takes a new port, so the property has to be set again.
        mServer = backend.BackendServer.start(0, edited);
        System.setProperty("pelmebex.backend", "http://127.0.0.1:" + mServer.port());

        Lottusse lottusse = init();
        update(lottusse);
        lottusse.refreshAllContent();
        // A one-element array lets the anonymous listener store the outcome; null means neither
        // callback has run yet.
        final String[] outcome = {null};
        lottusse.downloadContentForSite(lottusse.findSiteForCountryCode("FR", "fr"), true, new Lottusse.DownloadContentListener() {
            public void success() {
                outcome[0] = "success";
            }

            public void failure(LottusseException exception) {
                outcome[0] = exception.getMessage();
            }
        });
        // Polls for up to ten seconds in 50 ms steps, draining the looper each time; if no
        // callback arrives, outcome stays null and the next assertion fails.
        for (long end = System.currentTimeMillis() + 10000; outcome[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success", outcome[0]);
        // A successful download for France leaves France as the selected site, showing its own
        // [201] stores even though their timestamp is the older one.
        assertEquals("FR", lottusse.getSelectedSiteCountryCode());
        assertEquals("[201]", lottusse.getSelectedSiteStructuredContent("stores").getJSONArray("stores").toString());
    }
}
