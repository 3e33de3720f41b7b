/*
 * Sends HTTP requests through HttpURLConnection, either blocking or on AsyncTask's thread pool,
 * and optionally turns the body into a typed object. Every path builds the address with
 * getUrlComplete and fetches with startRequest, which packs either the raw body or an error
 * message into a RequestFinish. The processed variants then pass that body through processRequest,
 * which reads it as JSON or XML according to the configured RespType and maps it with a
 * ParserImplementation or Gson into a RequestResult. When a StatusCallback is given, initRequest
 * is called before the fetch and endRequest after it; instances come from Builder.
 */
package com.pelmebex.activities.service.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.pelmebex.activities.service.rest.exceptions.JsonParserException;
import com.pelmebex.activities.service.rest.exceptions.UrlRequestException;
import com.pelmebex.activities.utils.BaseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import timber.log.Timber;

/**
 * Librería para conexiones web
 */

public class RequestHelper {
    private static final String TAG = RequestHelper.class.getSimpleName();
    /**
     * Stored in errorMessage when a ParserImplementation hands back null, so callers see a failure
     * instead of a result with nothing set.
     */
    private static final String MESSAGE_PARSER_IMPLEMENTATION_RETURN_NULL = "The parser return null";

    private final static String GET_TYPE = "GET";
    /**
     * Compared with the method string in startRequest to decide whether a request body is written.
     */
    private final static String POST_TYPE = "POST";
    private final static String PUT_TYPE = "PUT";
    private final static String DELETE_TYPE = "DELETE";
    /**
     * Prefix joined to every relative URL in getUrlComplete; when null, the URL passed in is used
     * as given.
     */
    private String mEndpoint;
    /**
     * Chooses in responseToJSONObject whether the body is read as JSON or as XML.
     */
    private RespType mRespType;
    /**
     * Read only by the network availability check in requestAsync.
     */
    private Context mContext;

    /**
     * Reached only through Builder.create.
     */
    private RequestHelper(String endpoint, RespType respType, Context context) {
        mEndpoint = endpoint;
        mRespType = respType;
        mContext = context;
    }

    /**
     * Blocks the calling thread for the whole exchange. The result always exists and carries
     * either a response cast to type or an errorMessage.
     */
    public <T extends RequestResult> RequestResult requestGet(String url, Map<String, String> params,
                                                              ParserImplementation parserImplementation,
                                                              StatusCallback statusCallback, Class<T> type) {
        return request(Method.GET, url, params, null, parserImplementation, statusCallback, type);
    }

    /**
     * The outcome reaches callback on the thread that runs AsyncTask's onPostExecute, and the
     * target class comes from callback.getResponse.
     */
    public void requestGetAsync(String url, Map<String, String> params,
                                ParserImplementation parserImplementation,
                                StatusCallback statusCallback, ServiceCallback callback) {
        requestAsync(Method.GET, url, params, null, parserImplementation, statusCallback, callback);
    }

    /**
     * Returns the raw body. It returns null when the URL cannot be built or the connection fails,
     * so the failure message is not available here.
     */
    public String requestGetWithoutProcess(String url, Map<String, String> params,
                                                              StatusCallback statusCallback) {
        return requestWithoutProcess(Method.GET, url, params, null, statusCallback);
    }

    public void requestGetAsyncWithoutProcess(String url, Map<String, String> params,
                                              StatusCallback statusCallback, RequestWithoutProcessCallback callback) {
        requestAsyncWithoutProcess(Method.GET, url, params, null, statusCallback, callback);
    }

    /**
     * The body map is form-encoded and written only because the method is POST; see startRequest.
     */
    public void requestPostAsync(String url, Map<String, String> params, Map<String, String> body,
                                 ParserImplementation parserImplementation,
                                 StatusCallback statusCallback, ServiceCallback callback) {
        requestAsync(Method.POST, url, params, body, parserImplementation, statusCallback, callback);
    }

    public <T extends RequestResult> RequestResult requestPost(String url, Map<String, String> params, Map<String, String> body,
                                                               ParserImplementation parserImplementation,
                                                               StatusCallback statusCallback, Class<T> type) {
        return request(Method.POST, url, params, body, parserImplementation, statusCallback, type);
    }

    public String requestPostWithoutProcess(String url, Map<String, String> params, Map<String, String> body,
                              StatusCallback statusCallback) {
        return requestWithoutProcess(Method.POST, url, params, body, statusCallback);
    }

    public void requestPostAsyncWithoutProcess(String url, Map<String, String> params, Map<String, String> body,
                                               StatusCallback statusCallback, RequestWithoutProcessCallback callback) {
        requestAsyncWithoutProcess(Method.POST, url, params, body, statusCallback, callback);
    }

