/*
 * Wraps a remote shop API: each public request method fills a map of query parameters, hands it
 * with an optional parser, the shared StatusCallback and a ServiceCallback to a request helper
 * from ServiceHelper, and turns the parsed reply into calls on a caller-supplied listener. A
 * caller first gets an instance from one of the static initRequest factories, which fix the
 * Context used for every request and screen launch and decide whether the shared StatusCallback
 * shows a progress dialog. Replies fan out into the listener's onSuccess, onError with a code and
 * a message, or, for most methods, a jump to the no-network screen. Most requests go through
 * getInstanceXml; a few use getInstanceJson; and one runs its own AsyncTask with a blocking fetch.
 * Small static helpers turn a numeric shop id and the device's tablet flag into the text values
 * the requests send.
 */
package com.pelmebex.activities.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityNoNetworkConnection;
import com.pelmebex.activities.config.EnvironmentBase;
import com.pelmebex.activities.helpers.ProgressDialogHelper;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.models.ModelShopsClothing;
import com.pelmebex.activities.service.listeners.BagGetItemsListener;
import com.pelmebex.activities.service.listeners.BasicListener;
import com.pelmebex.activities.service.listeners.CataloguesListener;
import com.pelmebex.activities.service.listeners.CompleteLookListener;
import com.pelmebex.activities.service.listeners.CountriesListener;
import com.pelmebex.activities.service.listeners.DetailProductListener;
import com.pelmebex.activities.service.listeners.HomeListener;
import com.pelmebex.activities.service.listeners.ImagesProductListener;
import com.pelmebex.activities.service.listeners.ListClothingListener;
import com.pelmebex.activities.service.listeners.LoginListener;
import com.pelmebex.activities.service.listeners.ProvincesListener;
import com.pelmebex.activities.service.listeners.RecoverPasswordListener;
import com.pelmebex.activities.service.listeners.SectionsListener;
import com.pelmebex.activities.service.listeners.ShopsClothingListener;
import com.pelmebex.activities.service.listeners.ShopsListener;
import com.pelmebex.activities.service.responses.RespBagGetItems;
import com.pelmebex.activities.service.responses.RespBagUpdate;
import com.pelmebex.activities.service.responses.RespCatalogues;
import com.pelmebex.activities.service.responses.RespCompleteLook;
import com.pelmebex.activities.service.responses.RespCountries;
import com.pelmebex.activities.service.responses.RespDetailClothing;
import com.pelmebex.activities.service.responses.RespHome;
import com.pelmebex.activities.service.responses.RespImagesProduct;
import com.pelmebex.activities.service.responses.RespListClothing;
import com.pelmebex.activities.service.responses.RespLogin;
import com.pelmebex.activities.service.responses.RespNotifyMe;
import com.pelmebex.activities.service.responses.RespProvinces;
import com.pelmebex.activities.service.responses.RespRecoverPassword;
import com.pelmebex.activities.service.responses.RespSections;
import com.pelmebex.activities.service.responses.RespShops;
import com.pelmebex.activities.service.rest.ParserImplementation;
import com.pelmebex.activities.service.rest.ServiceCallback;
import com.pelmebex.activities.service.rest.StatusCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Not a strict singleton: each factory call builds a new object and overwrites the static
 * instance, so an object obtained earlier keeps its own context and progress flag and can still be
 * used.
 */
public class ServiceManager {
    /**
     * Shared by the Log and Timber calls and by the error logs of the background parsing task.
     */
    private static final String TAG = ServiceManager.class.getSimpleName();
    //--- VARIABLES
    private static ServiceManager instance;
    /**
     * Read again inside the asynchronous callbacks, after the calling method has returned, to open
     * the no-network screen and to show the progress dialog, and also used to obtain the request
     * helpers.
     */
    private Context context;
    /**
     * True only for instances made by the two WithProgress factories; statusCallback reads it on
     * every request to decide whether the dialog is touched at all.
     */
    private boolean showProgress;
    /**
     * Most requests that carry an accion parameter share this endpoint and differ only by that
     * parameter and its companions.
     */
    private String baseEndpoint;
    /**
     * Read only by login, which is also the only request in this class sent with requestPostAsync.
     */
    private String endpointLogin;

