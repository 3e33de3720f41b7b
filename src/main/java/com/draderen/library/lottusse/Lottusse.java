/*
 * Keeps versioned content files for an Android app in sync with a content server, per environment.
 * init stores settings, checks bundled assets in debuggable builds, loads the cached global config
 * and its content, and picks and loads a site. Updates compare each file's server timestamp with
 * the one saved for the local copy, download newer files into files/lottusse, and post each result
 * and a final summary to listeners on the main thread. Reads use the documents copy unless the
 * bundle is newer and holds the file, and site files fall back to the default site's file.
 */
package com.draderen.library.lottusse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import junit.framework.Assert;

import org.json.JSONObject;

/**
 * Methods read the context, names and environment stored by init, so init must run before them;
 * most also need global, which loadCachedContent sets only when a global file can be read.
 */
public class Lottusse {

    /**
     * Outcome callbacks for downloadContentForSite; with a non-null listener each run posts
     * exactly one of success or failure to the main thread.
     */
    public interface DownloadContentListener {
        public void success();

        public void failure(LottusseException exception);
    }

    /**
     * Runs background work on a cached thread pool, which starts threads as needed and reuses idle
     * ones, so several update or download tasks can run at the same time.
     */
    static class BackgroundExecutor {
        private static Executor executor = Executors.newCachedThreadPool();

        public static void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    public static final String LOTTUSSE_VERSION = "1.0";
    private static final String logTag = Lottusse.class.getName();

    private static Lottusse instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves this as the only way to get one.
     */
    public static Lottusse getInstance() {
        if (instance == null) {
            instance = new Lottusse();
        }
        return instance;
    }

    /**
     * Set by init and used for preferences, the files directory and assets, so it must be set
     * before any file, asset or preference access.
     */
    private Context context = null;

    /**
     * clientName, appName and contentVersion form the path segments of every content URL and the
     * middle of every local file name, and key the saved country and language.
     */
    private String clientName = null;

    private String appName = null;

    private String contentVersion = null;

    /**
     * Chooses the server host in getBaseUrl and the DEV_ or UAT_ file name prefix; LIVE uses no
     * prefix.
     */
    private LottusseEnvironment environment = LottusseEnvironment.LIVE;

    /**
     * Timestamp of the content shipped in assets; a local file whose saved timestamp is lower is
     * replaced from assets when the asset exists, and every file copied from assets is stamped
     * with this value.
     */
    private long bundleContentsTimestamp = 0;

    /**
     * When true, updates return at once and each read goes to the assets first.
     */
    private boolean alwaysLoadFromBundle = false;

    /**
     * Decides which bundled files assertBundleContent checks; init forces ALL when loading only
     * from the bundle.
     */
    private LottusseAssertBundleContent assertBundleContent = LottusseAssertBundleContent.ALL;

    /**
     * Fallback rule used by findSiteForCountryCode and selectInitialSite when no site matches both
     * country and language.
     */
    private LottusseAutoselectSite autoselectSite = LottusseAutoselectSite.NONE;

    /**
     * Switches getBaseUrl to the staging hosts; it is read each time a URL is built, so a change
     * affects the next request.
     */
    private boolean stagingEnabled = false;

    /**
     * Notified on the main thread through mainHandler; addLottusseListener keeps entries unique.
     */
    private List<LottusseListener> listeners = new ArrayList<LottusseListener>();

    /**
     * True once a site's content has been read into memory; selectSite clears it on a locale
     * change so the next non-forced load reads the new site.
     */
    private boolean siteContentLoaded = false;

    // Important objects
    private LottusseGlobal global = null;

    /**
     * The site whose content the getSelectedSite accessors return; syncUpdateLottusseContents
     * refreshes its files, so it must be non-null by then.
     */
    private LottusseSite selectedSite = null;

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread in the order they were
     * posted; all listener callbacks go through it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // --- Constructor
    private Lottusse() {
    }

    // --- Methods
    public void setStagingEnabled(boolean flag) {
        stagingEnabled = flag;
    }

    public boolean isStagingEnabled() {
        return stagingEnabled;
    }

    /**
     * With staging on this yields "1.0 Staging", otherwise "1.0".
     */
    public String getLottusseVersion() {
        return stagingEnabled ? LOTTUSSE_VERSION + " Staging" : LOTTUSSE_VERSION;
    }

    /**
     * Reconfigures the singleton and reloads from storage; calling it again replaces all settings
     * and discards the in-memory global and site before refreshAllContent rebuilds them.
     * Everything runs on the calling thread, including asset assertions and file reads.
     */
    public void init(Context context,
                     String clientName,
                     String appName,
                     String contentVersion,
                     LottusseEnvironment environment,
                     long bundleContentsTimestamp,
                     boolean alwaysLoadFromBundle,
                     LottusseAssertBundleContent assertBundleContentMode,
                     LottusseAutoselectSite autoselectSite) {
        Log.i(logTag, "Initializing Lottusse instance...");

        // When always loading from bundle, assert all bundle content
        if (alwaysLoadFromBundle) {
            // Bundle-only mode reads every file from assets, so checking only the reference site
            // would leave other sites' files unchecked.
            assertBundleContentMode = LottusseAssertBundleContent.ALL;
        }

        // Setup vars
        this.context = context;

        this.clientName = clientName;
        this.appName = appName;
        this.contentVersion = contentVersion;

        this.environment = environment;

        this.bundleContentsTimestamp = bundleContentsTimestamp;
        this.alwaysLoadFromBundle = alwaysLoadFromBundle;
        this.autoselectSite = autoselectSite;

        // Nullify important stuff
        global = null;
        // Cleared so a failed load leaves null instead of objects from the previous configuration;
        // loadCachedContent leaves global null when no global file is readable.
        selectedSite = null;

        this.assertBundleContent = assertBundleContentMode;

        // In debuggable builds, check bundled data is complete
        assertBundleContent(this.environment, this.assertBundleContent);

        // Refresh Content (load cached data)
        refreshAllContent();
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per event.
     */
    public void addLottusseListener(LottusseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeLottusseListener(LottusseListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeAllLottusseListener() {
        listeners.clear();
    }

    /**
     * Updates global and site content. The update is executed in another thread
     * and when it finishes the LottusseListener is called (on the UI thread)
     * indicating the update finished.
     * When an individual file is updated/downloaded, the LottusseListener is
     * also called (on the UI thread) and the new contents can be loaded.
     */
    public void updateLottusseContents() {
        // In bundle-only mode nothing is fetched and no listener is called.
        if (alwaysLoadFromBundle) {
            return;
        }

        // Start new thread to do the update, delegating notification to
        // lottusseUpdateFinished to the UI thread
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncUpdateLottusseContents();
            }
        });
    }

    /**
     * Runs the same update on the calling thread and returns once all listener Runnables are
     * posted, not once they have run; network access on Android's main thread throws
     * NetworkOnMainThreadException, so call it from a worker thread.
     */
    public void updateLottusseContentsSynchronized() {
        if (alwaysLoadFromBundle) {
            return;
        }

        // Do actual work in this thread
        syncUpdateLottusseContents();
    }