    /**
     * Takes no body map, so a PUT here never sends a request body.
     */
    public <T extends RequestResult> RequestResult requestPut(String url, Map<String, String> params,
                                                              ParserImplementation parserImplementation,
                                                              StatusCallback statusCallback, Class<T> type) {
        return request(Method.PUT, url, params, null, parserImplementation, statusCallback, type);
    }

    public void requestPutAsync(String url, Map<String, String> params,
                                ParserImplementation parserImplementation,
                                StatusCallback statusCallback, ServiceCallback callback) {
        requestAsync(Method.PUT, url, params, null, parserImplementation, statusCallback, callback);
    }

    public <T extends RequestResult> RequestResult requestDelete(String url, Map<String, String> params,
                                                                 ParserImplementation parserImplementation,
                                                                 StatusCallback statusCallback, Class<T> type) {
        return request(Method.DELETE, url, params, null, parserImplementation, statusCallback, type);
    }

    public void requestDeleteAsync(String url, Map<String, String> params,
                                   ParserImplementation parserImplementation,
                                   StatusCallback statusCallback, ServiceCallback callback) {
        requestAsync(Method.DELETE, url, params, null, parserImplementation, statusCallback, callback);
    }

    /**
     * A URL that cannot be built returns an error result before initRequest, so the status
     * callback is not called in that case. No network check is made here, unlike requestAsync.
     */
    private <T extends RequestResult> RequestResult request(Method method, String url, Map<String, String> params, Map<String, String> body,
                                                            ParserImplementation parserImplementation,
                                                            StatusCallback statusCallback, Class<T> type) {
        String urlComplete;
        try {
            urlComplete = getUrlComplete(url, params);
        } catch (UrlRequestException e) {
            RequestResult<T> requestResult = new RequestResult<>();
            requestResult.errorMessage = e.getMessage();
            return requestResult;
        }

        if (statusCallback != null) {
            statusCallback.initRequest();
        }

        Log.d(TAG, ">> URL COMPLETE: " + urlComplete);

        // startRequest never returns null, so processRequest always gets either a body or an error
        // message.
        RequestFinish response = startRequest(urlComplete, method, body);

        RequestResult result = processRequest(response, parserImplementation, type);

        if (statusCallback != null) {
            statusCallback.endRequest();
        }

        return result;
    }

    /**
     * When the network is unavailable, only onNoNetworkConnection is called: no status callbacks
     * run and no request is made.
     */
    private void requestAsync(final Method method, String url, Map<String, String> params, final Map<String, String> body,
                              final ParserImplementation parserImplementation,
                              final StatusCallback statusCallback, final ServiceCallback callback) {
        if (!BaseUtils.isNetworkAvailable(mContext)) {
            if (callback != null) {
                callback.onNoNetworkConnection();
            }
        } else {
            String urlComplete;
            try {
                urlComplete = getUrlComplete(url, params);
                Timber.tag(TAG).i("URL COMPLETE: " + urlComplete);
            } catch (UrlRequestException e) {
                Timber.tag(TAG).e(e, "URLRequestException!");
                callback.onFailure(e.getMessage());
                return;
            }

            // executeOnExecutor with THREAD_POOL_EXECUTOR lets several requests run in parallel
            // instead of queuing on AsyncTask's serial executor. onPreExecute and onPostExecute
            // run on the UI thread, and doInBackground runs on a pool thread.
            new AsyncTask<String, String, RequestResult>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if (statusCallback != null) {
                        statusCallback.initRequest();
                    }
                }

                @Override
                protected RequestResult doInBackground(String... params) {
                    // params[0] is the urlComplete passed to executeOnExecutor below.
                    RequestFinish rf = startRequest(params[0], method, body);
                    // The raw Class cast is needed because ServiceCallback's type parameter is not
                    // known here; that class is used both for Gson and for casting the parser's
                    // result.
                    return processRequest(rf, parserImplementation, (Class) callback.getResponse());
                }

                @Override
                protected void onPostExecute(RequestResult requestResult) {
                    // Success requires a non-null response. Any other result goes to onFailure
                    // with whatever errorMessage holds, which can be null when the caught
                    // exception had no message.
                    if (requestResult != null && requestResult.response != null) {
                        callback.onSuccess(requestResult.response);
                    } else if (requestResult != null) {
                        callback.onFailure(requestResult.errorMessage);
                    } else {
                        callback.onFailure(null);
                    }

                    if (statusCallback != null) {
                        statusCallback.endRequest();
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlComplete);
        }
    }

    /**
     * Blocking and with no parsing. If the URL cannot be built, it returns null without calling
     * the status callback.
     */
    private String requestWithoutProcess(final Method method, String url, Map<String, String> params, Map<String, String> body,
                              final StatusCallback statusCallback) {
        String urlComplete;
        try {
            urlComplete = getUrlComplete(url, params);

            Log.d(TAG, ">> URL COMPLETE: " + urlComplete);
        } catch (UrlRequestException e) {
            return null;
        }

        if (statusCallback != null) {
            statusCallback.initRequest();
        }

        RequestFinish response = startRequest(urlComplete, method, body);

        if (statusCallback != null) {
            statusCallback.endRequest();
        }

        return (response != null) ? response.result : null;
    }

