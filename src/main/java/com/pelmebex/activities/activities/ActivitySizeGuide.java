/*
 * Builds the size-guide page URL for ActivityWebView from the clothing detail in the
 * "extraClothing" extra and the user's stored country and language. getUrl reads the extra and
 * fills the five "%@" placeholders of the URL template in order. When no detail is available it
 * finishes the activity and returns a blank page.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;

import com.pelmebex.activities.config.EnvironmentBase;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelClothingDetail;

import java.util.Locale;

public class ActivitySizeGuide extends ActivityWebView
{
    private static final String TAG = ActivitySizeGuide.class.getSimpleName();

    // Variables
    private ModelClothingDetail mModelClothingDetail;

    /**
     * *********************************************************************************************************
     * BASE GENERIC METHODS
     * *********************************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * *********************************************************************************************************
     * WEBVIEW METHODS
     * *********************************************************************************************************
     */

    @Override
    public String getUrl()
    {
        // Reads the extra on every call; without it the activity finishes and the web view gets
        // "about:blank".
        obtainModelClothingDetailFromIntent();
        if (mModelClothingDetail == null)
        {
            return "about:blank";
        }

        String url = EnvironmentBase.host("http://www.fashion-store.example/guiaTallas/index.php?v=3&pais=%@&idioma=%@&generoActivo=%@&generos=%@&familia=%@");

        // Each "%@" placeholder is replaced in order
        String pais = getCountry();
        String idioma = getLanguage();
        // replaceFirst fills the leftmost remaining placeholder, so the order is country,
        // language, active gender, gender, then family. For example, family 7 becomes "7".
        url = url.replaceFirst("%@", pais);
        url = url.replaceFirst("%@", idioma);
        url = url.replaceFirst("%@", mModelClothingDetail.getGenderActive());
        url = url.replaceFirst("%@", mModelClothingDetail.getGender());
        url = url.replaceFirst("%@", Integer.toString(mModelClothingDetail.getFamily()));

        return url;
    }

    private void obtainModelClothingDetailFromIntent()
    {
        // Without extras the field keeps its previous value, which is null on first use.
        if (getIntent().getExtras() != null)
        {
            mModelClothingDetail = (ModelClothingDetail) getIntent().getExtras().getSerializable("extraClothing");
        }

        if (mModelClothingDetail == null)
        {
            finish();
        }
    }

    private String getCountry()
    {
        String pais = "";
        int currentCountry = UserManager.getUserCountryCode();
        // A code of -1 leaves pais empty; other codes are zero-padded to three digits, so 34
        // becomes "034".
        if (currentCountry != -1)
        {
            pais = String.format(Locale.US, "%03d", currentCountry);
        }
        return pais;
    }

    private String getLanguage()
    {
        String idioma = UserManager.getUserLanguage(this);
        // A missing language becomes an empty string, since replaceFirst cannot take null as its
        // replacement.
        if (idioma == null)
        {
            idioma = "";
        }
        return idioma;
    }

    @Override
    protected String getPageType()
    {
        return "otros";
    }

    @Override
    protected String getPageName()
    {
        return "gu\u00eda de tallas";
    }
}