    /**
     * One callback per ServiceManager, passed to every request; it brackets each request with
     * initRequest and endRequest and owns the dialog helper it lazily fetches.
     */
    private StatusCallback statusCallback = new StatusCallback() {
        // Stays null while showProgress is false, because initRequest only fetches the helper when
        // the dialog is wanted.
        ProgressDialogHelper progressDialogHelper;

        @Override
        public void initRequest() {
            Log.i(TAG, ">> initRequest <<");

            // With showProgress false nothing is shown and the helper is never fetched; with it
            // true the helper is fetched once and reused by later requests of the same instance.
            if(showProgress) {
                if (progressDialogHelper == null) progressDialogHelper = ProgressDialogHelper.getInstance();
                progressDialogHelper.showProgressDialog(context, true);
            }
        }

        @Override
        public void endRequest() {
            // Both checks are needed: when showProgress is false the helper was never fetched, so
            // hiding without the null check would dereference null.
            if(showProgress && progressDialogHelper != null) {
                progressDialogHelper.hideProgressDialog();
            }
        }
    };

    //--- CONSTRUCTOR
    private ServiceManager(Context context, boolean showProgress, boolean isFullScreen_TEMP) {
        // The context is stored as given and reused by every later request of this instance,
        // including the no-network screen and the progress dialog.
        this.context = context;
        this.showProgress = showProgress;

        //Generamos la URL/Endpoint a la que se conectará el Service
        this.baseEndpoint = EnvironmentBase.host("https://www.store.example/web/app/iphone.php");
        // Login goes to a different host from the other requests; both values pass through
        // EnvironmentBase.host, and its results are what the following lines log and the requests
        // use.
        this.endpointLogin = EnvironmentBase.host("https://secure.store.example/secureIphone.faces");

        //LOGs
        Timber.tag(TAG).d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        Timber.tag(TAG).d("baseEndPoint: " + baseEndpoint);
        Timber.tag(TAG).d("endpointLogin: " + endpointLogin);
        Timber.tag(TAG).d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * Instance without a progress dialog: statusCallback still runs around each request but never
     * shows or hides anything.
     */
    public static ServiceManager initRequest(Context context) {
        instance = new ServiceManager(context, false, false);
        return instance;
    }

    /**
     * Like initRequestWithProgress, this passes showProgress true, so every request made through
     * the returned object shows the dialog from initRequest until endRequest.
     */
    public static ServiceManager initRequestWithProgressFullScreen(Context context) {
        instance = new ServiceManager(context, true, true);
        return instance;
    }

    /**
     * Shows the progress dialog around each request made through the returned object.
     */
    public static ServiceManager initRequestWithProgress(Context context) {
        instance = new ServiceManager(context, true, false);
        return instance;
    }

    /** REST METHODS **/
    //--- Obtenemos la lista de paises
    public void getCountries(String language, final CountriesListener callback) {
        Log.i(TAG, ">> getCountries <<");

        String mLang;
        // A null or empty language falls back to IN; the other request methods put their language
        // argument into the map unchecked.
        if( language == null || language.isEmpty()) mLang = "IN";
        else mLang = language;

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("idioma", mLang);

        // Supplied to the request helper so the raw body is turned into RespCountries by
        // ParserManager rather than by the class passed to ServiceCallback.
        ParserImplementation<RespCountries> parserImpl = new ParserImplementation<RespCountries>() {
            @Override
            public RespCountries parse(String responseData) {
                return ParserManager.jsonToRespCountries(responseData);
            }
        };

        // This request targets a fixed host of its own through EnvironmentBase.host instead of
        // baseEndpoint.
        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(EnvironmentBase.host("http://www.store.example/web/app/inicio_paises.php"), params,
                parserImpl, statusCallback, new ServiceCallback<RespCountries>(RespCountries.class) {
                    @Override
                    public void onSuccess(RespCountries response) {
                        // A reply without continents is reported as onError(-1, "Null list")
                        // instead of as an empty list, so the listener can tell a missing list
                        // from a successful one.
                        if(response.getContinents() != null) {
                            callback.onSuccess(response.getContinents());
                        } else {
                            callback.onError(-1, "Null list");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        // No-network is not forwarded to the listener here; only the dedicated
                        // screen is opened, so a caller waiting on this listener gets no callback
                        // in that case.
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos la lista de provincias de un pais
    public void getProvinces(int country, String language, final ProvincesListener callback) {
        Log.i(TAG, ">> getProvinces <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("idioma", language);
        // The country is zero-padded to three digits with Locale.US so the digits are plain ASCII:
        // 34 becomes 034 and 1 becomes 001, while a value of 1234 stays 1234 because the width is
        // a minimum.
        params.put("pais", String.format(Locale.US, "%03d", country));
        params.put("accion", "provincias");

        // Passes null as the parser, so only the RespProvinces class handed to ServiceCallback
        // describes the expected reply.
        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(baseEndpoint,
                params, null, statusCallback, new ServiceCallback<RespProvinces>(RespProvinces.class) {
                    @Override
                    public void onSuccess(RespProvinces response) {
                        // Missing provinces yield an empty list instead of an error, so a country
                        // without provinces still reaches onSuccess.
                        if(response.getProvinces() != null) {
                            callback.onSuccess(response.getProvinces());
                        } else {
                            callback.onSuccess(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Login de Usuario
    public void login(String email, String control, int country, String language, final LoginListener callback) {
        Log.i(TAG, ">> login <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "login2");
        params.put("user", email);
        params.put("control", control);
        // Same three-digit padding as in getProvinces; the email and control value go into the map
        // exactly as given.
        params.put("pais", String.format(Locale.US, "%03d", country));
        params.put("idioma", language);

        ParserImplementation<RespLogin> parserImpl = new ParserImplementation<RespLogin>() {
            @Override
            public RespLogin parse(String response) {
                return ParserManager.jsonToRespLogin(response);
            }
        };

        Timber.tag(TAG).w("ENDPOINT LOGIN: " + endpointLogin);
        // Login is the only POST here; the argument before the parameter map is null, and the
        // reply is parsed by jsonToRespLogin.
        ServiceHelper.getInstanceXml(context).getRequestHelper().requestPostAsync(endpointLogin, null, params,
                parserImpl, statusCallback, new ServiceCallback<RespLogin>(RespLogin.class) {
                    @Override
                    public void onSuccess(RespLogin response) {
                        // Only code 200 counts as success; a null reply or any other code goes to
                        // onError, with -1 and an empty message when there is no reply to read
                        // them from, and otherwise with the reply's own code and message.
                        if(response != null && response.getCode() == 200) {
                            // On success the listener receives the reply's message, name and
                            // surname in that order.
                            callback.onSuccess(response.getMessage(), response.getName(), response.getSurname());
                        } else {
                            int code = -1;
                            String message = "";
                            if(response != null) {
                                code = response.getCode();
                                message = response.getMessage();
                            }
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Recuperar contraseña de Usuario
    public void recoverPassword(String email, int country, String language, final RecoverPasswordListener callback) {
        Log.i(TAG, ">> recoverPassword <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "recordarPass");
        params.put("user", email);
        params.put("pais", String.format(Locale.US, "%03d", country));
        params.put("idioma", language);

        ParserImplementation<RespRecoverPassword> parserImpl = new ParserImplementation<RespRecoverPassword>() {
            @Override
            public RespRecoverPassword parse(String response) {
                return ParserManager.jsonToRespRecoverPassword(response);
            }
        };

        // Sent by GET to baseEndpoint with accion recordarPass, parsed by
        // jsonToRespRecoverPassword.
        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(baseEndpoint, params,
                parserImpl, statusCallback, new ServiceCallback<RespRecoverPassword>(RespRecoverPassword.class) {
                    @Override
                    public void onSuccess(RespRecoverPassword response) {
                        // The reply's own code and message are passed on when the code is not 200:
                        // a reply with code 500 and message m ends in onError(500, m).
                        if(response.getCode() == 200) {
                            callback.onSuccess(response.getMessage());
                        } else {
                            callback.onError(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos las tiendas cercanas por localizacion
    public void getShopsByLocation(double latitude, double longitude, int shop, final ShopsListener callback) {
        Log.i(TAG, ">> getShopsByLocation <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        // String.valueOf on a double is not locale-dependent, so the decimal separator is always a
        // dot whatever the device language.
        params.put("lat", String.valueOf(latitude));
        // This endpoint takes the longitude under the key long, while locateShopsForClothing sends
        // it as lon to its own endpoint.
        params.put("long", String.valueOf(longitude));
        // getShopById turns the numeric shop into the text value sent to the API: 3 becomes kids,
        // and an unknown id such as 7 becomes she.
        params.put("tienda", getShopById(shop)); //api param

        ParserImplementation<RespShops> parserImpl = new ParserImplementation<RespShops>() {
            @Override
            public RespShops parse(String json) {
                return ParserManager.jsonToArrayShops(json);
            }
        };

        // Another request with its own fixed host instead of baseEndpoint; the reply is parsed by
        // jsonToArrayShops.
        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(EnvironmentBase.host("http://www.store.example/web/app/tiendas_geolocalizacion.php"),
                params, parserImpl, statusCallback, new ServiceCallback<RespShops>(RespShops.class) {
                    @Override
                    public void onSuccess(RespShops response) {
                        if (response.getCode() == 200) {
                            callback.onSuccess(response.getShops());
                        } else {
                            // A non-200 code reaches the listener with an empty message, so only
                            // the code tells callers what happened.
                            callback.onError(response.getCode(), "");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos Home
    public void getHome(int shop, int country, String province, String lang, final HomeListener callback) {
        Log.i(TAG, ">> getHome <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", country));
        // The province is passed in by the caller here, whereas getSections and getListClothing
        // read it from UserManager.
        params.put("provincia", province);
        params.put("tienda", getShopById(shop)); //api param
        params.put("dispositivo", "iphone");

        // Uses getInstanceJson and no parser, so the RespHome class given to ServiceCallback is
        // the only description of the reply.
        ServiceHelper.getInstanceJson(context).getRequestHelper().requestGetAsync(EnvironmentBase.host("http://www.store.example/web/app/fashion_home.php"),
                params, null, statusCallback, new ServiceCallback<RespHome>(RespHome.class) {
                    @Override
                    public void onSuccess(RespHome response) {
                        if(response.getTiles() != null) {
                            callback.onSuccess(response.getTiles());
                        } else {
                            callback.onError(-1, "Null list");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    // Besides opening the no-network screen, the listener also gets onError(-1,
                    // null), so a screen waiting for the home tiles can stop waiting; the message
                    // is null, not empty.
                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                        callback.onError(-1, null);
                    }
                });
    }

    //--- Obtenemos secciones, adultos, niño, ...
    public void getSections(int shop, int pais, String lang, final SectionsListener callback) {
        Log.i(TAG, ">> getSections <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "secciones");
        params.put("tienda", getShopById(shop)); //api param
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("dispositivo", "iphone");
        // The province comes from the stored user data instead of a parameter; a stored code of -1
        // leaves the provincia key out of the request entirely.
        int idProvincia = UserManager.getUserProvinceCode(context);
        if (idProvincia != -1) {
            params.put("provincia", String.valueOf(idProvincia));
        }

        ParserImplementation<RespSections> parserImpl = new ParserImplementation<RespSections>() {
            @Override
            public RespSections parse(String response) {
                return ParserManager.jsonToRespSections(response);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespSections>(RespSections.class) {
                    @Override
                    public void onSuccess(RespSections response) {
                        // Null-safe on the whole reply as well as on the list, so a failed parse
                        // also ends in onError(-1, "Null list").
                        if(response != null && response.getSections() != null) {
                            callback.onSuccess(response.getSections());
                        } else {
                            callback.onError(-1, "Null list");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                        // Like getHome, the listener is told about the missing network as well as
                        // the screen being opened.
                        callback.onError(-1, null);
                    }
                });
    }

    //--- Obtenemos el catalogo segun una sección
    public void getCatalogByParams(String section, int shop, int pais, String lang, final CataloguesListener callback) {
        Log.i(TAG, ">> getCatalogByParams <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        // This request sends no v parameter and no accion, and goes to a separate host through
        // getInstanceJson.
        params.put("seccion", section);
        params.put("tienda", getShopById(shop)); //api param
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("dispositivo", "iphone");

        ParserImplementation<RespCatalogues> parserImpl = new ParserImplementation<RespCatalogues>() {
            @Override
            public RespCatalogues parse(String response) {
                return ParserManager.jsonToRespCatalog(response);
            }
        };

        ServiceHelper.getInstanceJson(context).getRequestHelper().requestGetAsync(EnvironmentBase.host("http://cdn.store.example/storeapp/seccion_app.php"),
                params, parserImpl, statusCallback, new ServiceCallback<RespCatalogues>(RespCatalogues.class) {
                    @Override
                    public void onSuccess(RespCatalogues response) {
                        // Only the slide2 part of the parsed catalogue is handed on; a reply
                        // without it counts as an error.
                        if(response != null && response.getSlide2() != null) {
                            callback.onSuccess(response.getSlide2());
                        } else {
                            callback.onError(-1, "Null list");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos el catalogo segun una URL
    public void getCatalogByUrl(String url, final CataloguesListener callback) {
        Log.i(TAG, ">> getCatalogByUrl <<");

        ParserImplementation<RespCatalogues> parserImpl = new ParserImplementation<RespCatalogues>() {
            @Override
            public RespCatalogues parse(String response) {
                return ParserManager.jsonToRespCatalog(response);
            }
        };

        // The url is used as given with a null parameter map, so whatever query it needs must
        // already be part of the string.
        ServiceHelper.getInstanceJson(context).getRequestHelper().requestGetAsync(url,
                null, parserImpl, statusCallback, new ServiceCallback<RespCatalogues>(RespCatalogues.class) {
                    @Override
                    public void onSuccess(RespCatalogues response) {
                        // Same success rule as getCatalogByParams: a null reply or a missing
                        // slide2 becomes onError(-1, "Null list").
                        if(response != null && response.getSlide2() != null) {
                            callback.onSuccess(response.getSlide2());
                        } else {
                            callback.onError(-1, "Null list");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos listas de prendas, divididas por niveles, de una seccion
    public void getListClothing(String sections, int shop, int pais, String lang, final ListClothingListener callback) {
        Log.i(TAG, ">> getListClothing <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "seccionesinfo");
        // The sections value is sent as one string exactly as the caller formats it.
        params.put("secciones", sections);
        params.put("tienda", getShopById(shop)); // api param
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("dispositivo", "iphone");
        // Same optional province rule as getSections: a stored code of -1 omits the key.
        int idProvincia = UserManager.getUserProvinceCode(context);
        if (idProvincia != -1) {
            params.put("provincia", String.valueOf(idProvincia));
        }

        ParserImplementation<RespListClothing> parserImpl =  new ParserImplementation<RespListClothing>() {
            @Override
            public RespListClothing parse(String response) {
                return ParserManager.jsonToRespListClothing(response);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespListClothing>(RespListClothing.class) {
                    @Override
                    public void onSuccess(RespListClothing response) {
                        // A parsed reply is forwarded even when its clothing list is null; only a
                        // null reply becomes an error.
                        if(response != null) {
                            callback.onSuccess(response.getListClothing());
                        } else {
                            callback.onError(-1, "Null data");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos arrays de Items y lo metemos en modelListClothing segun una seccion
    private static void parseListClothings(final ModelListClothing modelListClothing, final JSONArray jsonArrayItems) {
        Log.i(TAG, ">> parseListClothings <<");

        // A null model or array returns at once, so no background task is started and the model is
        // not notified.
        if (modelListClothing == null || jsonArrayItems == null) {
            return;
        }

        // Parsing runs in doInBackground on a worker thread, while onProgressUpdate runs on the
        // main thread, so itemsUpdated is always called from there.
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // A model without a level is skipped silently: the task still runs, adds nothing,
                // publishes nothing and returns null.
                if (modelListClothing.getLevel() != null) {
                    ArrayList<ModelClothing> listModelClothing = modelListClothing.getLevel().getItems();
                    for (int i = 0; i < jsonArrayItems.length(); i++) {
                        // Each element is parsed separately, so a bad element is logged and
                        // skipped without stopping the loop, and a null result from the parser is
                        // also skipped.
                        try {
                            ModelClothing modelClothing = ParserManager.jsonToModelClothing(jsonArrayItems.getJSONObject(i).toString());
                            if (modelClothing != null) {
                                listModelClothing.add(modelClothing);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException en parseListClothings - doInBackground!", e);
                        }
                        // Progress is published at i = 0, 20, 40 and so on, so 45 elements give
                        // updates after the 1st, 21st and 41st element, plus the final one after
                        // the loop.
                        if(i%20 == 0) {
                            Log.d("ParseManager", modelListClothing.getName() + " - parseListClothings: " + i);
                            publishProgress();
                        }
                    }
                    // This last publish makes sure items added after the last multiple of 20 are
                    // reported; with exactly 1 element it causes a second update for the same
                    // item.
                    publishProgress();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                super.onProgressUpdate(values);
                modelListClothing.itemsUpdated();
            }
        };
        asyncTask.execute();
    }

    //--- Obtenemos todas las imagenes de un producto
    public void getImagesFromProduct(int product, String referenceColor, int shop, int pais, String lang, final ImagesProductListener callback) {
        Log.i(TAG, ">> getImagesFromProduct <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("dispositivo", "iphone");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        params.put("producto", String.valueOf(product));
        // The colour reference goes in unchanged; the product id is turned into text with
        // String.valueOf.
        params.put("color", referenceColor);
        params.put("accion", "images");

        ParserImplementation<RespImagesProduct> parserImpl = new ParserImplementation<RespImagesProduct>() {
            @Override
            public RespImagesProduct parse(String response) {
                return ParserManager.jsonToRespImagesProduct(response);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespImagesProduct>(RespImagesProduct.class) {
                    @Override
                    public void onSuccess(RespImagesProduct response) {
                        // Any failure, including a reply whose code is not 200, is reduced to
                        // onError(-1, "Error"), so the server's code is not passed on.
                        if(response != null && response.getCode() == 200) {
                            callback.onSuccess(response.getImages());
                        } else {
                            callback.onError(-1, "Error");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos el detalle de un producto
    public void getProductDetail(int product, int shop, int pais, String lang, final DetailProductListener callback) {
        Log.i(TAG, ">> getProductDetail <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "info");
        params.put("dispositivo", "iphone");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        params.put("producto", String.valueOf(product));
        // Same optional province rule as getSections, read from UserManager at call time.
        int idProvincia = UserManager.getUserProvinceCode(context);
        if (idProvincia != -1) {
            params.put("provincia", String.valueOf(idProvincia));
        }

        ParserImplementation<RespDetailClothing> parserImpl = new ParserImplementation<RespDetailClothing>() {
            @Override
            public RespDetailClothing parse(String responseData) {
                return ParserManager.jsonToRespDetailClothing(responseData);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespDetailClothing>(RespDetailClothing.class) {
                    @Override
                    public void onSuccess(RespDetailClothing response) {
                        // Success hands on the reply's references; a null reply or a code other
                        // than 200 becomes onError(-1, "Error").
                        if(response != null && response.getCode() == 200) {
                            callback.onSuccess(response.getReferences());
                        } else {
                            callback.onError(-1, "Error");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos el detalle de un producto apartir de su numero de barras
    public void getProductDetailFromBarcode(String eanCode, int shop, int pais, String lang, final DetailProductListener callback) {
        Log.i(TAG, ">> getProductDetailFromBarcode <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "ean");
        params.put("dispositivo", "iphone");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        // The barcode is sent under ean13 and the reply uses the same detail parser as
        // getProductDetail, so both lookups report through the same listener type.
        params.put("ean13", eanCode);

        ParserImplementation<RespDetailClothing> parserImpl = new ParserImplementation<RespDetailClothing>() {
            @Override
            public RespDetailClothing parse(String responseData) {
                return ParserManager.jsonToRespDetailClothing(responseData);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespDetailClothing>(RespDetailClothing.class) {
                    @Override
                    public void onSuccess(RespDetailClothing response) {
                        if(response != null && response.getCode() == 200) {
                            callback.onSuccess(response.getReferences());
                        } else {
                            callback.onError(-1, "Error");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Enviamos peticion para avisarme
    public void sendNotifyMeForItem(String product, String referenceColor, String referenceSize, String email,
                                    int shop, int pais, String lang, final BasicListener callback) {
        Log.i(TAG, ">> sendNotifyMeForItem <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        // No v parameter is sent for this request; product, colour and size are all strings passed
        // through unchanged.
        params.put("accion", "avisame");
        params.put("dispositivo", "iphone");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        params.put("mail", email);
        params.put("talla", referenceSize);
        params.put("color", referenceColor);
        params.put("producto", product);

        // Parses the reply inline instead of through ParserManager: it reads code and message from
        // the response object, and a JSON error keeps what was read so far, so a missing object
        // gives code 0 and an empty message, while a missing message alone keeps the code.
        ParserImplementation<RespNotifyMe> parserImpl = new ParserImplementation<RespNotifyMe>() {
            @Override
            public RespNotifyMe parse(String response) {
                int respCode = 0;
                String message = "";
                try {
                    JSONObject resp = new JSONObject(response).getJSONObject("response");
                    respCode = resp.getInt("code");
                    message = resp.getString("message");
                } catch(JSONException e) {
                    Log.e(TAG, "JSONException en sendNotifyMeForItem!");
                }

                return new RespNotifyMe(respCode, message);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespNotifyMe>(RespNotifyMe.class) {
                    @Override
                    public void onSuccess(RespNotifyMe response) {
                        // Reads the fields directly; a code left at 0 by the parser ends in
                        // onError(0, message).
                        if(response.mCode == 200) {
                            callback.onSuccess();
                        } else {
                            callback.onError(response.mCode, response.mMessage);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos tiendas cercanas que disponen de una referencia de ropa
    public void locateShopsForClothing(int shop, int idProduct, double latitude, double longitude,
                                       int pais, String lang, final ShopsClothingListener callback) {
        Log.i(TAG, ">> locateShopsForClothing <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("dispositivo", "iphone");
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("idioma", lang);
        params.put("lat", String.valueOf(latitude));
        params.put("lon", String.valueOf(longitude));
        params.put("tienda", getShopById(shop)); //api param
        params.put("referencia", String.valueOf(idProduct));

        // Runs its own AsyncTask instead of requestGetAsync: the dialog is shown on the main
        // thread, the body is fetched and parsed as XML on the worker thread, and the result is
        // delivered back on the main thread.
        new AsyncTask<Map, Object, ModelShopsClothing>() {
            private ProgressDialogHelper progressDialogHelper;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is shown here regardless of showProgress, so even an instance from
                // initRequest shows it for this request.
                progressDialogHelper = ProgressDialogHelper.getInstance();
                progressDialogHelper.showProgressDialog(context, true);
            }

            @Override
            protected ModelShopsClothing doInBackground(Map... params) {
                // params[0] is the map given to execute below; the call blocks the worker thread
                // until the body arrives or fails.
                String response = ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetWithoutProcess(EnvironmentBase.host("http://www.store.example/web/app/localizador_listado.php"),
                        params[0], statusCallback);

                // A null body gives a null model, which onPostExecute turns into onError(-1,
                // "response null").
                return (response != null ? ParserManager.xmlToModelShopsClothing(response) : null);
            }


            @Override
            protected void onPostExecute(ModelShopsClothing modelShopsClothing) {
                super.onPostExecute(modelShopsClothing);

                // The dialog is hidden before the listener runs, on every outcome.
                progressDialogHelper.hideProgressDialog();
                if (modelShopsClothing != null) {
                    if (modelShopsClothing.getCode() == 200) {
                        callback.onSuccess(modelShopsClothing);
                    } else {
                        // The model's code is passed on for any non-200 reply, and a null message
                        // becomes an empty string.
                        if (modelShopsClothing.getMessage() != null) {
                            callback.onError(modelShopsClothing.getCode(), modelShopsClothing.getMessage());
                        } else {
                            callback.onError(modelShopsClothing.getCode(), "");
                        }
                    }
                } else {
                    callback.onError(-1, "response null");
                }
            }
        }.execute(params);
    }

    //--- Buscamos Items
    public void searchItemsInShop(String textToSearch, int shop, int pais, String lang, final ListClothingListener callback) {
        Log.i(TAG, ">> searchItemsInShop <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        // This search sends ipad as the device value, while the other requests here send iphone.
        params.put("dispositivo", "ipad");
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("idioma", lang);
        params.put("tienda", getShopById(shop)); //api param
        params.put("accion", "busqueda");
        try {
            //codificamos texto y sustituimos los "blancos" por %20
            params.put("texto", URLEncoder.encode(textToSearch.replaceAll(" ", "%20"), "UTF-8"));
        } catch(UnsupportedEncodingException e) {
            // If encoding fails the texto key is left out and the request is still sent.
            Log.e(TAG, "Exception encoding query!", e);
        }

        // Search results reuse the clothing list parser and the ListClothingListener, so results
        // arrive in the same shape as getListClothing.
        ParserImplementation<RespListClothing> parserImpl = new ParserImplementation<RespListClothing>() {
            @Override
            public RespListClothing parse(String response) {
                return ParserManager.jsonToRespListClothing(response);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespListClothing>(RespListClothing.class) {
                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onSuccess(RespListClothing response) {
                        if(response != null) {
                            callback.onSuccess(response.getListClothing());
                        } else {
                            callback.onError(-1, "Null data");
                        }
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos el complete look de un producto
    public void getCompleteLookItems(int product, String referenceColor, int shop, int pais, String lang, final CompleteLookListener callback) {
        Log.i(TAG, ">> getCompleteLookItems <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "lookcompleto");
        params.put("dispositivo", "iphone");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        params.put("color", referenceColor);
        params.put("producto", String.valueOf(product));

        ParserImplementation<RespCompleteLook> parserImpl = new ParserImplementation<RespCompleteLook>() {
            @Override
            public RespCompleteLook parse(String responseData) {
                return ParserManager.jsonToRespCompleteLook(responseData);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespCompleteLook>(RespCompleteLook.class) {
                    @Override
                    public void onSuccess(RespCompleteLook resp) {
                        // A null reply gives onError(-1, ""), a non-200 code gives that code with
                        // an empty message.
                        if(resp != null) {
                            if (resp.getCode() == 200) {
                                callback.onSuccess(resp.getModelCompleteLook());
                            } else {
                                callback.onError(resp.getCode(), "");
                            }
                        } else {
                            callback.onError(-1, "");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos el complete look de un "otfit" (identificador de look con el cual agrupan varios productos)
    public void getTotalLookItems(String outfit, String referenceColor, int shop, int pais, String lang, final CompleteLookListener callback) {
        Log.i(TAG, ">> getTotalLookItems <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("accion", "totallook");
        params.put("dispositivo", "iphone");
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        params.put("color", referenceColor);
        // Looks up a look by its outfit identifier instead of a numeric product; the reply shares
        // the parser and listener of getCompleteLookItems.
        params.put("outfit", outfit);

        ParserImplementation<RespCompleteLook> parserImpl = new ParserImplementation<RespCompleteLook>() {
            @Override
            public RespCompleteLook parse(String responseData) {
                return ParserManager.jsonToRespCompleteLook(responseData);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespCompleteLook>(RespCompleteLook.class) {
                    @Override
                    public void onSuccess(RespCompleteLook resp) {
                        if(resp != null) {
                            if (resp.getCode() == 200) {
                                callback.onSuccess(resp.getModelCompleteLook());
                            } else {
                                callback.onError(resp.getCode(), "");
                            }
                        } else {
                            callback.onError(-1, "");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        showOnNoNetworkConnectionActivity();
                    }
                });
    }

    //--- Obtenemos los Bag Items
    public void bagGetItems(String idUser, int shop, int pais, String lang, final BagGetItemsListener callback) {
        Log.i(TAG, ">> bagGetItems <<");

        //Set params
        Map<String, String> params = new HashMap<>();
        params.put("accion", "verBolsa");
        // The user id is sent as idCliente; this request and bagUpdateItem send no v parameter.
        params.put("idCliente", idUser);
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param

        ParserImplementation<RespBagGetItems> parserImpl = new ParserImplementation<RespBagGetItems>() {
            @Override
            public RespBagGetItems parse(String responseData) {
                return ParserManager.jsonToRespBagGetItems(responseData);
            }
        };

        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, parserImpl, statusCallback, new ServiceCallback<RespBagGetItems>(RespBagGetItems.class) {
                    @Override
                    public void onSuccess(RespBagGetItems resp) {
                        if(resp != null) {
                            // Only code 200 passes the references on; any other code reaches the
                            // listener with an empty message.
                            if (resp.getCode() == 200) {
                                callback.onSuccess(resp.getReferences());
                            } else {
                                callback.onError(resp.getCode(), "");
                            }
                        } else {
                            callback.onError(-1, "");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onError(-1, errorMessage);
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        // No-network only reaches the listener as onError(-1, null); no screen is
                        // opened for bag reads.
                        callback.onError(-1, null);
                    }
                });
    }

    //--- Insertamos o borramos un Bag Item
    public void bagUpdateItem(String idUser, String idItem, boolean insert, int shop, int pais, String lang, final BasicListener callback) {
        Log.i(TAG, ">> bagUpdateItem <<");
        Log.d(TAG, ">>>> idUser: " + idUser + " - item: " + idItem + " - insert: " + insert + " - idShop: " + shop + " - country: " + pais + " - language: " + lang);

        //Set params
        Map<String, String> params = new HashMap<>();
        // insert picks between two accion values on the same endpoint; every other parameter is
        // the same for both.
        if(insert) {
            params.put("accion", "insertarBolsa");
        } else {
            params.put("accion", "borrarArticulo");
        }
        params.put("idCliente", idUser);
        params.put("idioma", lang);
        params.put("pais", String.format(Locale.US, "%03d", pais));
        params.put("tienda", getShopById(shop)); //api param
        params.put("articulo", idItem);

        // No parser is passed, so the RespBagUpdate class given to ServiceCallback is the only
        // description of the reply.
        ServiceHelper.getInstanceXml(context).getRequestHelper().requestGetAsync(ServiceManager.this.baseEndpoint,
                params, null, statusCallback, new ServiceCallback<RespBagUpdate>(RespBagUpdate.class) {
                    @Override
                    public void onSuccess(RespBagUpdate resp) {
                        Log.d(TAG, ">> onSuccess <<");
                        Log.d(TAG, ">>>> response: " + resp);
                        Log.d(TAG, ">>>> response code: " + (resp != null ? resp.getCode() : null));

                        // callback may be null here, unlike in the other methods, so an update can
                        // be sent without anyone listening for the result.
                        if(callback != null) {
                            if (resp != null) {
                                if (resp.getCode() == 200) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(resp.getCode(), "");
                                }
                            } else {
                                callback.onError(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Log.e(TAG, ">> onFailure <<");
                        if(callback != null) {
                            callback.onError(-1, errorMessage);
                        }
                    }

                    // No-network is ignored here: no screen is opened and the listener is not
                    // called.
                    @Override
                    public void onNoNetworkConnection() {  }
                });
    }

    //--- Método para mostrar la activity con mensaje de "no network connection"
    private void showOnNoNetworkConnectionActivity() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity;
        // starting an activity from a non-Activity context without it throws.
        Intent i = new Intent(context, ActivityNoNetworkConnection.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    //--- HELPERS METHODS
    public static String getShopById(int shopId) {
        // Nested ternary: 2 gives he, 3 gives kids, 4 gives violeta, and every other id, including
        // 1, 0 or a negative value, gives she.
        return (shopId == 2 ? "he" : (shopId == 3 ? "kids" : (shopId == 4 ? "violeta" : "she")));
    }

    public static String getDeviceParam(Context context) {
        // Reads the is_tablet boolean resource, so the result follows whatever value the resources
        // hold for the current configuration.
        return (context.getResources().getBoolean(R.bool.is_tablet) ? "ipad" : "iphone");
    }

    public static String getDeviceType(Context context) {
        // Same resource as getDeviceParam, mapped to tablet or smartphone instead of ipad or
        // iphone.
        return (context.getResources().getBoolean(R.bool.is_tablet) ? "tablet" : "smartphone");
    }
}