    /**
     * Unlike requestAsync, this makes no network availability check, so a missing connection shows
     * up as an IOException message in onError.
     */
    private void requestAsyncWithoutProcess(final Method method, String url, Map<String, String> params, final Map<String, String> body,
                              final StatusCallback statusCallback, final RequestWithoutProcessCallback callback) {
        String urlComplete;
        try {
            urlComplete = getUrlComplete(url, params);
            Log.d(TAG, ">> URL COMPLETE: " + urlComplete);
        } catch (UrlRequestException e) {
            callback.onError(e.getMessage());
            return;
        }

        new AsyncTask<String, String, RequestFinish>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (statusCallback != null) {
                    statusCallback.initRequest();
                }
            }

            @Override
            protected RequestFinish doInBackground(String... params) {
                return startRequest(params[0], method, body);
            }

            @Override
            protected void onPostExecute(RequestFinish requestFinish) {
                // When there is neither a body nor a message, onError receives an empty string so
                // the callback always gets a non-null argument.
                if (requestFinish != null) {
                    if (requestFinish.result != null) {
                        callback.onSuccess(requestFinish.result);
                    } else if (requestFinish.errorMessage != null) {
                        callback.onError(requestFinish.errorMessage);
                    } else {
                        callback.onError("");
                    }
                } else {
                    callback.onError("");
                }

                if (statusCallback != null) {
                    statusCallback.endRequest();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlComplete);
    }

    /**
     * Never returns null. MalformedURLException and IOException become a RequestFinish with a null
     * result and the exception's message. HttpURLConnection's getInputStream throws for HTTP error
     * statuses, so those also arrive here as error messages rather than as a body.
     */
    private RequestFinish startRequest(String url, final Method method, final Map<String, String> body) {
        URL urlReal;
        RequestFinish finish;
        try {
            urlReal = new URL(url);

            HttpURLConnection urlConnection = (HttpURLConnection) urlReal.openConnection();
            urlConnection.setRequestMethod(method.getMethod());

            // setDoOutput must come before getOutputStream, and both must come before
            // getInputStream. A body is only sent for POST with at least one entry; an empty map
            // sends none.
            if (method.getMethod().equals(POST_TYPE) && body != null && body.size() > 0) {
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                // Writes the pairs from getBody as UTF-8 text, for example "a=1&b=x+y".
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getBody(body));

                writer.flush();
                writer.close();
                os.close();
            }

            // Reading the input stream completes the exchange after any body has been written.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // readStream yields "" if reading fails, which processRequest later reports as an
            // empty response.
            String result = readStream(in);

            finish = new RequestFinish(result, null);
        } catch (MalformedURLException e) {
            Log.e(TAG, "request", e);
            finish = new RequestFinish(null, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "request", e);
            finish = new RequestFinish(null, e.getMessage());
        }