    /**
     * Checks the global config's server timestamp and downloads the file only when it is newer
     * than the saved one. Every failure is logged and turned into a status rather than thrown; the
     * saved timestamp changes only when writeFile succeeds, so a failed step is retried on the
     * next sync.
     */
    LottusseUpdateStatus updateGlobal() {
        // Get data & timestamps
        byte[] globalData = null;
        JSONObject timestamps = null;
        try {
            timestamps = fetchJson(getGlobalTimestampUrl());
        } catch (LottusseException le) {
            Log.e(logTag, "Error syncing Global Config", le);
        }

        if (timestamps != null) {
            // --- Global Config
            // Compare timestamps
            long onlineGlobalTimestamp = timestamps.optLong("timestamp");
            // optLong yields 0 when the key is missing or not a number, so such a response never
            // triggers a download over a saved timestamp of 0 or more.
            long currentGlobalTimestamp = LottusseSavedPreferences.getFileTimestamp(
                    context,
                    getGlobalFileName(environment));

            // Only a strictly older local copy is downloaded: saved 100 and online 120 downloads,
            // while equal values give NO_UPDATE_NEEDED.
            if (currentGlobalTimestamp < onlineGlobalTimestamp) {
                // Needs update, download
                try {
                    // A download failure is only logged; globalData stays null and the
                    // CONTENT_DOWNLOAD_ERROR branch below handles it.
                    globalData = downloadBytes(getGlobalConfigUrl());
                } catch (LottusseException le) {
                    Log.e(logTag, "Error syncing Global Config", le);
                }

                // writeFile overwrites the local copy and then records onlineGlobalTimestamp, so
                // the next comparison sees the file as current; an empty body makes writeFile
                // return false, giving WRITE_FILE_ERROR.
                if (globalData != null) {
                    // Persist data
                    boolean saved = writeFile(getGlobalFileName(environment),
                            globalData,
                            true,
                            onlineGlobalTimestamp);
                    if (saved) {
                        // File was updated with new contents
                        return LottusseUpdateStatus.UPDATED;
                    } else {
                        // File could not be updated with new contents
                        return LottusseUpdateStatus.WRITE_FILE_ERROR;
                    }
                } else {
                    // Unable to download contents
                    return LottusseUpdateStatus.CONTENT_DOWNLOAD_ERROR;
                }
            } else {
                // No need to download content, versions match
                return LottusseUpdateStatus.NO_UPDATE_NEEDED;
            }
        } else {
            // Unable to download timestamps
            return LottusseUpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
        }
    }

    /**
     * Same flow as updateGlobal for one global structured content file: the timestamp comes from
     * <name>_timestamp.json, the data from <name>.json, and the local file is the
     * environment-prefixed content file name.
     */
    LottusseUpdateStatus updateStructuredContent(String name) {
        // Get data & timestamps
        byte[] structuredContentData = null;
        JSONObject timestamps = null;
        try {
            timestamps = fetchJson(getContentTimestampUrl(name));
        } catch (LottusseException le) {
            Log.e(logTag, "Error syncing Global Content: " + name, le);
        }

        if (timestamps != null) {
            // --- Structured Content
            // Compare timestamps
            long onlineTimestamp = timestamps.optLong("timestamp");
            long currentTimestamp = LottusseSavedPreferences.getFileTimestamp(
                    context,
                    getContentFileName(name, environment));

            if (currentTimestamp < onlineTimestamp) {
                // Needs update, download
                try {
                    structuredContentData = downloadBytes(getContentUrl(name));
                } catch (LottusseException le) {
                    Log.e(logTag, "Error syncing Global Config", le);
                }

                if (structuredContentData != null) {
                    // Persist data
                    boolean saved = writeFile(getContentFileName(name, environment),
                            structuredContentData,
                            true,
                            onlineTimestamp);
                    if (saved) {
                        // File was updated with new contents
                        return LottusseUpdateStatus.UPDATED;
                    } else {
                        // File could not be updated with new contents
                        return LottusseUpdateStatus.WRITE_FILE_ERROR;
                    }
                } else {
                    // Unable to download contents
                    return LottusseUpdateStatus.CONTENT_DOWNLOAD_ERROR;
                }
            } else {
                // No need to download content, versions match
                return LottusseUpdateStatus.NO_UPDATE_NEEDED;
            }
        } else {
            // Unable to download timestamps
            return LottusseUpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
        }
    }

    /**
     * Same as updateStructuredContent except the download URL is the bare content name with no
     * .json suffix; the timestamp URL and local file name are built the same way.
     */
    LottusseUpdateStatus updateBinaryContent(String name) {
        // Get data & timestamps
        byte[] binaryContentData = null;
        JSONObject timestamps = null;
        try {
            timestamps = fetchJson(getContentTimestampUrl(name));
        } catch (LottusseException le) {
            Log.e(logTag, "Error syncing Global Content: " + name, le);
        }

        if (timestamps != null) {
            // --- Binary Content
            // Compare timestamps
            long onlineTimestamp = timestamps.optLong("timestamp");
            long currentTimestamp = LottusseSavedPreferences.getFileTimestamp(
                    context,
                    getContentFileName(name, environment));

            if (currentTimestamp < onlineTimestamp) {
                // Needs update, download
                try {
                    binaryContentData = downloadBytes(getBinaryContentUrl(name));
                } catch (LottusseException le) {
                    Log.e(logTag, "Error syncing Global Config", le);
                }

                if (binaryContentData != null) {
                    // Persist data
                    boolean saved = writeFile(getContentFileName(name, environment),
                            binaryContentData,
                            true,
                            onlineTimestamp);
                    if (saved) {
                        // File was updated with new contents
                        return LottusseUpdateStatus.UPDATED;
                    } else {
                        // File could not be updated with new contents
                        return LottusseUpdateStatus.WRITE_FILE_ERROR;
                    }
                } else {
                    // Unable to download contents
                    return LottusseUpdateStatus.CONTENT_DOWNLOAD_ERROR;
                }
            } else {
                // No need to download content, versions match
                return LottusseUpdateStatus.NO_UPDATE_NEEDED;
            }
        } else {
            // Unable to download timestamps
            return LottusseUpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
        }
    }

    /**
     * Site variant: the URLs and the local file name add country and language, so each site keeps
     * its own copy and timestamp; for name "menu", country "ES" and language "es" the timestamp
     * URL ends in /ES/es/menu_timestamp.json.
     */
    LottusseUpdateStatus updateSiteStructuredContent(String name, String country, String language) {
        // Get data & timestamps
        byte[] structuredContentData = null;
        JSONObject timestamps = null;
        try {
            timestamps = fetchJson(getSiteContentTimestampUrl(name, country, language));
        } catch (LottusseException le) {
            Log.e(logTag, "Error syncing Site Content: " + name, le);
        }

        if (timestamps != null) {
            // --- Site Config
            // Compare timestamps
            long onlineTimestamp = timestamps.optLong("timestamp");
            long currentTimestamp = LottusseSavedPreferences.getFileTimestamp(
                    context,
                    getSiteContentFileName(name, country, language, environment));

            if (currentTimestamp < onlineTimestamp) {
                // Needs update, download
                try {
                    structuredContentData = downloadBytes(getSiteContentUrl(name, country, language));
                } catch (LottusseException le) {
                    Log.e(logTag, "Error syncing Site Config", le);
                }

                if (structuredContentData != null) {
                    // Persist data
                    boolean saved = writeFile(getSiteContentFileName(name, country, language,
                                    environment),
                            structuredContentData,
                            true,
                            onlineTimestamp);
                    if (saved) {
                        // File was updated with new contents
                        return LottusseUpdateStatus.UPDATED;
                    } else {
                        // File could not be updated with new contents
                        return LottusseUpdateStatus.WRITE_FILE_ERROR;
                    }
                } else {
                    // Unable to download contents
                    return LottusseUpdateStatus.CONTENT_DOWNLOAD_ERROR;
                }
            } else {
                // No need to download content, versions match
                return LottusseUpdateStatus.NO_UPDATE_NEEDED;
            }
        } else {
            // Unable to download timestamps
            return LottusseUpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
        }
    }

