/*
 * Stores a country's settings as a Sugar ORM row, linked to two ModelCountryShop records for its
 * shop and its online shop. Languages are kept in a single text column. setLanguages writes the
 * list into it as text, and getLanguages parses that text into a fresh list on every call. save
 * writes both shop records before the country row.
 */
package com.pelmebex.activities.models;

import android.util.Log;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelCountry extends SugarRecord implements Serializable {

    private static final String TAG = ModelCountry.class.getSimpleName();

    //Columnas reales de la DB:
    private String name;
    private int code;
    private int codeCountry;
    private boolean countryMng;
    /**
     * Persisted form of languages, written only by arrayLanguagesToString; for example the list
     * [es, en] becomes the text "[es, en]".
     */
    private String languagesDb;
    private String rate;
    private boolean thereIsShopOnline;
    private String currency;
    private int maxBag;
    private String inverted;
    private String myAccount;
    private int margin;
    private String priceTransport;
    private boolean provinces;

    /**
     * Not a column: getLanguages rebuilds it from languagesDb each time, so edits to a returned
     * list are lost unless it is passed back through setLanguages.
     */
    @Ignore
    private ArrayList<String> languages;
    private ModelCountryShop shop;
    private ModelCountryShop shopOnline;

    public ModelCountry() {
    }

    /* GETTERS & SETTERS */

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public int getCodeCountry() {
        return codeCountry;
    }
    public void setCodeCountry(int codeCountry) {
        this.codeCountry = codeCountry;
    }

    public boolean isCountryMng() {
        return countryMng;
    }
    public void setCountryMng(boolean countryMng) {
        this.countryMng = countryMng;
    }

    public ArrayList<String> getLanguages() {
        stringToArrayLanguages();
        return languages;
    }
    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
        arrayLanguagesToString();
    }

    public String getRate() {
        return rate;
    }
    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean getThereIsShopOnline() {
        return thereIsShopOnline;
    }
    public void setThereIsShopOnline(boolean thereIsShopOnline) {
        this.thereIsShopOnline = thereIsShopOnline;
    }

    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getMaxBag() {
        return maxBag;
    }
    public void setMaxBag(int maxBag) {
        this.maxBag = maxBag;
    }

    public ModelCountryShop getShop() {
        return shop;
    }
    public void setShop(ModelCountryShop modelCountryShop) {
        this.shop = modelCountryShop;
    }

    public ModelCountryShop getShopOnline() {
        return shopOnline;
    }
    public void setShopOnline(ModelCountryShop modelCountryShopOnline) {
        this.shopOnline = modelCountryShopOnline;
    }

    public String getInverted() {
        return inverted;
    }
    public void setInverted(String inverted) {
        this.inverted = inverted;
    }

    public String getMyAccount() {
        return myAccount;
    }
    public void setMyAccount(String myAccount) {
        this.myAccount = myAccount;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public String getPriceTransport() {
        return priceTransport;
    }
    public void setPriceTransport(String priceTransport) {
        this.priceTransport = priceTransport;
    }

    public boolean isProvinces() {
        return provinces;
    }

    public void setProvinces(boolean provinces) {
        this.provinces = provinces;
    }

    /**
     * Both shop and shopOnline must be non-null here. They are saved first so that each is stored,
     * with its own id, before the country row that refers to them is written.
     */
    @Override
    public long save() {
        shop.save();
        shopOnline.save();
        return super.save();
    }

    /**
     * ArrayList.toString gives bracketed, comma-separated text, which JSONArray reads back for
     * plain codes such as es or en. A null list stores an empty string, not null.
     */
    private void arrayLanguagesToString() {
        languagesDb = "";
        if (languages != null) {
            languagesDb = languages.toString();
        }
    }

    /**
     * Always replaces languages with a new list, and a null column gives an empty one. An empty or
     * malformed string makes JSONArray throw; the exception is logged and the list keeps whatever
     * items were added before the failure.
     */
    private void stringToArrayLanguages() {
        languages = new ArrayList<>();
        if (languagesDb != null) {
            try {
                JSONArray jsonArray = new JSONArray(languagesDb);
                for (int i = 0; i < jsonArray.length(); i++) {
                    languages.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en stringToArrayLanguages!", e);
            }
        }
    }

    /**
     * Prints languages as last built by getLanguages or setLanguages, so it shows null if neither
     * has run on this instance.
     */
    @Override
    public String toString() {
        return "ModelCountry{" +
                "name='" + name + '\'' +
                ", code=" + code +
                ", codeCountry=" + codeCountry +
                ", countryMng=" + countryMng +
                ", languages=" + languages +
                ", languagesDb='" + languagesDb + '\'' +
                ", rate='" + rate + '\'' +
                ", thereIsShopOnline=" + thereIsShopOnline +
                ", currency='" + currency + '\'' +
                ", maxBag=" + maxBag +
                ", shop=" + shop +
                ", shopOnline=" + shopOnline +
                ", inverted='" + inverted + '\'' +
                ", myAccount='" + myAccount + '\'' +
                ", margin=" + margin +
                ", priceTransport='" + priceTransport + '\'' +
                ", provinces=" + provinces +
                '}';
    }
}
