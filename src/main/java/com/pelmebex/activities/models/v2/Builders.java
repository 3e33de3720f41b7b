/*
 * Jackson builders that turn CMS JSON into the Realm model objects of this package. Each builder
 * creates its target object up front and writes each JSON property into it through the target's
 * package-private setters. create() then hands back that same instance. Jackson takes the property
 * names from the setter names minus the set prefix, so the JSON keys differ from the model's field
 * names; for example, src_hdpi feeds url_hdpi. A builder instance holds one target, so it serves a
 * single deserialization.
 */
package com.pelmebex.activities.models.v2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

public class Builders {

    /**
     * Reads image objects keyed src_hdpi, src_mdpi, src_xhdpi and src_xxhdpi; only these four keys
     * are mapped onto the image.
     */
    @JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
    @JsonPOJOBuilder(buildMethodName = "create", withPrefix = "set")
    public static class CMSTutorialImageBuilder {
        private CMSTutorialImage mTutorial = new CMSTutorialImage();

        public CMSTutorialImage create() {
            return mTutorial;
        }

        public CMSTutorialImageBuilder setSrc_hdpi(String url) {
            this.mTutorial.setUrl_hdpi(url);
            return this;
        }

        public CMSTutorialImageBuilder setSrc_mdpi(String url) {
            this.mTutorial.setUrl_mdpi(url);
            return this;
        }

        public CMSTutorialImageBuilder setSrc_xhdpi(String url) {
            this.mTutorial.setUrl_xhdpi(url);
            return this;
        }

        public CMSTutorialImageBuilder setSrc_xxhdpi(String url) {
            this.mTutorial.setUrl_xxhdpi(url);
            return this;
        }
    }

    @JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
    @JsonPOJOBuilder(buildMethodName = "create", withPrefix = "set")
    public static class CMSSplashBuilder {
        private CMSSplash mSplash = new CMSSplash();

        /**
         * Every splash built from JSON starts flagged as updated, while instances made any other
         * way keep the default false.
         */
        public CMSSplashBuilder() {
            mSplash.setUpdated(true);
        }

        public CMSSplash create() {
            return mSplash;
        }

        public CMSSplashBuilder setMdpi(String url) {
            mSplash.setUrl_mdpi(url);
            return this;
        }

        public CMSSplashBuilder setMdpi_landscape(String url) {
            mSplash.setUrl_mdpi_landscape(url);
            return this;
        }

        public CMSSplashBuilder setXhdpi(String url) {
            mSplash.setUrl_xhdpi(url);
            return this;
        }

        public CMSSplashBuilder setXxhdpi(String url) {
            mSplash.setUrl_xxhdpi(url);
            return this;
        }

        public CMSSplashBuilder setXxxhdpi(String url) {
            mSplash.setUrl_xxxhdpi(url);
            return this;
        }

        /**
         * The src_ipad3 and src_iphone4 keys land in the tablet and iphone URL fields rather than
         * in density fields.
         */
        public CMSSplashBuilder setSrc_ipad3(String url) {
            mSplash.setUrl_tablet(url);
            return this;
        }

        public CMSSplashBuilder setSrc_iphone4(String url) {
            mSplash.setUrl_iphone(url);
            return this;
        }
    }


    @JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
    @JsonPOJOBuilder(buildMethodName = "create", withPrefix = "set")
    public static class CMSConfigBuilder {
        private final CMSConfig mCMSConfig = new CMSConfig();

        public CMSConfigBuilder setAllowedsubcategories(List<String> allowedsubcategories) {
            mCMSConfig.setAllowedSubcategories(allowedsubcategories);
            return this;
        }

        public CMSConfigBuilder setFastmenuAndroid(FastMenu fastmenuAndroid) {
            mCMSConfig.setFastMenu(fastmenuAndroid);
            return this;
        }

        /**
         * Reads status and usasglobal as JSON numbers: intValue() yields 0 for a missing key or a
         * non-numeric node, so a quoted "1" is stored as 0.
         */
        public CMSConfigBuilder setUndermaintenance(JsonNode node) {
            int status = node.path("status").intValue();
            int usasglobal = node.path("usasglobal").intValue();
            mCMSConfig.setMaintenanceState(status, usasglobal);
            return this;
        }

        /**
         * Only the android object is read; if it is missing or not an object, the version fields
         * keep null and false. appversion must be a JSON string, since textValue() gives null
         * otherwise. asInt() accepts 1 or "1", and any nonzero value means a mandatory update.
         */
        public CMSConfigBuilder setLatestversion(JsonNode node) {
            JsonNode android = node.path("android");

            if (android.isObject()) {
                String appversion = android.path("appversion").textValue();
                int mandatoryupdate = android.path("mandatoryupdate").asInt();
                mCMSConfig.setVersioningInfo(appversion, mandatoryupdate != 0);
            }

            return this;
        }

        public CMSConfigBuilder setRateme(RateMe rateme) {
            mCMSConfig.setRateMe(rateme);
            return this;
        }

        public CMSConfig create() {
            return mCMSConfig;
        }
    }
}