    /**
     * Binary site variant; identical to updateSiteStructuredContent except the download URL ends
     * in the bare content name.
     */
    LottusseUpdateStatus updateSiteBinaryContent(String name, String country, String language) {
        // Get data & timestamps
        byte[] binaryContentData = null;
        JSONObject timestamps = null;
        try {
            timestamps = fetchJson(getSiteContentTimestampUrl(name, country, language));
        } catch (LottusseException le) {
            Log.e(logTag, "Error syncing Site Content: " + name, le);
        }

        if (timestamps != null) {
            // --- Site Config
            // Compare timestamps
            long onlineTimestamp = timestamps.optLong("timestamp");
            long currentTimestamp = LottusseSavedPreferences.getFileTimestamp(
                    context,
                    getSiteContentFileName(name, country, language, environment));

            if (currentTimestamp < onlineTimestamp) {
                // Needs update, download
                try {
                    binaryContentData = downloadBytes(getSiteBinaryContentUrl(name, country,
                            language));
                } catch (LottusseException le) {
                    Log.e(logTag, "Error syncing Site Config", le);
                }

                if (binaryContentData != null) {
                    // Persist data
                    boolean saved = writeFile(getSiteContentFileName(name, country, language,
                                    environment),
                            binaryContentData,
                            true,
                            onlineTimestamp);
                    if (saved) {
                        // File was updated with new contents
                        return LottusseUpdateStatus.UPDATED;
                    } else {
                        // File could not be updated with new contents
                        return LottusseUpdateStatus.WRITE_FILE_ERROR;
                    }
                } else {
                    // Unable to download contents
                    return LottusseUpdateStatus.CONTENT_DOWNLOAD_ERROR;
                }
            } else {
                // No need to download content, versions match
                return LottusseUpdateStatus.NO_UPDATE_NEEDED;
            }
        } else {
            // Unable to download timestamps
            return LottusseUpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
        }
    }