        return finish;
    }

    /**
     * Always returns a new RequestResult. The body is first turned into a JSONObject, then back
     * into a string for the parser or Gson. For example, with RespType.XML, "<a>1</a>" becomes the
     * object {"a":1}, and the parser receives the string {"a":1}.
     */
    private <T extends RequestResult> RequestResult processRequest(RequestFinish response,
                                                                   ParserImplementation parserImplementation,
                                                                   Class<T> type) {
        RequestResult<T> requestResult = new RequestResult<>();
        if (response != null && response.result != null) {
            try {
                JSONObject responseJson = responseToJSONObject(response.result);

                if (parserImplementation != null) {
                    String responseString = responseJson.toString();
                    Log.d(TAG, responseString);
                    Object res = parserImplementation.parse(responseString);
                    if (res != null) {
                        // type.cast throws ClassCastException, which is not caught here, when the
                        // parser returns an object of another class.
                        requestResult.response = type.cast(res);
                    } else {
                        requestResult.errorMessage = MESSAGE_PARSER_IMPLEMENTATION_RETURN_NULL;
                    }
                } else {
                    // With no parser, Gson fills the fields of type from the JSON. Its syntax
                    // errors surface as JsonParseException, which is caught below.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    requestResult.response = gson.fromJson(responseJson.toString(), type);
                }
            } catch (JsonParserException e) {
                Log.e(TAG, "JsonParserException!", e);
                requestResult.errorMessage = e.getMessage();
            } catch (JsonParseException e) {
                Log.e(TAG, "JsonParseException!", e);
                requestResult.errorMessage = e.getMessage();
            }
        } else if (response != null) {
            requestResult.errorMessage = response.errorMessage;
        }

        return requestResult;
    }

    /**
     * IOUtils.toString(InputStream) decodes with the platform default charset. It returns "" when
     * reading throws.
     */
    public static String readStream(InputStream in) {
        String result = "";
        try {
            result = IOUtils.toString(in);
        } catch (IOException e) {
            Timber.tag(TAG).e(e, "IOException en readStream!");
        }
        return result;
    }

    /**
     * The string each constant holds is the one passed to setRequestMethod and compared with
     * POST_TYPE.
     */
    private enum Method {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");

        private String method;

        Method(final String method) {
            this.method = method;
        }

        public String getMethod() {
            return this.method;
        }
    }

    public enum RespType {
        JSON,
        XML
    }

    /**
     * startRequest sets exactly one of the two fields, though errorMessage may itself be null when
     * the exception had no message.
     */
    private class RequestFinish {
        public String result;
        public String errorMessage;

        public RequestFinish(String result, String errorMessage) {
            this.result = result;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * The endpoint and the partial URL are joined with no separator, so endpoint "base/" plus
     * "list" with params {q="a b"} gives "base/list?q=a%20b". Only spaces are escaped; other
     * characters in keys and values stay as written. A null partial URL throws URL_NULL_OR_EMPTY.
     */
    private String getUrlComplete(String urlPartial, Map<String, String> params) throws UrlRequestException {
        if (urlPartial == null) {
            throw new UrlRequestException(UrlRequestException.TYPE.URL_NULL_OR_EMPTY);
        }

        String url = "";

        if(mEndpoint != null) {
            url += mEndpoint;
        }


        url += urlPartial;

        return (addParamsToUrl(url, params)).replaceAll(" ", "%20");
    }

    /**
     * Adds "?" before the first pair and "&" before each later one, in the map's iteration order;
     * for example "x" with {a=1, b=2} in a LinkedHashMap becomes "x?a=1&b=2". A null or empty map
     * leaves the URL unchanged. Any "?" already in the URL is not checked, and keys and values are
     * appended without encoding.
     */
    public static String addParamsToUrl(String url, Map<String, String> params) throws UrlRequestException {
        if (url == null) {
            throw new UrlRequestException(UrlRequestException.TYPE.URL_NULL_OR_EMPTY);
        }

        String urlWithParams = url;

        if (params != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    urlWithParams += "?";
                    first = false;
                } else {
                    urlWithParams += "&";
                }
                urlWithParams += entry.getKey() + "=" + entry.getValue();
            }
        }

        return urlWithParams;
    }

    /**
     * URLEncoder turns each key and value into form encoding, with spaces as "+", so {name="a b",
     * n="1"} gives "name=a+b&n=1" in iteration order.
     */
    private String getBody(final Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * The default label shares the JSON branch, so any value other than XML is read as JSON.
     */
    private JSONObject responseToJSONObject(String response) throws JsonParserException {
        JSONObject object;
        switch (mRespType) {
            default:
            case JSON:
                object = jsonToJSONObject(response);
                break;

            case XML:
                object = XMLToJSONObject(response);
                break;
        }

        return object;
    }

    /**
     * An empty or null body throws RESPONSE_NULL_OR_EMPTY. A parse failure throws
     * XML_TO_JSON_OBJECT_ERROR; the original exception is only logged.
     */
    private JSONObject XMLToJSONObject(String response) throws JsonParserException {
        if (response == null || response.equals("")) {
            throw new JsonParserException(JsonParserException.TYPE.RESPONSE_NULL_OR_EMPTY);
        }

        try {
            return XML.toJSONObject(response);
        } catch (JSONException e) {
            Log.e(TAG, "XMLToJSONObject", e);
            throw new JsonParserException(JsonParserException.TYPE.XML_TO_JSON_OBJECT_ERROR);
        }
    }

    /**
     * The body must be a JSON object. A top-level array or plain value fails with
     * JSON_TO_JSON_OBJECT_ERROR, and the JSONException is only logged.
     */
    private JSONObject jsonToJSONObject(String response) throws JsonParserException {
        if (response == null || response.equals("")) {
            throw new JsonParserException(JsonParserException.TYPE.RESPONSE_NULL_OR_EMPTY);
        }

        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            Log.e(TAG, "jsonToJSONObject", e);
            throw new JsonParserException(JsonParserException.TYPE.JSON_TO_JSON_OBJECT_ERROR);
        }
    }

    /**
     * Defaults to RespType.JSON with no endpoint, so unless setEndpoint is called, every request
     * URL must be complete.
     */
    public static class Builder {
        private String endpoint;
        private RespType type = RespType.JSON;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setType(RespType type) {
            this.type = type;
            return this;
        }

        /**
         * Each call returns a new helper with the builder's current values.
         */
        public RequestHelper create() {
            return new RequestHelper(endpoint, type, mContext);
        }
    }
}
