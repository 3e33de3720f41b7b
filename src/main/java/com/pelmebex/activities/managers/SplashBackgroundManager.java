/*
 * Keeps per-shop splash images in a cache folder and hands the one for the current shop to
 * observers. The constructor reads the splash records once from persistence and downloads each
 * image that is flagged as updated or missing on disk. getSplash emits the already cached file for
 * the last selected shop. Both paths push into one PublishSubject on the main thread, so a caller
 * can receive a cached image first and a freshly downloaded one later; the later one comes only
 * for the shop selected when the manager was built.
 */
package com.pelmebex.activities.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pelmebex.activities.Locals;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.models.v2.CMSSplash;
import com.pelmebex.activities.utils.ModelUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Okio;
import okio.Sink;

import rx.Observable;
import rx.Observer;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class SplashBackgroundManager {

    private final Context mContext;
    private final PersistentOperationManager mManager;
    /**
     * Does not replay, so only values emitted after a caller subscribes reach it.
     */
    private PublishSubject<Uri> mUriSubject;
    private static final String FOLDER = "splash";

    public SplashBackgroundManager(Locals locals) {
        mContext = locals.getContext();
        mUriSubject = PublishSubject.create();
        // Captured once; a later shop change does not change which download gets emitted.
        int shop = UserManager.getLastShopSelected(mContext);
        mManager = locals.persistenceOperationManager();
        // first() takes just the initial list, so later database changes start no further
        // downloads.
        mManager.getSplashItemsStream()
                .compose(mManager.unmanagedList())
                .first()
                .subscribe(new CMSSplashObserver(shop));
    }

    /**
     * When called on the main thread, the emission is posted and so runs after the caller has
     * subscribed to the returned observable.
     */
    public Observable<Uri> getSplash() {
        int lastShopSelected = UserManager.getLastShopSelected(mContext);
        emitFileIfExists(lastShopSelected);
        return mUriSubject.asObservable();
    }

    private void emitFileIfExists(int shopId) {
        File file = getFile(shopId);
        if (file.exists()) {
            emitFile(Uri.fromFile(file));
        }
    }

    private void emitFile(Uri uri) {
        // Posting to the main looper also moves emissions from OkHttp's callback thread onto the
        // UI thread before subscribers see them.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mUriSubject.onNext(uri);
            }
        });

    }

    /**
     * Files are named by shop tag, the same value CMSSplashObserver compares against record keys,
     * so a download whose key matches the tag is found here.
     */
    private File getFile(int shopId) {
        String shopName = ModelUtils.convertShopIdToShopTag(shopId);
        return getFileByShopName(shopName);
    }

    @NonNull
    private File getFileByShopName(String shopName) {
        // Creates the splash folder under the cache directory on demand.
        File path = new File(mContext.getCacheDir(), FOLDER);
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, shopName);
    }

    private String getImageName(Context context, CMSSplash cmsSplash) {
        // Tablet layouts get the tablet URL; every other device gets the phone URL.
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        return isTablet ? cmsSplash.getUrl_tablet() : cmsSplash.getUrl_iphone();
    }

    private void downloadSplash(final CMSSplash CMSSplash, final File targetFile, final boolean emitResult) {
        OkHttpClient okHttpClient = MangoApplication.mangoSystem(mContext).okHttpClient();
        final String downloadUrl = getImageName(mContext, CMSSplash);
        Request.Builder url = new Request.Builder()
                .get()
                .url(HttpUrl.parse(downloadUrl));
        // Runs asynchronously; a network failure is only logged and leaves any previous file in
        // place.
        okHttpClient.newCall(url.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e(e, "Failed to download splash image!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // Streams the body straight to the target file, overwriting it.
                        Sink sink = Okio.sink(targetFile);
                        try {
                            response.body().source().readAll(sink);
                        } finally {
                            sink.close();
                        }
                        // Reached only after the whole body is written, so an exception while
                        // writing skips it and leaves the record as it was.
                        mManager.resetUpdatedFromSplash(CMSSplash);
                        if (emitResult) {
                            emitFile(Uri.fromFile(targetFile));
                        }
                    } else {
                        Timber.e("Server didn't provide us with valid Splash image for %s, response code was: %d", downloadUrl, response.code());
                    }
                } finally {
                    // The body is closed on every path, including unsuccessful responses.
                    response.body().close();
                }
            }
        });
    }


    private class CMSSplashObserver implements Observer<List<? extends CMSSplash>> {
        private int targetShopId;

        public CMSSplashObserver(int targetShopId) {
            this.targetShopId = targetShopId;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Timber.e(e, "Error getting splash from DB for target shop: \"%s\"", ModelUtils.convertShopIdToShopTag(targetShopId));
        }

        @Override
        public void onNext(List<? extends CMSSplash> CMSSplashes) {
            String targetShop = ModelUtils.convertShopIdToShopTag(targetShopId);
            for (CMSSplash CMSSplash : CMSSplashes) {
                File targetFile = getFileByShopName(CMSSplash.getKey());
                // Example: with a cached file for a key and isUpdated false, nothing is fetched. A
                // new key or a flagged record triggers a download, and only the record whose key
                // equals the target shop tag has its result emitted.
                if (CMSSplash.isUpdated() || !targetFile.exists()) {
                    downloadSplash(CMSSplash, targetFile, targetShop.equals(CMSSplash.getKey()));
                }
            }

        }
    }
}