    /**
     * Updates in a fixed order, global config, global structured, global binary, site structured,
     * site binary, posting each status to listeners as it completes and lottusseUpdateFinished
     * with the collected result last. Content names come from the global and selected site objects
     * already in memory, so a newly downloaded global config does not change the list until it is
     * loaded again; both objects must be non-null.
     */
    public void syncUpdateLottusseContents() {
        // Updating results
        final LottusseUpdateResult result = new LottusseUpdateResult();

        // Update global
        final LottusseUpdateStatus globalStatus = updateGlobal();
        result.setGlobalUpdateResult(globalStatus);

        // Posted right away so listeners can react to the global result while content downloads
        // continue on this thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<LottusseListener> iterator = listeners.iterator(); iterator
                        .hasNext(); ) {
                    LottusseListener listener = iterator.next();
                    listener.lottusseGlobalUpdateResult(globalStatus);
                }
            }
        });

        // Parse global contents
        // Structured content
        for (final String contentName : global.getStructuredContentNames()) {
            // Each status is also recorded in result so the final callback sees every outcome, not
            // only the ones posted one by one.
            LottusseUpdateStatus status = updateStructuredContent(contentName);
            result.setGlobalContentUpdateResult(contentName, status);

            // Copied to a final local so the anonymous Runnable can capture it; each posted
            // Runnable holds its own status and name.
            final LottusseUpdateStatus contentStatus = status;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<LottusseListener> iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        LottusseListener listener = iterator.next();
                        listener.lottusseGlobalContentUpdateResult(contentStatus, contentName);
                    }
                }
            });
        }

        // Binary content
        for (final String contentName : global.getBinaryContentNames()) {
            LottusseUpdateStatus status = updateBinaryContent(contentName);
            result.setGlobalContentUpdateResult(contentName, status);

            final LottusseUpdateStatus contentStatus = status;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<LottusseListener> iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        LottusseListener listener = iterator.next();
                        listener.lottusseGlobalContentUpdateResult(contentStatus, contentName);
                    }
                }
            });
        }

        // Parse site contents
        // Structured content
        for (final String contentName : selectedSite.getStructuredContentNames()) {
            // The selected site's country and language pick both the download path and the local
            // file name, so only that site's files are refreshed here; other sites go through
            // downloadContentForSite.
            LottusseUpdateStatus status = updateSiteStructuredContent(contentName,
                    selectedSite.getCountryCode(),
                    selectedSite.getLanguageCode());
            result.setSiteContentUpdateResult(contentName, status);

            final LottusseUpdateStatus contentStatus = status;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<LottusseListener> iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        LottusseListener listener = iterator.next();
                        listener.lottusseSiteContentUpdateResult(contentStatus, contentName);
                    }
                }
            });
        }

        // Binary content
        for (final String contentName : selectedSite.getBinaryContentNames()) {
            LottusseUpdateStatus status = updateSiteBinaryContent(contentName,
                    selectedSite.getCountryCode(),
                    selectedSite.getLanguageCode());
            result.setSiteContentUpdateResult(contentName, status);

            final LottusseUpdateStatus contentStatus = status;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<LottusseListener> iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        LottusseListener listener = iterator.next();
                        listener.lottusseSiteContentUpdateResult(contentStatus, contentName);
                    }
                }
            });
        }

        // Posted after all per-file Runnables, and since the handler runs posts in order,
        // lottusseUpdateFinished arrives after every individual result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<LottusseListener> iterator = listeners.iterator(); iterator
                        .hasNext(); ) {
                    LottusseListener listener = iterator.next();
                    listener.lottusseUpdateFinished(result);
                }
            }
        });
    }

    /**
     * Downloads each structured then binary file of the given site on a background thread, stops
     * at the first file whose status LottusseUtils.isUpToDate rejects, and optionally loads the
     * site into memory, which also makes it the selected site and saves its locale. Results reach
     * the listener on the main thread; a null listener gets no callback.
     */
    public void downloadContentForSite(final LottusseSite site,
                                       final boolean loadContentWhenFinished,
                                       final DownloadContentListener listener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parse site contents
                    // Structured content
                    for (final String contentName : site.getStructuredContentNames()) {
                        final LottusseUpdateStatus status = updateSiteStructuredContent(contentName,
                                site.getCountryCode(),
                                site.getLanguageCode());

                        // Returning here skips the remaining files and the load, so earlier files
                        // may already be updated on disk while later ones are not.
                        if (!LottusseUtils.isUpToDate(status)) {
                            if (listener != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.failure(new LottusseException(
                                                LottusseException.ERROR_DOWNLOADING_CONTENT,
                                                "Error downloading/updating site content named "
                                                        + "\"" + contentName + "\" for country "
                                                        + site.getCountryCode() + " and language "
                                                        + site.getLanguageCode() +
                                                        " with LottusseUpdateStatus "
                                                        + status.getName()));
                                    }
                                });
                            }
                            return;
                        }
                    }

                    // Binary content
                    for (final String contentName : site.getBinaryContentNames()) {
                        final LottusseUpdateStatus status = updateSiteBinaryContent(contentName,
                                site.getCountryCode(),
                                site.getLanguageCode());
                        if (!LottusseUtils.isUpToDate(status)) {
                            if (listener != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.failure(new LottusseException(
                                                LottusseException.ERROR_DOWNLOADING_CONTENT,
                                                "Error downloading/updating site content named " +
                                                        "\"" + contentName + "\" for country " +
                                                        site.getCountryCode() + " and language " +
                                                        site.getLanguageCode() +
                                                        " with LottusseUpdateStatus " +
                                                        status.getName()));
                                    }
                                });
                            }
                            return;
                        }
                    }

                    if (loadContentWhenFinished) {
                        try {
                            // The forced load runs on this background thread and replaces
                            // selectedSite and the saved country and language; a file that cannot
                            // be read throws and is reported as that exception.
                            loadSiteContentForSite(site, true);
                        } catch (final LottusseException le) {
                            if (listener != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.failure(le);
                                    }
                                });
                            }
                            return;
                        }
                    }

                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.success();
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Catches anything else, such as a NullPointerException from site or global,
                    // and reports it as ERROR_GENERIC_EXCEPTION with the cause attached.
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.failure(new LottusseException(
                                        LottusseException.ERROR_GENERIC_EXCEPTION,
                                        "Error downloading content", e));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns the first site matching both codes, else the first match under the autoselect rule,
     * else the default site; matching uses String.equals, so codes are case-sensitive. Example
     * with COUNTRY_THEN_LANGUAGE and request ("FR", "de"): no exact match, so a site with country
     * "FR" wins over one with language "de". Which site counts as first follows the iteration
     * order of the Set from getSites.
     */
    public LottusseSite findSiteForCountryCode(String countryCode, String languageCode) {
        // Attempt to find exact match
        Set<LottusseSite> sites = global.getSites();
        for (LottusseSite site : sites) {
            if (site.getCountryCode().equals(countryCode)
                    && site.getLanguageCode().equals(languageCode)) {
                return site;
            }
        }

        // Apply autoselect algorithms
        switch (autoselectSite) {
            // Each case returns from inside its loop, so break is reached only when nothing
            // matched, leading to the default site.
            case COUNTRY: {
                for (LottusseSite site : sites) {
                    if (site.getCountryCode().equals(countryCode)) {
                        return site;
                    }
                }
            }

            break;
            case LANGUAGE: {
                for (LottusseSite site : sites) {
                    if (site.getLanguageCode().equals(languageCode)) {
                        return site;
                    }
                }
            }

            break;
            case COUNTRY_THEN_LANGUAGE: {
                for (LottusseSite site : sites) {
                    if (site.getCountryCode().equals(countryCode)) {
                        return site;
                    }
                }

                for (LottusseSite site : sites) {
                    if (site.getLanguageCode().equals(languageCode)) {
                        return site;
                    }
                }
            }

            break;
            case LANGUAGE_THEN_COUNTRY: {
                for (LottusseSite site : sites) {
                    if (site.getLanguageCode().equals(languageCode)) {
                        return site;
                    }
                }

                for (LottusseSite site : sites) {
                    if (site.getCountryCode().equals(countryCode)) {
                        return site;
                    }
                }
            }

            break;
            // NONE and any other value skip autoselect and go straight to the default site.
            case NONE:
            default:
        }

        // Site not found and autoselect did not find a suitable replacement,
        // return default site
        return global.getDefaultSite();
    }

    /**
     * Loads cached content from storage, selects initial site and loads
     * selected site's contents
     *
     * @return <code>true</code> if updated contents were loaded successfully,
     * <code>false</code> otherwise
     */
    public boolean refreshAllContent() {
        Log.i(logTag, "Refreshing all content...");

        // When refreshing everything, load cached contents into memory and
        // make sure and initial site is selected
        loadCachedContent();
        // Needs global from loadCachedContent; selection uses the saved country and language, or
        // the device locale when either is not saved.
        selectInitialSite();

        // Afterwards, load the selected site's content
        return refreshSelectedSiteContent();
    }

    /**
     * Loads selected site's content from storage
     *
     * @return <code>true</code> if updated contents were loaded successfully,
     * <code>false</code> otherwise
     */
    public boolean refreshSelectedSiteContent() {
        // Forces a reread even if this site was loaded before, and turns an unreadable file into
        // false with a log entry instead of an exception.
        boolean result = true;
        try {
            result = loadSiteContentForSite(selectedSite, true);
        } catch (LottusseException e) {
            result = false;
            Log.e(logTag, "Error refreshing selected site's content", e);
        }

        return result;
    }

    /**
     * Loads the specified site's contents from storage.
     *
     * @param site The site object for which the content should be loaded.
     * @return <code>true</code> if updated contents were loaded successfully,
     * <code>false</code> otherwise
     */
    public boolean loadSiteContentForSite(LottusseSite site) {
        // Non-forced load: when content is already loaded and the saved country and language equal
        // the site's, nothing is read and true is returned.
        boolean result = true;
        try {
            result = loadSiteContentForSite(site, false);
        } catch (LottusseException e) {
            result = false;
            Log.e(logTag, "Error refreshing selected site's content", e);
        }

        return result;
    }

    /**
     * Loads a site's content from storage into memory and clears any other sites
     * that might have been previously loaded
     *
     * @param site        The site object for which the content should be loaded
     * @param forceUpdate Load the content even if it was already loaded for this site
     * @return <code>true</code> if updated contents were loaded successfully,
     * <code>false</code> otherwise
     */
    public boolean loadSiteContentForSite(LottusseSite site, boolean forceUpdate)
            throws LottusseException {
        // Compares the site with the saved country and language in preferences rather than with
        // selectedSite; selectSite writes those preferences first, which is why it clears
        // siteContentLoaded so this check still loads the new site. result becomes false only
        // through readSiteContent, which throws instead when a file is unreadable.
        boolean result = true;

        // Only load site if forced, not loaded yet or countryCode/languageCode differ
        String currentCountryCode = LottusseSavedPreferences.getCountry(context,
                clientName,
                appName,
                contentVersion);
        String currentLanguageCode = LottusseSavedPreferences.getLanguage(context,
                clientName,
                appName,
                contentVersion);

        // Example: saved ES/es, content loaded, site ES/ca, not forced: the language differs, so
        // the site's files are read.
        if (forceUpdate ||
                !siteContentLoaded ||
                !site.getCountryCode().equals(currentCountryCode) ||
                !site.getLanguageCode().equals(currentLanguageCode)) {
            result = readSiteContent(site);

            if (result) {
                // Runs only after every file parsed, so a throw leaves selectedSite, the loaded
                // flag and the saved locale unchanged.
                clearOtherSiteContent(site);

                siteContentLoaded = true;
                // Make sure site gets saved immediately to prevent issues with
                // refresh if selectSite is not called afterwards
                LottusseSavedPreferences.setCountry(context,
                        clientName,
                        appName,
                        contentVersion,
                        site.getCountryCode());
                LottusseSavedPreferences.setLanguage(context,
                        clientName,
                        appName,
                        contentVersion,
                        site.getLanguageCode());
                selectedSite = site;
            }
        }

        return result;
    }

    /**
     * Sets specified site as the current one and persists the decision
     *
     * @param site The site object that should be set as the current one
     */
    public void selectSite(LottusseSite site) {
        // Change content loaded flag if the site that is different to the one
        // previously selected
        if (selectedSite == null ||
                !site.getCountryCode().equals(selectedSite.getCountryCode()) ||
                !site.getLanguageCode().equals(selectedSite.getLanguageCode())) {
            // No content is read here; a later loadSiteContentForSite(site) sees the cleared flag
            // and loads it.
            siteContentLoaded = false;
        }

        // Change site and save options
        LottusseSavedPreferences.setCountry(context,
                clientName,
                appName,
                contentVersion,
                site.getCountryCode());
        LottusseSavedPreferences.setLanguage(context,
                clientName,
                appName,
                contentVersion,
                site.getLanguageCode());
        // Assigned even when the site's content is not loaded yet; the getSelectedSite accessors
        // return whatever the site object holds at that moment.
        selectedSite = site;
    }

    /**
     * Loads a site's content from storage into memory
     *
     * @param site The site object for which the content should be loaded
     * @return <code>true</code> if updated contents were loaded successfully,
     * <code>false</code> otherwise
     */
    boolean readSiteContent(LottusseSite site) throws LottusseException {
        // Parse site contents
        // Structured content
        for (String contentName : site.getStructuredContentNames()) {
            // Try to read site data, if missing use global site data (default
            // site), if also missing fail
            byte[] data = readFileWithFallback(getSiteContentFileName(contentName,
                            site.getCountryCode(),
                            site.getLanguageCode(),
                            environment),
                    getSiteContentFileName(contentName,
                            global.getDefaultSite().getCountryCode(),
                            global.getDefaultSite().getLanguageCode(),
                            environment));

            // Each name tries this site's file and then the default site's file of the same name,
            // both through readFileWithFallback; for site ES/es with default US/en on LIVE that is
            // "shop_app_3_ES_es_menu" and then "shop_app_3_US_en_menu".
            if (data != null) {
                site.setStructuredContent(
                        contentName,
                        LottusseStructuredContent.parseStructuredContentData(data));
            } else {
                // One unreadable file aborts the whole read, leaving the names already parsed set
                // on the site.
                throw new LottusseException(
                        LottusseException.ERROR_READING_FILE_CONTENT,
                        "Error reading file for content named " +
                                "\"" + contentName + "\" for country " +
                                site.getCountryCode() + " and language " +
                                site.getLanguageCode());
            }
        }

        // Binary content
        for (String contentName : site.getBinaryContentNames()) {
            // Try to read site data, if missing use global site data (default
            // site), if also missing fail
            byte[] data = readFileWithFallback(getSiteContentFileName(contentName,
                            site.getCountryCode(),
                            site.getLanguageCode(),
                            environment),
                    getSiteContentFileName(contentName,
                            global.getDefaultSite().getCountryCode(),
                            global.getDefaultSite().getLanguageCode(),
                            environment));

            if (data != null) {
                site.setBinaryContent(contentName, LottusseBinaryContent.parseBinaryContentData
                        (data));
            } else {
                throw new LottusseException(LottusseException.ERROR_READING_FILE_CONTENT,
                        "Error reading file for content named " +
                                "\"" + contentName + "\" for country " +
                                site.getCountryCode() + " and language " +
                                site.getLanguageCode());
            }
        }

        // Reaching here means every file was found, so this method never returns false; failures
        // surface only as exceptions.
        return true;
    }

    /**
     * Removes any content previously set in sites other than the one specified
     * from memory
     */
    void clearOtherSiteContent(LottusseSite site) {
        // Frees in-memory content of other sites by setting each known name to null. A site is
        // cleared only when both its country and its language differ from the given site: with
        // ES/es loaded, FR/fr is cleared while ES/ca and MX/es keep their content.
        Set<LottusseSite> sites = global.getSites();
        for (LottusseSite siteToClear : sites) {
            if (!siteToClear.getCountryCode().equals(site.getCountryCode())
                    && !siteToClear.getLanguageCode().equals(site.getLanguageCode())) {
                // Remove all previously set structured content
                for (String contentName : siteToClear.getStructuredContentNames()) {
                    siteToClear.setStructuredContent(contentName, null);
                }

                // Remove all previously set binary content
                for (String contentName : siteToClear.getBinaryContentNames()) {
                    siteToClear.setBinaryContent(contentName, null);
                }
            }
        }
    }

    /**
     * @return The deviceLanguageCode, default to <code>""</code>
     */
    public String getDeviceLanguageCode(Context context) {
        // Ignores the context parameter and reads the JVM default locale.
        String languageCode = Locale.getDefault().getLanguage();
        if (languageCode != null) {
            // Codes longer than two characters are cut to two: "fil" becomes "fi".
            if (languageCode.length() > 2) {
                languageCode = languageCode.substring(0, 2);
            }
        } else {
            languageCode = "";
        }

        return languageCode;
    }

    /**
     * @return The deviceCountryCode, default to <code>""</code>
     */
    public String getDeviceCountryCode(Context context) {
        String countryCode = Locale.getDefault().getCountry();
        if (countryCode != null) {
            // Same rule for the region: a numeric region such as "419" becomes "41".
            if (countryCode.length() > 2) {
                countryCode = countryCode.substring(0, 2);
            }
        } else {
            countryCode = "";
        }

        return countryCode;
    }

    /**
     * @return Loaded Global object
     */
    public LottusseGlobal getGlobal() {
        return global;
    }

    /**
     * @return Current content version
     */
    public String getCurrentVersion() {
        return contentVersion;
    }

    /**
     * @return Latest available version
     */
    public String getLatestAvailableVersion() {
        return global.getLatestAvailableVersion();
    }

    /**
     * Structured Content
     */
    public LottusseStructuredContent getGlobalStructuredContent(String name) {
        return global.getStructuredContent(name);
    }

    /**
     * Binary Content
     */
    public LottusseBinaryContent getGlobalBinaryContent(String name) {
        return global.getBinaryContent(name);
    }

    public LottusseSite getDefaultSite() {
        return global.getDefaultSite();
    }

    public LottusseSite getSelectedSite() {
        return selectedSite;
    }

    /**
     * Site
     */
    public LottusseStructuredContent getSelectedSiteTranslation() {
        // These accessors return null before any site is selected instead of throwing.
        return selectedSite == null ? null : selectedSite.getTranslation();
    }

    public LottusseStructuredContent getSelectedSiteStructuredContent(String name) {
        return selectedSite == null ? null : selectedSite.getStructuredContent(name);
    }

    public LottusseBinaryContent getSelectedSiteBinaryContent(String name) {
        return selectedSite == null ? null : selectedSite.getBinaryContent(name);
    }

    public String getSelectedSiteCountryCode() {
        return selectedSite == null ? null : selectedSite.getCountryCode();
    }

    public String getSelectedSiteLanguageCode() {
        return selectedSite == null ? null : selectedSite.getLanguageCode();
    }

    public String getSelectedSiteCountryName() {
        return selectedSite == null ? null : selectedSite.getCountryName();
    }

    public String getSelectedSiteLanguageName() {
        return selectedSite == null ? null : selectedSite.getLanguageName();
    }

    // --- Internal methods
    /**
     * Loads global content, and all not site-specific content contained within
     * the global file
     */
    void loadCachedContent() {
        // Load global data
        byte[] globalData = readFile(getGlobalFileName(environment));
        // Without a readable global file nothing is loaded and global keeps its earlier value,
        // which init has set to null.
        if (globalData != null) {
            // Parses a new global object each time, so content set on an earlier global is
            // dropped; each content name it lists is then read separately.
            global = LottusseGlobal.parseGlobalData(globalData);

            // Load global content data
            // Structured content
            for (String name : global.getStructuredContentNames()) {
                byte[] data = readFile(getContentFileName(name, environment));
                // An unreadable content file is skipped here, leaving that name without content,
                // whereas site reads throw.
                if (data != null) {
                    global.setStructuredContent(name,
                            LottusseStructuredContent.parseStructuredContentData(data));
                }
            }

            // Binary content
            for (String name : global.getBinaryContentNames()) {
                byte[] data = readFile(getContentFileName(name, environment));
                if (data != null) {
                    global.setBinaryContent(name, LottusseBinaryContent.parseBinaryContentData
                            (data));
                }
            }
        }
    }

    /**
     * @param environment Environment to assert against
     * @param mode        The mode of assertions that should be used
     */
    void assertBundleContent(LottusseEnvironment environment,
                             LottusseAssertBundleContent mode) {
        // Check options
        if (mode == LottusseAssertBundleContent.NONE) {
            return;
        }

        // Only assert in debuggable builds
        int applicationFlags = context.getApplicationInfo().flags;
        // FLAG_DEBUGGABLE is set only for debuggable builds, so non-debuggable builds return here
        // without any checks.
        boolean isSnapshotBuild = (applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!isSnapshotBuild) {
            return;
        }

        Log.i(logTag, "Asserting bundle content...");

        // Check global version
        String fileName = getGlobalFileName(environment);
        // Assert.assertTrue throws AssertionFailedError when a file is absent, so init stops with
        // that error in debuggable builds; the checks look at assets only, never at the documents
        // copies.
        Assert.assertTrue("Global file \"" + fileName + "\" doesn't exist in bundle",
                assetFileExists(fileName));

        // Contains global object
        LottusseGlobal globalToAssert = LottusseGlobal.parseGlobalData(readAssetFile(fileName));

        // Check Global Content
        // Structured content
        for (String name : globalToAssert.getStructuredContentNames()) {
            fileName = getContentFileName(name, environment);
            Assert.assertTrue("Global Content file \"" + fileName + "\" doesn't exist in bundle",
                    assetFileExists(fileName));
        }

        // Binary content
        for (String name : globalToAssert.getBinaryContentNames()) {
            fileName = getContentFileName(name, environment);
            Assert.assertTrue("Global Content file \"" + fileName + "\" doesn't exist in bundle",
                    assetFileExists(fileName));
        }

        // ONLY_REF_SITE checks only the default site's files; any other mode reaching here,
        // including ALL, checks every site.
        if (mode == LottusseAssertBundleContent.ONLY_REF_SITE) {
            // Check ref site
            LottusseSite defaultSite = globalToAssert.getDefaultSite();

            // Check site data
            // Structured content
            for (String name : defaultSite.getStructuredContentNames()) {
                fileName = getSiteContentFileName(name,
                        defaultSite.getCountryCode(),
                        defaultSite.getLanguageCode(),
                        environment);

                Assert.assertTrue("Site Content file \"" + fileName + "\" doesn't exist in bundle",
                        assetFileExists(fileName));
            }

            // Binary content
            for (String name : globalToAssert.getDefaultSite().getBinaryContentNames()) {
                fileName = getSiteContentFileName(name,
                        defaultSite.getCountryCode(),
                        defaultSite.getLanguageCode(),
                        environment);

                Assert.assertTrue("Site Content file \"" + fileName + "\" doesn't exist in bundle",
                        assetFileExists(fileName));
            }
        } else {
            // Check all sites
            Set<LottusseSite> sites = globalToAssert.getSites();
            for (LottusseSite site : sites) {
                // Site data
                // Structured content
                for (String name : site.getStructuredContentNames()) {
                    fileName = getSiteContentFileName(name,
                            site.getCountryCode(),
                            site.getLanguageCode(),
                            environment);

                    Assert.assertTrue("Site Content file \"" + fileName +
                            "\" doesn't exist in bundle", assetFileExists(fileName));
                }

                // Binary content
                for (String name : globalToAssert.getDefaultSite().getBinaryContentNames()) {
                    fileName = getSiteContentFileName(name,
                            site.getCountryCode(),
                            site.getLanguageCode(),
                            environment);

                    Assert.assertTrue("Site Content file \"" + fileName +
                            "\" doesn't exist in bundle", assetFileExists(fileName));
                }
            }
        }
    }

    /**
     * Chooses selectedSite at startup from the saved locale, or from the device locale when either
     * saved code is missing. Unlike findSiteForCountryCode the loops do not stop at a match, so
     * when several sites match, the last one in the Set's iteration order is kept; the default
     * site is used when nothing matches.
     */
    void selectInitialSite() {
        // Attempt to read "current" site from file, if it's not present, use
        // current device country code and language
        String countryCode = LottusseSavedPreferences.getCountry(context,
                clientName,
                appName,
                contentVersion);
        String languageCode = LottusseSavedPreferences.getLanguage(context,
                clientName,
                appName,
                contentVersion);

        // Both codes are replaced together, so a saved country with no saved language still uses
        // the device's country.
        if (countryCode == null || languageCode == null) {
            countryCode = getDeviceCountryCode(context);
            languageCode = getDeviceLanguageCode(context);
        }

        // If could not find an exact match, default will be returned
        boolean localeFound = false;
        Set<LottusseSite> sites = global.getSites();
        for (LottusseSite site : sites) {
            if (site.getCountryCode().equals(countryCode) &&
                    site.getLanguageCode().equals(languageCode)) {
                selectedSite = site;
                localeFound = true;
            }
        }

        // Apply autoselect algorithms
        switch (autoselectSite) {
            case COUNTRY: {
                if (!localeFound) {
                    for (LottusseSite site : sites) {
                        if (site.getCountryCode().equals(countryCode)) {
                            selectedSite = site;
                            localeFound = true;
                        }
                    }
                }
            }

            break;
            case LANGUAGE: {
                if (!localeFound) {
                    for (LottusseSite site : sites) {
                        if (site.getLanguageCode().equals(languageCode)) {
                            selectedSite = site;
                            localeFound = true;
                        }
                    }
                }
            }

            break;
            case COUNTRY_THEN_LANGUAGE: {
                // The country pass runs fully first and the language pass acts only if no country
                // matched, giving country matches priority.
                if (!localeFound) {
                    for (LottusseSite site : sites) {
                        if (site.getCountryCode().equals(countryCode)) {
                            selectedSite = site;
                            localeFound = true;
                        }
                    }

                    for (LottusseSite site : sites) {
                        if (!localeFound && site.getLanguageCode().equals(languageCode)) {
                            selectedSite = site;
                            localeFound = true;
                        }
                    }
                }
            }

            break;
            case LANGUAGE_THEN_COUNTRY: {
                if (!localeFound) {
                    for (LottusseSite site : sites) {
                        if (site.getLanguageCode().equals(languageCode)) {
                            selectedSite = site;
                            localeFound = true;
                        }
                    }

                    for (LottusseSite site : sites) {
                        if (!localeFound && site.getCountryCode().equals(countryCode)) {
                            selectedSite = site;
                            localeFound = true;
                        }
                    }
                }
            }

            break;
            case NONE:
            default:
        }

        if (!localeFound) {
            selectedSite = global.getDefaultSite();
        }
    }

    /**
     * Picks one of six hosts from stagingEnabled and environment; an unlisted environment leaves
     * an empty string. The chosen host goes through EnvironmentBase.host before use, so every URL
     * builder below depends on that call's result.
     */
    String getBaseUrl() {
        String s = "";
        if (stagingEnabled) {
            // Staging servers
            switch (environment) {
                case DEV: {
                    // Development server
                    s += "https://staging-dev.example";
                }
                break;
                case UAT: {
                    // UAT server
                    s += "https://staging-uat.example";
                }
                break;
                case LIVE: {
                    // Live server
                    s += "https://staging-live.example";
                }
                break;
                default:
            }
        } else {
            // Just base URL
            switch (environment) {
                case DEV: {
                    // Development server
                    s += "https://content-dev.example";
                }
                break;
                case UAT: {
                    // UAT server
                    s += "https://content-uat.example";
                }
                break;
                case LIVE: {
                    // Live server
                    s += "https://content-live.example";
                }
                break;
                default:
            }
        }

        return com.pelmebex.activities.config.EnvironmentBase.host(s);
    }

    /**
     * Global config URL: base/client/app/version/globalconfig.json; with client "shop", app "app"
     * and version "3" the path is /shop/app/3/globalconfig.json. Each builder logs its URL at info
     * level.
     */
    String getGlobalConfigUrl() {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += "globalconfig" + ".json";

        Log.i(logTag, "URL: " + s);

        return s;
    }

    /**
     * Companion timestamp file of the global config; updateGlobal reads its numeric "timestamp"
     * field.
     */
    String getGlobalTimestampUrl() {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += "globalconfig_timestamp" + ".json";

        Log.i(logTag, "URL: " + s);

        return s;
    }

    String getContentUrl(String contentName) {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += contentName + ".json";

        Log.i(logTag, "URL: " + s);

        return s;
    }

    /**
     * No .json suffix is added, so the content name is used as the last path segment exactly as
     * given.
     */
    String getBinaryContentUrl(String contentName) {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += contentName;

        Log.i(logTag, "URL: " + s);

        return s;
    }

    /**
     * For name "menu" this ends in /menu_timestamp.json and is used by both the structured and the
     * binary update of that name.
     */
    String getContentTimestampUrl(String contentName) {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += contentName + "_timestamp" + ".json";

        Log.i(logTag, "URL: " + s);

        return s;
    }

    /**
     * Site paths insert country then language: /shop/app/3/ES/es/menu.json.
     */
    String getSiteContentUrl(String contentName, String country, String language) {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += country + "/";
        s += language + "/";
        s += contentName + ".json";

        Log.i(logTag, "URL: " + s);

        return s;
    }

    String getSiteBinaryContentUrl(String contentName, String country, String language) {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += country + "/";
        s += language + "/";
        s += contentName;

        Log.i(logTag, "URL: " + s);

        return s;
    }

    String getSiteContentTimestampUrl(String contentName, String country, String language) {
        String s = getBaseUrl();

        s += "/" + clientName + "/";
        s += appName + "/";
        s += contentVersion + "/";
        s += country + "/";
        s += language + "/";
        s += contentName + "_timestamp" + ".json";

        Log.i(logTag, "URL: " + s);

        return s;
    }

    /**
     * Absolute path under files/lottusse where the global config is or would be stored; the file
     * need not exist and no directory is created.
     */
    public String getGlobalFilePathInDocuments() {
        File directory = new File(context.getFilesDir(), "lottusse");
        File file = new File(directory, getGlobalFileName(environment));

        return file.getAbsolutePath();
    }

    /**
     * Example: DEV, client "shop", app "app", version "3" gives "DEV_shop_app_3_globalconfig";
     * LIVE drops the prefix. The environment argument, not the field, picks the prefix, so
     * assertBundleContent can name files for the environment it is given.
     */
    String getGlobalFileName(LottusseEnvironment environment) {
        String fileName = null;

        switch (environment) {
            case DEV: {
                fileName = "DEV_";
            }
            break;
            case UAT: {
                fileName = "UAT_";
            }
            break;
            case LIVE: {
                fileName = "";
            }
            break;
            default:
        }

        fileName += clientName + "_";
        fileName += appName + "_";
        fileName += contentVersion + "_";
        fileName += "globalconfig";

        return fileName;
    }

    public String getGlobalContentFilePathInDocuments(String contentName) {
        File directory = new File(context.getFilesDir(), "lottusse");
        File file = new File(directory, getContentFileName(contentName, environment));

        return file.getAbsolutePath();
    }

    /**
     * Same pattern with the content name in place of globalconfig, for example
     * "UAT_shop_app_3_menu".
     */
    String getContentFileName(String contentName, LottusseEnvironment environment) {
        String fileName = null;

        switch (environment) {
            case DEV: {
                fileName = "DEV_";
            }
            break;
            case UAT: {
                fileName = "UAT_";
            }
            break;
            case LIVE: {
                fileName = "";
            }
            break;
            default:
        }

        fileName += clientName + "_";
        fileName += appName + "_";
        fileName += contentVersion + "_";
        fileName += contentName;

        return fileName;
    }

    public String getSiteContentFilePathInDocuments(String contentName,
                                                    String countryCode,
                                                    String languageCode) {
        File directory = new File(context.getFilesDir(), "lottusse");
        File file = new File(directory, getSiteContentFileName(contentName,
                countryCode,
                languageCode,
                environment));

        return file.getAbsolutePath();
    }

    /**
     * Adds country and language before the name: LIVE, ES, es, menu gives "shop_app_3_ES_es_menu".
     * The same name is used for the asset under lottusse/, the documents file, and the saved
     * timestamp key.
     */
    String getSiteContentFileName(String contentName,
                                  String countryCode,
                                  String languageCode,
                                  LottusseEnvironment environment) {
        String fileName = null;

        switch (environment) {
            case DEV: {
                fileName = "DEV_";
            }
            break;
            case UAT: {
                fileName = "UAT_";
            }
            break;
            case LIVE: {
                fileName = "";
            }
            break;
            default:
        }

        fileName += clientName + "_";
        fileName += appName + "_";
        fileName += contentVersion + "_";
        fileName += countryCode + "_";
        fileName += languageCode + "_";
        fileName += contentName;

        return fileName;
    }

    /**
     * Lists the lottusse asset folder on every call and checks for an exact name; a listing error
     * counts as not present.
     */
    boolean assetFileExists(String fileName) {
        // Assets
        try {
            String assetFiles[] = context.getResources().getAssets().list("lottusse");
            List<String> assetFilesList = Arrays.asList(assetFiles);

            return assetFilesList.contains(fileName);
        } catch (IOException e) {
            Log.e(logTag, "Error listing files in lottusse folder of app assets", e);
        }

        return false;
    }

    /**
     * Creates the lottusse directory as a side effect; a name that resolves outside it counts as
     * not existing.
     */
    boolean documentFileExists(String fileName) {
        // Apps document folder
        File directory = new File(context.getFilesDir(), "lottusse");
        directory.mkdirs();
        File file = new File(directory, fileName);
        if (!isInsideDirectory(directory, file)) {
            return false;
        }

        return file.exists();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the separator appended to
     * the base makes a sibling like lottusse2/x fail the prefix test. For the name "../other" the
     * file resolves into the parent files directory and is rejected. An IOException while
     * resolving also yields false.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads with no fallback file, following the same source order as readFileWithFallback.
     */
    byte[] readFile(String fileName) {
        return readFileWithFallback(fileName, null);
    }

    /**
     * Returns the file's bytes or null, and copies any file read from assets into the documents
     * folder stamped with bundleContentsTimestamp, so later reads come from documents. The
     * fallback file is tried only after fileName fails in every place that branch looks.
     */
    byte[] readFileWithFallback(String fileName, String fallbackFileName) {
        byte[] data = null;

        // Example: saved 50, bundle 60, asset present: assets win and the copy is stamped 60; on
        // the next call 60 < 60 is false, so documents are read. A file later updated from the
        // server with timestamp 70 stays in documents.
        long fileTimestamp = LottusseSavedPreferences.getFileTimestamp(context, fileName);

        // Decide where to get file from
        if (alwaysLoadFromBundle || (fileTimestamp < bundleContentsTimestamp && assetFileExists(fileName))) {
            // Read from bundle
            data = readAssetFile(fileName);

            // The write result is ignored; if writing fails the data is still returned and the
            // saved timestamp stays old, so the asset is read again next time.
            if (data != null) {
                writeFile(fileName, data, true, bundleContentsTimestamp);
            } else {
                if (fallbackFileName != null) {
                    // Try fallback file
                    Log.e(logTag, "Error reading file " + fileName + " from bundle. Defaulting to "
                            + fallbackFileName);
                    data = readAssetFile(fallbackFileName);

                    if (data != null) {
                        writeFile(fallbackFileName, data, true, bundleContentsTimestamp);
                    }
                }
            }
        } else {
            // Read from document folder

            // First, attempt to read from document folder
            data = readDocumentFile(fileName);

            // If it could not be found in document folder, fall back to bundle
            if (data == null) {
                // The documents copy is absent, so the asset of the same name is tried even though
                // its timestamp is not newer, and cached the same way.
                Log.e(logTag, "Error reading file " + fileName + " from documents");

                data = readAssetFile(fileName);

                if (data != null) {
                    writeFile(fileName, data, true, bundleContentsTimestamp);
                } else {
                    if (fallbackFileName != null) {
                        // Try fallback file
                        Log.e(logTag, "Error reading file " + fileName +
                                " from bundle. Defaulting to " + fallbackFileName);

                        // For the fallback the documents copy is tried before the asset, whereas
                        // the bundle branch above reads the fallback only from assets.
                        data = readDocumentFile(fallbackFileName);
                        if (data == null) {
                            data = readAssetFile(fallbackFileName);

                            if (data != null) {
                                writeFile(fallbackFileName, data, true, bundleContentsTimestamp);
                            }
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Reads lottusse/<fileName> from assets fully into memory; any failure, including an absent
     * asset, is logged and returns null.
     */
    byte[] readAssetFile(String fileName) {
        byte[] data = null;

        AssetManager assets = context.getAssets();
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // Read data
            in = assets.open("lottusse/" + fileName);

            out = new ByteArrayOutputStream();

            copyStream(in, out);
            data = out.toByteArray();
        } catch (Exception e) {
            Log.e(logTag, "Error reading lottusse/" + fileName + " from bundle");
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

        return data;
    }

    /**
     * Reads files/lottusse/<fileName> into memory, returning null when the name escapes the
     * directory or the file cannot be opened or read.
     */
    byte[] readDocumentFile(String fileName) {
        byte[] data = null;

        // From documents dir
        File directory = new File(context.getFilesDir(), "lottusse");
        directory.mkdirs();

        File file = new File(directory, fileName);
        if (!isInsideDirectory(directory, file)) {
            Log.e(logTag, "Error reading " + file.getAbsolutePath());
            return null;
        }

        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // Read data
            in = new BufferedInputStream(new FileInputStream(file));

            out = new ByteArrayOutputStream();

            copyStream(in, out);
            data = out.toByteArray();
        } catch (Exception e) {
            Log.e(logTag, "Error reading " + file.getAbsolutePath());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

        return data;
    }

    /**
     * Saves data to files/lottusse and records newTimestamp for the name only after the bytes are
     * copied, so a copy that throws leaves the old timestamp and the next comparison still treats
     * the file as stale. Null or empty data returns false without touching the file or timestamp.
     */
    boolean writeFile(String fileName, byte[] data, boolean overwriteOld, long newTimestamp) {
        // Check data
        if (data == null || data.length == 0) {
            return false;
        }

        // Check if it exists already
        if (overwriteOld || !documentFileExists(fileName)) {
            // From documents dir
            File directory = new File(context.getFilesDir(), "lottusse");
            directory.mkdirs();

            File file = new File(directory, fileName);
            // Same containment check as reads; a rejected name returns false and no timestamp is
            // saved.
            if (!isInsideDirectory(directory, file)) {
                Log.e(logTag, "Error writing " + file.getAbsolutePath());
                return false;
            }

            // Write data
            OutputStream out = null;
            ByteArrayInputStream in = null;
            try {
                // FileOutputStream truncates an existing file before the copy.
                out = new FileOutputStream(file);
                in = new ByteArrayInputStream(data);

                copyStream(in, out);

                // Save file "timestamp"
                LottusseSavedPreferences.setFileTimestamp(context, fileName, newTimestamp);

                return true;
            } catch (Exception e) {
                Log.e(logTag, "Error writing " + file.getAbsolutePath());
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }

            return false;
        } else {
            // Save file "timestamp"
            LottusseSavedPreferences.setFileTimestamp(context, fileName, newTimestamp);
        }

        // Reached only when overwriteOld is false and the file exists: the contents are kept and
        // only the timestamp is replaced.
        return true;
    }

    /**
     * Downloads the body and parses it as a UTF-8 JSON object; download errors pass through
     * unchanged, while a body that is not a JSON object, including an empty one, becomes
     * ERROR_GENERIC_RESPONSE_PARSING without the cause attached.
     */
    JSONObject fetchJson(String url) throws LottusseException {
        byte[] bytes = downloadBytes(url);

        try {
            return new JSONObject(new String(bytes, Charset.forName("UTF-8")));
        } catch (Exception e) {
            throw new LottusseException(LottusseException.ERROR_GENERIC_RESPONSE_PARSING,
                    "Error converting response to JSON");
        }
    }

    /**
     * Performs a GET and returns the whole body; only HTTP 200 counts as success. Timeouts map to
     * ERROR_GENERIC_TIMEOUT, unknown hosts and socket errors to ERROR_GENERIC_CONNECTIVITY, and
     * everything else to ERROR_GENERIC_EXCEPTION.
     */
    byte[] downloadBytes(String url) throws LottusseException {
        InputStream in = null;
        ByteArrayOutputStream out = null;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            // 30000 ms limits only the connect phase to 30 seconds; no read timeout is set, so
            // reading uses the connection's default.
            connection.setConnectTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setRequestMethod("GET");

            // getResponseCode returns -1 when the response is not valid HTTP.
            int code = connection.getResponseCode();
            if (code == -1) {
                throw new LottusseException(LottusseException.ERROR_GENERIC_INVALID_HTTP_CODE,
                        "Could not retrieve response code from connection.");
            } else if (code != HttpURLConnection.HTTP_OK) {
                throw new LottusseException(LottusseException.ERROR_GENERIC_INVALID_HTTP_CODE,
                        "Request returned HTTP status code: " + code);
            }

            // After a 200 getInputStream normally succeeds; if it throws, the error stream is read
            // instead, and a null stream leaves the body empty because copyStream skips null
            // input.
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }

            out = new ByteArrayOutputStream();
            copyStream(in, out);

            return out.toByteArray();
        } catch (SocketTimeoutException e) {
            throw new LottusseException(LottusseException.ERROR_GENERIC_TIMEOUT,
                    "Timeout connecting to server",
                    e);
        } catch (UnknownHostException e) {
            throw new LottusseException(LottusseException.ERROR_GENERIC_CONNECTIVITY,
                    "There is no connectivity with server",
                    e);
        } catch (SocketException e) {
            throw new LottusseException(LottusseException.ERROR_GENERIC_CONNECTIVITY,
                    "There is no connectivity with server",
                    e);
        } catch (Exception e) {
            // Also wraps the status code errors thrown above
            throw new LottusseException(LottusseException.ERROR_GENERIC_EXCEPTION,
                    "An Exception occurred",
                    e);
        } finally {
            // Streams are closed and the connection disconnected on every path, including after
            // the body bytes have been returned.
            closeQuietly(in);
            closeQuietly(out);

            disconnectQuietly(connection);
        }
    }

    /**
     * Closes and ignores any exception; null is accepted so callers can close streams that were
     * never opened.
     */
    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Quietly close
            }
        }
    }

    static void disconnectQuietly(HttpURLConnection c) {
        if (c != null) {
            try {
                c.disconnect();
            } catch (Exception e) {
                // Quietly disconnect
            }
        }
    }

    /**
     * Copies until read returns -1; a null input copies nothing, and the output is neither flushed
     * nor closed here.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in != null) {
            // With 4096-byte reads, a 10000-byte input is written as 4096, 4096 and 1808 bytes
            // when each read fills the buffer.
            byte[] buffer = new byte[4096];
            int count = -1;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

}
