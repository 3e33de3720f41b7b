/*
 * Feeds analytics events, screen views and ecommerce data into the Google Tag Manager data layer.
 * openContainer must run first, because it is the only place that assigns the static TagManager
 * every push reads; before that, pushes hit a null instance. Each public send or push method
 * builds a DataLayer map, often merged with the shared screen-view fields from
 * getBasicScreenViewDataMap, and hands it to pushDataLayer. pushDataLayer lowercases top-level
 * string values, pushes the map, then pushes a second map that clears the same keys so they do not
 * carry into later pushes. Shop, country, user and currency values are read from UserManager at
 * call time.
 */
package com.pelmebex.activities.managers.gtm;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GTMManager {

    private static final String TAG = GTMManager.class.getSimpleName();
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;

    /**
     * Shared by every push and remove method; stays null until openContainer has run.
     */
    private static TagManager mTagManagerInstance;


    public static void openContainer(Context context, String containerId) {

        // Reassigned on every call, and every later push goes through whichever instance was
        // stored last.
        mTagManagerInstance = TagManager.getInstance(context);
        mTagManagerInstance.setVerboseLoggingEnabled(true);

        // The raw resource is the bundled container used as the default; preferring non-default
        // means a saved or network container wins when one is available.
        PendingResult<ContainerHolder> pending =
                mTagManagerInstance.loadContainerPreferNonDefault(containerId,
                        R.raw.gtm_52hw76);

        // The onResult method will be called as soon as one of the following happens:
        //     1. a saved container is loaded
        //     2. if there is no saved container, a network container is loaded
        //     3. the 2-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {

                // On failure nothing is stored and no availability listener is attached for this
                // load, but pushes still reach the data layer because they only need the
                // TagManager instance.
                if (containerHolder.getStatus().isSuccess()) {
                    Timber.tag(TAG).v("Container loaded ok!");

                    Container container = containerHolder.getContainer();

                    // Set singleton holder
                    ContainerHolderSingleton.setContainerHolder(containerHolder);

                    // Runs registration for the container loaded now; the listener added next
                    // repeats it for any newer container that becomes available later.
                    ContainerLoadedCallback.registerCallbacksForContainer(container);
                    containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                } else {
                    Timber.tag(TAG).w("Error loading container!");
                }
            }
        }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    public static void logGTM(final String TAG, final Map<String, Object> dataMap) {
    }

    /**
     * Creates a fresh tracker on each call and returns its &cid field; the tracker id string is
     * passed as is.
     */
    static public String getClientId(Context context) {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        Tracker tracker = ga.newTracker("UA-000000-0");
        return tracker.get("&cid");
    }

    private static String getDataAppEnvironment() {
        return "pro";
    }

    /**
     * Returns "" rather than null when either the country or its name is missing, so user.country
     * is always a string.
     */
    private static String getCountryName(ModelCountry userCountry) {
        String countryName = "";
        if (userCountry != null && userCountry.getName() != null) {
            countryName = userCountry.getName();
        }
        return countryName;
    }

    /**
     * The shared screen-view map is pushed with only lowercasing applied, e.g. a screen name
     * "Home" arrives as "home".
     */
    public static void sendScreenView(Context context, String screenName, String type) {
        pushDataLayer(getBasicScreenViewDataMap(context, screenName, type), true);
    }

    /**
     * Only non-null arguments become keys, e.g. sendEvent("home", "tap", null, null) pushes just
     * event, eventCategory and eventAction.
     */
    public static void sendEvent(String eventCategory, String eventAction, String eventLabel, String eventValue) {
        Map<String, Object> dataLayer = DataLayer.mapOf(
                "event", "analyticsEvent"
        );
        if (eventCategory != null)
            dataLayer.put("eventCategory", eventCategory);
        if (eventAction != null)
            dataLayer.put("eventAction", eventAction);
        if (eventLabel != null)
            dataLayer.put("eventLabel", eventLabel);
        if (eventValue != null)
            dataLayer.put("eventValue", eventValue);

        pushDataLayer(dataLayer, true);
    }

    /**
     * Unlike the four-argument form, every key is always sent. A null or empty label goes out as
     * OBJECT_NOT_PRESENT, which removes eventLabel. A null category, action or value is pushed as
     * null and skips lowercasing, while eventNonInt stays a Boolean.
     */
    public static void sendEvent(String eventCategory, String eventAction, String eventLabel, String eventValue, boolean eventNonInt) {

        Map<String, Object> dataLayer;
        if (eventLabel == null || eventLabel.equals("")) {
            dataLayer = DataLayer.mapOf(
                    "event", "analyticsEvent",
                    "eventCategory", eventCategory,
                    "eventAction", eventAction,
                    "eventLabel", DataLayer.OBJECT_NOT_PRESENT,
                    "eventValue", eventValue,
                    "eventNonInt", eventNonInt
            );
        } else {
            dataLayer = DataLayer.mapOf(
                    "event", "analyticsEvent",
                    "eventCategory", eventCategory,
                    "eventAction", eventAction,
                    "eventLabel", eventLabel,
                    "eventValue", eventValue,
                    "eventNonInt", eventNonInt
            );
        }

        pushDataLayer(dataLayer, true);
    }

    /**
     * A null term becomes "", otherwise it is trimmed and lowercased, e.g. "  Jeans " gives
     * "jeans"; numResults is sent as a string.
     */
    public static void pushSearch(Context context, String screenName, String term, int numResults) {

        String finalTerm = "";
        if (term != null) {
            finalTerm = term.trim().toLowerCase();
        }

        Map<String, Object> eventValue = DataLayer.mapOf(
                "event", "screenView",
                "screenName", screenName,
                "search.term", finalTerm,
                "search.numResults", String.valueOf(numResults)
        );
        // putAll overwrites event and screenName with identical values from the shared map and
        // adds the user and page fields, with page.pageType set to listado.
        eventValue.putAll(getBasicScreenViewDataMap(context, screenName, "listado"));

        pushDataLayer(eventValue, true);
    }

    /**
     * firstPosition is the index of the first item within the whole listing and positions are
     * 1-based, e.g. firstPosition 20 gives the first item position 21. A null list sends an empty
     * impressions list.
     */
    public static void pushEcommerceProductsList(Context context, String screenName, ArrayList<ModelClothing> listModelClothing, int firstPosition, String family) {


        ArrayList<Map<String, Object>> productsImpressionsList = new ArrayList<>();
        if (listModelClothing != null) {
            for (int i = 0; i < listModelClothing.size(); i++) {
                ModelClothing singleCloth = listModelClothing.get(i);

                // brand and the list prefix are looked up per item from the last selected shop; an
                // unknown shop id yields "", so list becomes " / " followed by the family.
                Map<String, Object> pushClothing = DataLayer.mapOf(
                        "name", singleCloth.getAnalyticsName(),
                        "id", singleCloth.getModelClothingId(),
                        "price", singleCloth.getPvpFinal(),
                        "brand", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)),
                        "category", family,
                        "variant", singleCloth.getColor(),
                        "list", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)) + " / " + family,
                        "position", i + firstPosition + 1
                );
                productsImpressionsList.add(pushClothing);
            }
        }

        // Lowercasing in pushDataLayer touches only top-level strings, so names, ids and variants
        // inside the ecommerce map keep their case.
        Map<String, Object> ecommerceClothingObject = DataLayer.mapOf(
                "event", "analyticsEvent",
                "eventAction", screenName,
                "eventCategory", "scroll",
                "ecommerce", DataLayer.mapOf(
                        "currencyCode", UserManager.getCountryCurrency(),
                        "impressions", productsImpressionsList
                )
        );

        pushDataLayer(ecommerceClothingObject, true);
    }

    /**
     * The product sits under ecommerce.detail and is merged with the shared screen-view fields, so
     * this push also carries event screenView and page.pageType ficha.
     */
    public static void pushEcommerceDetailView(Context context, String screenName, String name, String id, double price, String category, String variant, String subCategory, String productType) {

        Map<String, Object> productData = DataLayer.mapOf(
                "currencyCode", UserManager.getCountryCurrency(),
                "detail", DataLayer.mapOf(
                        "products", DataLayer.listOf(
                                DataLayer.mapOf(
                                        "name", name,
                                        "id", id,
                                        "price", price,
                                        "brand", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)),
                                        "category", category,
                                        "variant", variant,
                                        "subCategory", subCategory,
                                        "productType", productType
                                )
                        )
                )
        );

        Map<String, Object> dataLayer = DataLayer.mapOf("ecommerce", productData);
        dataLayer.putAll(getBasicScreenViewDataMap(context, screenName, "ficha"));

        pushDataLayer(dataLayer, true);
    }

    /**
     * eventLabel joins the shop label and category with ":", while actionField.list joins them
     * with " / ", the same form as the list value in pushEcommerceProductsList.
     */
    public static void pushEcommerceClick(Context context, String screenName, String name, String id, double price, String category, String variant) {

        Map<String, Object> ecommerceProductObject = DataLayer.mapOf(
                "event", "analyticsEvent",
                "eventCategory", "listado de prendas",
                "eventAction", "acceder a prenda",
                "eventLabel", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)) + ":" + category,
                "screenName", screenName,
                "ecommerce", DataLayer.mapOf(
                        "currencyCode", UserManager.getCountryCurrency(),
                        "click", DataLayer.mapOf(
                                "actionField", DataLayer.mapOf(
                                        "list", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)) + " / " + category
                                ),
                                "products", DataLayer.listOf(
                                        DataLayer.mapOf(
                                                "name", name,
                                                "id", id,
                                                "price", price,
                                                "brand", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)),
                                                "category", category,
                                                "variant", variant
                                        )
                                )
                        )
                )
        );

        pushDataLayer(ecommerceProductObject, true);
    }

    /**
     * Always reports a quantity of 1 and uses the product id as eventLabel.
     */
    public static void pushEcommerceAddBag(Context context, String name, String id, double price, String category, String variant) {

        Map<String, Object> productsObjectBag = DataLayer.mapOf(
                "event", "analyticsEvent",
                "eventCategory", "ficha",
                "eventAction", "anadir a bolsa",
                "eventLabel", id,
                "ecommerce", DataLayer.mapOf(
                        "currencyCode", UserManager.getCountryCurrency(),
                        "add", DataLayer.mapOf(
                                "products", DataLayer.listOf(
                                        DataLayer.mapOf(
                                                "name", name,
                                                "id", id,
                                                "price", price,
                                                "brand", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)),
                                                "category", category,
                                                "variant", variant,
                                                "quantity", 1
                                        )
                                )
                        )
                )
        );

        pushDataLayer(productsObjectBag, true);
    }

    /**
     * Mirrors pushEcommerceAddBag under ecommerce.remove, with fixed category bolsa, action editar
     * and label ok; quantity is always 1.
     */
    public static void pushEcommerceRemoveBag(Context context, String screenName, String name, String id, double price, String category, String variant) {

        Map<String, Object> productsObjectBag = DataLayer.mapOf(
                "event", "analyticsEvent",
                "eventCategory", "bolsa",
                "eventAction", "editar",
                "eventLabel", "ok",
                "ecommerce", DataLayer.mapOf(
                        "currencyCode", UserManager.getCountryCurrency(),
                        "remove", DataLayer.mapOf(
                                "products", DataLayer.listOf(
                                        DataLayer.mapOf(
                                                "name", name,
                                                "id", id,
                                                "price", price,
                                                "brand", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)),
                                                "category", category,
                                                "variant", variant,
                                                "quantity", 1
                                        )
                                )
                        )
                )
        );

        pushDataLayer(productsObjectBag, true);
    }

    /**
     * Promotion positions are 1-based list indexes sent as strings, e.g. the third tile gets "3";
     * a null tile name is sent as "" and a null list sends no promotions.
     */
    public static void pushEcommercePromoView(Context context, ArrayList<ModelTile> list, String screenName) {

        ArrayList<Map<String, Object>> homeList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ModelTile modelTile = list.get(i);

                Map<String, Object> pushPromotion = DataLayer.mapOf(
                        "id", modelTile.getId(),
                        "name", modelTile.getName() != null ? modelTile.getName() : "",
                        "creative", "bannerhome",
                        "position", String.valueOf(i + 1)
                );
                homeList.add(pushPromotion);
            }
        }

        Map<String, Object> homeObject = DataLayer.mapOf(
                "ecommerce", DataLayer.mapOf(
                        "promoView", DataLayer.mapOf(
                                "promotions", homeList
                        )
                )
        );
        homeObject.putAll(getBasicScreenViewDataMap(context, screenName, "subhome"));

        pushDataLayer(homeObject, true);
    }

    /**
     * position is converted to a string without adjustment, unlike the i + 1 numbering in
     * pushEcommercePromoView.
     */
    public static void pushEcommercePromoClick(String eventAction, String id, String name, int position) {

        Map<String, Object> homeObject = DataLayer.mapOf(
                "event", "analyticsEvent",
                "eventCategory", "home",
                "eventAction", eventAction,
                "eventLabel", name,
                "ecommerce", DataLayer.mapOf(
                        "promoClick", DataLayer.mapOf(
                                "promotions", DataLayer.listOf(
                                        DataLayer.mapOf(
                                                "id", id,
                                                "name", name,
                                                "creative", "bannerhome",
                                                "position", String.valueOf(position)
                                        )
                                )
                        )
                )
        );

        pushDataLayer(homeObject, true);
    }

    /**
     * Pushes straight to the data layer, bypassing pushDataLayer, so no lowercasing, logging or
     * erase step applies; OBJECT_NOT_PRESENT removes the ecommerce key.
     */
    public static void removeEcommerceFromDataLayer() {

        Map<String, Object> eCommerceData = new HashMap<>();
        eCommerceData.put("ecommerce", DataLayer.OBJECT_NOT_PRESENT);
        mTagManagerInstance.getDataLayer().push(eCommerceData);
    }

    /**
     * Same direct push as removeEcommerceFromDataLayer, clearing only the top-level promoClick
     * key.
     */
    public static void removePromotionClickFromDataLayer() {
        Map<String, Object> eCommerceData = new HashMap<>();
        eCommerceData.put("promoClick", DataLayer.OBJECT_NOT_PRESENT);
        mTagManagerInstance.getDataLayer().push(eCommerceData);
    }

    ////////////////////////////////// PRIVATE METHODS /////////////////////////////////////////////


    private static void pushDataLayer(Map<String, Object> dataLayer, boolean erasePushedData) {

        // Transform all the values to lowercase
        Iterator iterator = dataLayer.entrySet().iterator();
        // Mutates the caller's map in place. Only top-level String values change and the event key
        // keeps its case; nulls, numbers, booleans and nested maps pass through, e.g. eventAction
        // "Acceder" becomes "acceder".
        while (iterator.hasNext()) {
            Map.Entry<String, Object> pair = (Map.Entry<String, Object>) iterator.next();
            if (!pair.getKey().equals("event") && pair.getValue() != null && pair.getValue() instanceof String) {
                pair.setValue(((String) pair.getValue()).toLowerCase());
            }
        }

        GTMManager.logGTM(TAG, dataLayer);
        // Pushed after lowercasing, so tags see the lowercased values.
        mTagManagerInstance.getDataLayer().push(dataLayer);
        // Pushing OBJECT_NOT_PRESENT for each key just sent removes those keys. As a result, a
        // field from one event, such as eventLabel or ecommerce, is not merged into a later push
        // that omits it. Every caller passes true.
        if (erasePushedData) {
            Map<String, Object> eCommerceData = new HashMap<>();
            Iterator<Map.Entry<String, Object>> entries = dataLayer.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                eCommerceData.put(entry.getKey(), DataLayer.OBJECT_NOT_PRESENT);
            }
            mTagManagerInstance.getDataLayer().push(eCommerceData);
        }
    }

    /**
     * Assembles the fields shared by screen-view pushes, reading each value from UserManager
     * afresh on every call.
     */
    private static Map<String, Object> getBasicScreenViewDataMap(Context context, String screenName, String screenType) {

        ModelCountry userCountry = UserManager.getUserCountry();
        String countryName = getCountryName(userCountry);

        String userId = UserManager.getUserId(context);

        // A new tracker is created on each call only to read its &cid value for user.clientID.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        Tracker tracker = ga.newTracker("UA-000000-0");

        // The country code is zero-padded to three digits under Locale.US, e.g. 34 becomes "034".
        // When a user id exists, user.logged is si and user.userID is that id; otherwise they are
        // no and "".
        Map<String, Object> dataLayerMap = DataLayer.mapOf(
                "event", "screenView",
                "screenName", screenName,
                "entorno", getDataAppEnvironment(),
                "user.idCountry", String.format(Locale.US, "%03d", UserManager.getUserCountryCode()),
                "user.country", countryName,
                "user.province", UserManager.getUserProvinceCode(context),
                "user.language", UserManager.getUserLanguage(context),
                "user.logged", (userId != null) ? "si" : "no",
                "user.userID", (userId != null) ? userId : "",
                "user.clientID", tracker.get("&cid"),
                "page.brand", GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(context)),
                "page.pageType", screenType
        );

        return dataLayerMap;
    }


    ////////////////////////////////////////// STATIC INNER CLASSES ////////////////////////////////

    /**
     * Callback handling container loading events
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

        /**
         * Runs when a newer container becomes available after the first load and repeats
         * registration for that container.
         */
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);

            Timber.tag(TAG).d(">>>> Container available!");
        }

        public static void registerCallbacksForContainer(Container container) {

        }
    }

}
