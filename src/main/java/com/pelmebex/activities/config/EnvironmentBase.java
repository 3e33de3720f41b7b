package com.pelmebex.activities.config;

import android.app.Activity;
import android.content.Intent;

import com.pelmebex.activities.utils.Environment;

/**
 * Default environment Implementation
 */

public class EnvironmentBase implements Environment {

    /**
     * Protected so subclasses can reuse these endpoints when overriding some getters.
     */
    protected static final String ENV_SYS_URL = "https://sysweb.devhost.example/";
    protected static final String ENV_CMS_URL = "http://cms-app.storefront.example/api/json/";
    protected static final String ENV_LOGIN_URL = "https://shop.storefront.example/secureIphone.faces";
    protected static final String ENV_MANGO_URL = "https://www.storefront.example/web/app/iphone.php";

    /**
     * The one setting that points the app at another back end, such as the stand-in on this
     * machine: system property pelmebex.backend, e.g. "http://127.0.0.1:8080". When it is set, url
     * comes back with its scheme and host swapped for the setting's (path and query stay);
     * unset, url comes back as it is.
     */
    public static String host(String url) {
        String backend = System.getProperty("pelmebex.backend");
        return backend == null ? url : url.replaceFirst("^[a-z]+://[^/]+", backend.replaceAll("/+$", ""));
    }

    @Override
    public String getSysBaseUrl() {
        return host(ENV_SYS_URL);
    }

    @Override
    public String getCmsBaseUrl() {
        return host(ENV_CMS_URL);
    }

    @Override
    public String getLoginBaseUrl() {
        return host(ENV_LOGIN_URL);
    }

    @Override
    public String getMangoBaseUrl() {
        return host(ENV_MANGO_URL);
    }

    /**
     * Always false, so startConfiguration is never needed and does nothing here.
     */
    @Override
    public boolean requiresSetup() {
        return false;
    }

    @Override
    public void startConfiguration(Activity context) {
        //no op
    }

    /**
     * Always false: this environment never starts an activity for a result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
