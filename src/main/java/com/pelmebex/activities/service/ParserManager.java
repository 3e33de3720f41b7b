/*
 * Turns server response strings into the app's response and model objects, mostly from JSON and,
 * for shop stock, from XML. Most JSON entry points first unwrap the "Response" or "response"
 * object with jsonResponseToJSONObject. Gson then fills the flat fields through jsonToObject, and
 * nested lists are rebuilt by hand. Those lists may arrive as a single value or as an array, so
 * parserObjectOrArray turns them into arrays first. Parse errors are logged and usually give null,
 * though several methods return a partly filled object instead. The XML path walks a pull parser,
 * and readText plus the per-tag helpers must each leave it on the matching end tag.
 */
package com.pelmebex.activities.service;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.pelmebex.activities.models.ModelARClothing;
import com.pelmebex.activities.models.ModelCatalog;
import com.pelmebex.activities.models.ModelCatalogComponent;
import com.pelmebex.activities.models.ModelCatalogImage;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelContinent;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelCountryShop;
import com.pelmebex.activities.models.ModelImageProduct;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelShopClothing;
import com.pelmebex.activities.models.ModelShopsClothing;
import com.pelmebex.activities.service.responses.RespBagGetItems;
import com.pelmebex.activities.service.responses.RespCatalogues;
import com.pelmebex.activities.service.responses.RespCompleteLook;
import com.pelmebex.activities.service.responses.RespCountries;
import com.pelmebex.activities.service.responses.RespDetailClothing;
import com.pelmebex.activities.service.responses.RespImagesProduct;
import com.pelmebex.activities.service.responses.RespListClothing;
import com.pelmebex.activities.service.responses.RespLogin;
import com.pelmebex.activities.service.responses.RespRecoverPassword;
import com.pelmebex.activities.service.responses.RespSections;
import com.pelmebex.activities.service.responses.RespShops;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class ParserManager {

    /**
     * Log tag for every android.util.Log call here; jsonToArrayShops reports through Timber
     * instead and does not use it.
     */
    private static final String TAG = ParserManager.class.getSimpleName();

    /**
     * Expects {"Response":{"Code":int,"continente":[...]}}. Both keys are required, and
     * "continente" must be a real array, because getJSONArray throws on a single object. Any such
     * failure is logged and the whole result is null. A continent that fails on its own is only
     * dropped from the list.
     */
    public static RespCountries jsonToRespCountries(String json){
        if (json == null){
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject response = root.getJSONObject("Response");
            RespCountries respCountries = new RespCountries();
            respCountries.setCode(response.getInt("Code"));

            // Unlike the list handling further down, this path does not go through
            // parserObjectOrArray, so a lone continent object is not accepted.
            JSONArray continente = response.getJSONArray("continente");
            ArrayList<ModelContinent> modelContinents = new ArrayList<>();
            for (int i=0; continente != null && i<continente.length(); i++) {
                // Each element is serialized back to text because the per-item parsers take
                // strings and parse them again.
                ModelContinent modelContinent = jsonToContinent(continente.get(i).toString());
                if (modelContinent != null) {
                    modelContinents.add(modelContinent);
                }
            }
            respCountries.setContinents(modelContinents);
            return respCountries;
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en jsonToRespCountries!", e);
        }
        return null;
    }

    /**
     * Needs both "nombre_continente" and a "pais" array. If either is missing, this continent is
     * null and jsonToRespCountries skips it. Countries that fail to parse are dropped in the same
     * way, so a continent can end up with fewer countries than the array holds.
     */
    public static ModelContinent jsonToContinent(String json){
        if (json == null){
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            ModelContinent continent = new ModelContinent();
            continent.setName(root.getString("nombre_continente"));

            JSONArray countries = root.getJSONArray("pais");
            ArrayList<ModelCountry> modelCountries = new ArrayList<>();
            for (int i=0; countries != null && i<countries.length(); i++) {
                ModelCountry modelCountry = jsonToCountry(countries.get(i).toString());
                if (modelCountry != null) {
                    modelCountries.add(modelCountry);
                }
            }
            continent.setCountries(modelCountries);
            return continent;
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en jsonToContinent!", e);
        }
        return null;
    }

    /**
     * Every scalar key read below is required; one missing key makes the whole country null, and
     * the continent then leaves it out. org.json getInt and getBoolean also accept text forms such
     * as "12" or "true". Both "tienda" and "shoponline" must be JSON objects, or the parse fails.
     */
    public static ModelCountry jsonToCountry(String json){
        if (json != null){
            try {
                JSONObject root = new JSONObject(json);
                ModelCountry modelCountry = new ModelCountry();
                modelCountry.setName(root.getString("nombre_pais"));
                modelCountry.setCode(root.getInt("codigo"));
                modelCountry.setCodeCountry(root.getInt("codigo_pais"));
                modelCountry.setCountryMng(root.getBoolean("paismng"));
                modelCountry.setRate(root.getString("tarifa"));
                modelCountry.setThereIsShopOnline(root.getBoolean("shop_online"));
                modelCountry.setCurrency(root.getString("moneda"));
                modelCountry.setMaxBag(root.getInt("maximo_bolsa"));
                modelCountry.setInverted(root.getString("invertida"));
                modelCountry.setMyAccount(root.getString("micuenta"));
                modelCountry.setMargin(root.getInt("margen"));
                modelCountry.setPriceTransport(root.getString("precio_transporte"));
                modelCountry.setProvinces(root.getBoolean("provincias"));

                // jsonToCountryShop gives null on a Gson syntax error, and the setter is then
                // skipped, so the country keeps whatever shop value it was built with.
                ModelCountryShop modelCountryShop = jsonToCountryShop(root.getJSONObject("tienda").toString());
                if (modelCountryShop != null) {
                    modelCountry.setShop(modelCountryShop);
                }
                // Both shops are mapped into the same ModelCountryShop type: one for the physical
                // shop and one for the online shop.
                ModelCountryShop modelCountryShopOnline = jsonToCountryShop(root.getJSONObject("shoponline").toString());
                if (modelCountryShopOnline != null) {
                    modelCountry.setShopOnline(modelCountryShopOnline);
                }

                // Lista de idiomas
                ArrayList<String> languages = new ArrayList<>();
                // "idioma" can be a plain string, meaning one language, or an array of objects
                // that each carry "content". For example, "idioma":"es" gives ["es"], and
                // "idioma":[{"content":"es"},{"content":"en"}] gives ["es","en"]. If the key is
                // absent the list stays empty. A single object here makes getJSONArray throw, and
                // the whole country becomes null.
                if (root.has("idioma")) {
                    if (root.get("idioma") instanceof String) {
                        languages.add(root.getString("idioma"));
                    } else {
                        JSONArray idioma = root.getJSONArray("idioma");
                        for (int i=0; idioma != null && i<idioma.length(); i++) {
                            String lan = idioma.getJSONObject(i).getString("content");
                            languages.add(lan);
                        }
                    }
                }
                modelCountry.setLanguages(languages);

                return modelCountry;
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToCountry!", e);
            }
        }
        return null;
    }

    /**
     * Plain Gson mapping; a null or malformed string gives null.
     */
    public static ModelCountryShop jsonToCountryShop(String json){
        return (ModelCountryShop) jsonToObject(json, ModelCountryShop.class);
    }

    /**
     * Unwraps "Response" or "response", then lets Gson map the inner object onto RespLogin; null
     * if any step fails.
     */
    public static RespLogin jsonToRespLogin(String json){
        return (RespLogin) jsonResponseToObject(json, RespLogin.class);
    }

    /**
     * Same unwrap-then-Gson path as jsonToRespLogin, targeting RespRecoverPassword.
     */
    public static RespRecoverPassword jsonToRespRecoverPassword(String json){
        return (RespRecoverPassword) jsonResponseToObject(json, RespRecoverPassword.class);
    }

    /**
     * The shop list lives in a nested "Shops" object, while "Code" sits one level up in the
     * unwrapped response. Gson therefore maps only "Shops", and the code is copied over
     * afterwards. A missing "Shops" or "Code" is logged through Timber and gives null, even when
     * the Gson mapping itself succeeded.
     */
    public static RespShops jsonToArrayShops(String json){
        if (json != null) {
            try {
                JSONObject jsonObject = jsonResponseToJSONObject(json);
                if (jsonObject != null) {
                    try {
                        JSONObject shops = jsonObject.getJSONObject("Shops");

                        RespShops respShops = (RespShops) jsonToObject(shops.toString(), RespShops.class);
                        if (respShops != null) {
                            // Skipped when Gson returned null, so a failed mapping comes back as
                            // null rather than as an object holding only a code.
                            respShops.setCode(jsonObject.getInt("Code"));
                        }
                        return respShops;

                    } catch (JSONException e) {
                        Timber.e(e, "JSONException en jsonToArrayShops!");
                    }
                }
            } catch (JsonSyntaxException e) {
                Timber.e(e, "JsonSyntaxException en jsonToArrayShops!");
            }
        }
        return null;
    }

    /**
     * Unlike most methods, the wrapper key here is "sectionsResponse" and the code key is
     * lower-case "code". Both are required. The top-level sections go through jsonToSection, which
     * also builds any nested subsections.
     */
    public static RespSections jsonToRespSections(String json){
        if (json != null){
            try {
                JSONObject root = new JSONObject(json);
                if (root != null) {
                    // The wrapper replaces root, so every read after this line is relative to
                    // "sectionsResponse".
                    root = root.getJSONObject("sectionsResponse");
                    if (root != null) {
                        RespSections respSections = new RespSections();
                        respSections.setCode(root.getInt("code"));

                        ArrayList<ModelSection> sections = new ArrayList<>();
                        try {
                            // "seccion" is first tried as an array. If that throws, the catch
                            // below reads it as a single object. When it is neither, the second
                            // read throws out to the outer catch, and the whole response is null.
                            JSONArray secciones = root.getJSONArray("seccion");
                            for (int i=0; i<secciones.length(); i++) {
                                ModelSection section = jsonToSection(secciones.get(i).toString());
                                if (section != null) {
                                    sections.add(section);
                                }
                            }
                        } catch (JSONException e) {
                            ModelSection section = jsonToSection(root.getJSONObject("seccion").toString());
                            if (section != null) {
                                sections.add(section);
                            }
                        }

                        respSections.setSections(sections);
                        return respSections;
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToRespSections!", e);
            }
        }
        return null;
    }

    /**
     * Builds one section and, recursively, its children, so the tree can be nested to any depth.
     * Only "id" is required. "hideInApps", "name" and "analytics" are set only when present, and
     * otherwise keep the model's defaults.
     */
    public static ModelSection jsonToSection(String json){
        if (json != null){
            try {
                JSONObject root = new JSONObject(json);
                if (root != null) {
                    ModelSection section = new ModelSection();
                    section.setId(root.getString("id"));
                    if (root.has("hideInApps")) {
                        section.setHideInApps(root.getString("hideInApps"));
                    }
                    if (root.has("name")) {
                        section.setName(root.getString("name"));
                    }
                    if (root.has("analytics")) {
                        section.setAnalytics(root.getString("analytics"));
                    }

                    // Subsections are set only when "seccion" exists. A leaf section therefore
                    // keeps the model's default subsection value rather than an empty list.
                    if (root.has("seccion")) {
                        ArrayList<ModelSection> subSections = new ArrayList<>();
                        try {
                            JSONArray secciones = root.getJSONArray("seccion");
                            for (int i=0; i<secciones.length(); i++) {
                                ModelSection modelSection = jsonToSection(secciones.get(i).toString());
                                if (modelSection != null) {
                                    subSections.add(modelSection);
                                }
                            }
                        } catch (JSONException e) {
                            // Same array-then-object fallback as jsonToRespSections. A malformed
                            // child value escapes to the outer catch and makes this whole section
                            // null, not just the child.
                            ModelSection modelSection = jsonToSection(root.getJSONObject("seccion").toString());
                            if (modelSection != null) {
                                subSections.add(modelSection);
                            }
                        }
                        section.setSubsections(subSections);
                    }
                    return section;
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToSection!", e);
            }
        }
        return null;
    }

    /**
     * Unwraps the response and reads the required "code" and "nombre". It then optionally rebuilds
     * the top-level filters and the level ("nivel") with its size and colour filters. The item
     * entries are handed to the response itself. A JSONException outside the inner try blocks
     * discards everything and returns null.
     */
    public static RespListClothing jsonToRespListClothing(String json){
        RespListClothing respListClothing = null;
        JSONObject jsonObject = jsonResponseToJSONObject(json);
        if (jsonObject != null) {
            try {
                respListClothing = new RespListClothing();
                respListClothing.setCode(jsonObject.getInt("code"));
                // Both reads are required. If either key is missing, the catch below sets the
                // result back to null.
                respListClothing.setName(jsonObject.getString("nombre"));

                // Filtros.
                if (jsonObject.has("filtros")) {
                    // Gson fills the filter's fixed fields. The size list is then rebuilt by hand
                    // because "talla" may be a single number or an array.
                    ModelListClothing.Filter filter = (ModelListClothing.Filter) jsonToObject(
                            jsonObject.getJSONObject("filtros").toString(), ModelListClothing.Filter.class);
                    if (filter != null) {
                        ArrayList<Integer> sizeList = new ArrayList<>();
                        // For example, {"tallas":{"talla":38}} gives [38], and
                        // {"tallas":{"talla":[38,40]}} gives [38,40]. A missing "tallas" object
                        // throws out to the outer catch and makes the whole response null. A
                        // missing "talla" key only logs and leaves the list empty.
                        JSONArray arrayTallas = parserObjectOrArray(
                                jsonObject.getJSONObject("filtros").getJSONObject("tallas").toString(), "talla");
                        for (int i=0; arrayTallas != null && i<arrayTallas.length(); i++) {
                            int talla = arrayTallas.getInt(i);
                            sizeList.add(talla);
                        }
                        // The hand-built list replaces whatever size list Gson produced for the
                        // filter.
                        filter.getSize().setListSize(sizeList);
                    }
                    respListClothing.setFilters(filter);
                }

                // Nivel y contenidos.
                if (jsonObject.has("nivel")) {
                    // "nivel" must be an object when present; any other type throws out to the
                    // outer catch, and the whole response is null.
                    JSONObject nivel = jsonObject.getJSONObject("nivel");
                    ModelListClothing.Level level = (ModelListClothing.Level) jsonToObject(nivel.toString(), ModelListClothing.Level.class);
                    if (level != null) {
                        // Sizes and colours each have their own try block. If "filtros" is
                        // missing, sizes fail and are logged, the colour block below still runs,
                        // and the level keeps its Gson-made filters.
                        try {
                            ArrayList<ModelListClothing.Level.Filter.FilterValues> levelSizes = new ArrayList<>();
                            // Each size entry is expected to be an object, which Gson maps to
                            // FilterValues. A single size object becomes a one-element array
                            // first.
                            JSONArray arrayTallas = parserObjectOrArray(nivel.getJSONObject("filtros").toString(), "tallas");
                            for (int i = 0; arrayTallas != null && i < arrayTallas.length(); i++) {
                                // A per-element try means an entry that is not a JSON object is
                                // logged and skipped, and later entries are still read.
                                try {
                                    String jsonObjectString = arrayTallas.getJSONObject(i).toString();
                                    Log.d(TAG, ">>>> jsonObjectString: " + jsonObjectString);
                                    if (jsonObjectString != null && !jsonObjectString.isEmpty() && !jsonObjectString.equalsIgnoreCase("")) {
                                        Log.d(TAG, ">>>> jsonObjectString is OK!");
                                        ModelListClothing.Level.Filter.FilterValues filterValues = (ModelListClothing.Level.Filter.FilterValues) jsonToObject(
                                                jsonObjectString, ModelListClothing.Level.Filter.FilterValues.class);
                                        Log.d(TAG, ">>>> size: " + filterValues);
                                        if (filterValues != null) {
                                            levelSizes.add(filterValues);
                                        }
                                    } else {
                                        Log.w(TAG, ">>>> jsonObjectString is NOT ok!");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "JSONException en jsonToRespListClothing!");
                                }
                            }
                            // The lists are attached only if Gson produced a filters object for
                            // the level; otherwise the sizes parsed above are discarded.
                            ModelListClothing.Level.Filter levelFilterSize = level.getFilters();
                            if (levelFilterSize != null) {
                                levelFilterSize.setListSize(levelSizes);
                                level.setFilters(levelFilterSize);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException en jsonToRespListClothing!");
                        }

                        // Mirrors the size block for "colores". It is independent of it, so a
                        // colour failure leaves the sizes already attached.
                        try {
                            ArrayList<ModelListClothing.Level.Filter.FilterValues> levelColors = new ArrayList<>();
                            // Despite the variable name, this array holds the colour entries.
                            JSONArray arrayTallas = parserObjectOrArray(nivel.getJSONObject("filtros").toString(), "colores");
                            for (int i = 0; arrayTallas != null && i < arrayTallas.length(); i++) {
                                try {
                                    String jsonObjectString = arrayTallas.getJSONObject(i).toString();
                                    ModelListClothing.Level.Filter.FilterValues filterValues = (ModelListClothing.Level.Filter.FilterValues) jsonToObject(
                                            jsonObjectString, ModelListClothing.Level.Filter.FilterValues.class);
                                    if (filterValues != null) {
                                        levelColors.add(filterValues);
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "JSONException en jsonToRespListClothing!");
                                }
                            }
                            // This is the same filters object the size block wrote into, so sizes
                            // and colours end up side by side on it.
                            ModelListClothing.Level.Filter levelFilterColor = level.getFilters();
                            if (levelFilterColor != null) {
                                levelFilterColor.setListColors(levelColors);
                                level.setFilters(levelFilterColor);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException en jsonToRespListClothing!");
                        }

                        // Any items Gson mapped from "nivel" are replaced by an empty list; the
                        // raw item entries are passed on separately below.
                        ArrayList<ModelClothing> items = new ArrayList<>();
                        level.setItems(items);
                    }
                    // This runs even when Gson returned null for the level, in which case the
                    // response's level is set to null.
                    respListClothing.setLevel(level);

                    // "item" is turned into an array, so a single item becomes a one-element
                    // array. If the key is missing, parserObjectOrArray logs and returns null, and
                    // that null is what completeParser receives. setLevel has already run, so the
                    // response holds its level by the time completeParser is called.
                    JSONArray nivelItem = parserObjectOrArray(nivel.toString(), "item");
                    respListClothing.completeParser(nivelItem);
                }

            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToRespListClothing!", e);
                respListClothing = null;
            }
        }
        return respListClothing;
    }

    /**
     * Gson maps the whole object first. The JSON "id" and several list fields are then overwritten
     * by hand. The model is assigned before the later reads, so a JSONException part-way through
     * is logged and the partly filled model is still returned, not null. Only a null string,
     * unparseable JSON or a failed Gson mapping give null.
     */
    public static ModelClothing jsonToModelClothing(String json){
        ModelClothing modelClothing = null;
        if (json != null) {
            try {
                JSONObject jsonObjectClothing = new JSONObject(json);
                // The string is parsed and serialized again before Gson sees it; the JSONObject
                // itself is kept for the manual reads below.
                modelClothing = (ModelClothing) jsonToObject(jsonObjectClothing.toString(), ModelClothing.class);
                if (modelClothing != null) {
                    // The JSON "id" goes to its own setter, separate from whatever field Gson
                    // filled from the same key.
                    if (jsonObjectClothing.has("id")) {
                        modelClothing.setModelClothingId(jsonObjectClothing.getInt("id"));
                    }

                    // "colores_disponibles" may be one string or an array, and either way becomes
                    // a list of strings: "azul" gives ["azul"].
                    if (jsonObjectClothing.has("colores_disponibles")) {
                        ArrayList<String> listColorsAvailable = new ArrayList<>();
                        JSONArray colorsAvailable = parserObjectOrArray(jsonObjectClothing.toString(), "colores_disponibles");
                        for (int j = 0; colorsAvailable != null && j < colorsAvailable.length(); j++) {
                            listColorsAvailable.add(colorsAvailable.getString(j));
                        }
                        modelClothing.setColorsAvailable(listColorsAvailable);
                    }

                    // Sizes become integers through getInt, which also accepts numeric text such
                    // as "40". A non-numeric size throws, and the method returns the model filled
                    // up to this point.
                    if (jsonObjectClothing.has("tallas_disponibles")) {
                        ArrayList<Integer> listTallasDisponibles = new ArrayList<>();
                        JSONArray tallas = parserObjectOrArray(jsonObjectClothing.toString(), "tallas_disponibles");
                        for (int j = 0; tallas != null && j < tallas.length(); j++) {
                            listTallasDisponibles.add(tallas.getInt(j));
                        }
                        modelClothing.setSizeAvailable(listTallasDisponibles);
                    }

                    // Both "image_outfit" and "image_still" are optional inside "filtros_imagen".
                    // A missing one is logged by parserObjectOrArray and gives an empty list. Each
                    // element is mapped to ClothingImage through Gson, and entries that fail to
                    // map are dropped.
                    if (jsonObjectClothing.has("filtros_imagen")) {
                        JSONObject filtros_imagen = jsonObjectClothing.getJSONObject("filtros_imagen");
                        ModelClothing.ClothingFiltersImage clothingFiltersImage = new ModelClothing.ClothingFiltersImage();
                        ArrayList<ModelClothing.ClothingImage> clothingImageArray = new ArrayList<>();
                        JSONArray image_outfit = parserObjectOrArray(filtros_imagen.toString(), "image_outfit");
                        for (int j=0; image_outfit != null && j<image_outfit.length(); j++) {
                            ModelClothing.ClothingImage clothingImage = jsonToClothingClothingImage(image_outfit.get(j).toString());
                            if (clothingImage != null) {
                                clothingImageArray.add(clothingImage);
                            }
                        }
                        clothingFiltersImage.setImageOutfit(clothingImageArray);

                        // A fresh list is needed here. Reusing the outfit list would make the
                        // outfit and still images share, and mix, one list.
                        clothingImageArray = new ArrayList<>();
                        JSONArray image_still = parserObjectOrArray(filtros_imagen.toString(), "image_still");
                        for (int j=0; image_still != null && j<image_still.length(); j++) {
                            ModelClothing.ClothingImage clothingImage = jsonToClothingClothingImage(image_still.get(j).toString());
                            if (clothingImage != null) {
                                clothingImageArray.add(clothingImage);
                            }
                        }
                        clothingFiltersImage.setImageStill(clothingImageArray);

                        modelClothing.setFiltersImage(clothingFiltersImage);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToModelClothing!", e);
            }
        }
        return modelClothing;
    }

    /**
     * Plain Gson mapping of one image entry; null on null or malformed input.
     */
    public static ModelClothing.ClothingImage jsonToClothingClothingImage(String json){
        return (ModelClothing.ClothingImage) jsonToObject(json, ModelClothing.ClothingImage.class);
    }

    /**
     * After unwrapping the response, "code" is required and "image" is turned into an array. A
     * missing "image" gives an empty list. An element that is not an object makes getJSONObject
     * throw, and the whole result is then null.
     */
    public static RespImagesProduct jsonToRespImagesProduct(String json){
        RespImagesProduct respImagesProduct = null;
        JSONObject jsonObject = jsonResponseToJSONObject(json);
        if (jsonObject != null) {
            try {
                respImagesProduct = new RespImagesProduct();
                respImagesProduct.setCode(jsonObject.getInt("code"));

                JSONArray modelImageProductArray = parserObjectOrArray(jsonObject.toString(), "image");
                ArrayList<ModelImageProduct> modelImageProducts = new ArrayList<>();
                for (int i=0; modelImageProductArray != null && i<modelImageProductArray.length(); i++) {
                    // Elements that Gson fails to map come back null and are left out of the list.
                    ModelImageProduct im = jsonToModelImageProduct(modelImageProductArray.getJSONObject(i).toString());
                    if (im != null) {
                        modelImageProducts.add(im);
                    }
                }
                respImagesProduct.setImages(modelImageProducts);

            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToRespImagesProduct!", e);
                respImagesProduct = null;
            }
        }
        return respImagesProduct;
    }

    public static ModelImageProduct jsonToModelImageProduct(String json){
        return (ModelImageProduct) jsonToObject(json, ModelImageProduct.class);
    }

    /**
     * Both "code" and a "references" object are required; if either is missing the result is null.
     * The references object is parsed by jsonToModelClothingDetail, whose null result is stored as
     * is.
     */
    public static RespDetailClothing jsonToRespDetailClothing(String json){
        RespDetailClothing respDetailClothing = null;
        JSONObject jsonObject = jsonResponseToJSONObject(json);
        if (jsonObject != null) {
            try {
                respDetailClothing = new RespDetailClothing();
                respDetailClothing.setCode(jsonObject.getInt("code"));

                // "references" must be a single object here, whereas jsonToRespCompleteLook
                // accepts one or many.
                JSONObject references = jsonObject.getJSONObject("references");
                ModelClothingDetail modelClothingDetail = jsonToModelClothingDetail(references.toString());
                respDetailClothing.setReferences(modelClothingDetail);

            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToRespDetailClothing!", e);
                respDetailClothing = null;
            }
        }
        return respDetailClothing;
    }

    /**
     * Builds a clothing detail in four passes. Gson maps the flat fields, and the JSON "id" is
     * copied to its own field. The colours under "colors.color" are parsed with their sizes. The
     * sizes under "sizes.size" are mapped to Size2, and each size then gets its own colour list
     * from the raw JSON. "colors" and "sizes" are required objects, and any JSONException makes
     * the result null.
     */
    public static ModelClothingDetail jsonToModelClothingDetail(String json){
        if (json != null) {
            try {
                JSONObject jsonObjectModelClothingDetail = new JSONObject(json);
                // Gson works on the raw string, while the parsed JSONObject is kept for the manual
                // lookups below.
                ModelClothingDetail modelClothingDetail = (ModelClothingDetail) jsonToObject(json, ModelClothingDetail.class);
                if (jsonObjectModelClothingDetail.has("id") && modelClothingDetail != null) {
                    modelClothingDetail.setModelClothingDetailId(jsonObjectModelClothingDetail.getInt("id"));
                }

                // Para que haya consistencia con el objeto ModelClothingDetail, se inicializa el campo id.
                if (modelClothingDetail != null) {
                    // This clears only the Gson-filled id; the JSON "id" was already stored
                    // through setModelClothingDetailId above.
                    modelClothingDetail.setId(null);

                    // Each colour goes through jsonToModelClothingDetailColor, which also builds
                    // that colour's own size list. Colours that fail there are dropped.
                    JSONObject jsonObjectColor = jsonObjectModelClothingDetail.getJSONObject("colors");
                    ArrayList<ModelClothingDetail.Color> colors = new ArrayList<>();
                    JSONArray jsonArrayColors = parserObjectOrArray(jsonObjectColor.toString(), "color");
                    for (int i = 0; jsonArrayColors != null && i < jsonArrayColors.length(); i++) {
                        ModelClothingDetail.Color c = jsonToModelClothingDetailColor(jsonArrayColors.getJSONObject(i).toString());
                        if (c != null) {
                            colors.add(c);
                        }
                    }
                    modelClothingDetail.getColors().colors = colors;

                    // Each size needs an "id". Its absence throws, and the whole detail becomes
                    // null.
                    ArrayList<ModelClothingDetail.Size2> sizes2 = new ArrayList<>();
                    JSONArray jsonArraySizes = parserObjectOrArray(jsonObjectModelClothingDetail.getJSONObject("sizes").toString(), "size");
                    for (int i = 0; jsonArraySizes != null && i < jsonArraySizes.length(); i++) {
                        ModelClothingDetail.Size2 s = (ModelClothingDetail.Size2) jsonToObject(jsonArraySizes.getJSONObject(i).toString(), ModelClothingDetail.Size2.class);
                        if (s != null) {
                            // The size id is read straight from JSON into size2Id, independent of
                            // any id field Gson mapped.
                            s.size2Id = jsonArraySizes.getJSONObject(i).getString("id");
                            sizes2.add(s);
                        }
                    }
                    modelClothingDetail.getSizes().sizes = sizes2;

                    // The raw size entry is read again to reach its nested "color" list. Which
                    // form is read depends on how many Size2 entries were kept, and index i of
                    // sizes2 is matched to index i of the raw array.
                    for (int i = 0; sizes2 != null && i < sizes2.size(); i++) {
                        ArrayList<ModelClothingDetail.Color2> colors2 = new ArrayList<>();
                        String objetoAParsear;
                        // For example, a single size object is read from sizes.size directly. With
                        // two sizes, sizes.size[0] and sizes.size[1] are read in turn.
                        if (sizes2.size() == 1) {
                            objetoAParsear = jsonObjectModelClothingDetail.getJSONObject("sizes").getJSONObject("size").toString();
                        } else {
                            objetoAParsear = jsonObjectModelClothingDetail.getJSONObject("sizes").getJSONArray("size").getJSONObject(i).toString();
                        }
                        JSONArray jsonArrayColors2 = parserObjectOrArray(objetoAParsear, "color");
                        for (int j = 0; jsonArrayColors2 != null && j < jsonArrayColors2.length(); j++) {
                            ModelClothingDetail.Color2 c = (ModelClothingDetail.Color2) jsonToObject(jsonArrayColors2.getJSONObject(j).toString(),
                                    ModelClothingDetail.Color2.class);
                            // Unlike sizes, a Color2 without "id" is still kept; its color2id just
                            // stays unset.
                            if (c != null && jsonArrayColors2.getJSONObject(j).has("id")) {
                                c.color2id = jsonArrayColors2.getJSONObject(j).getString("id");
                            }
                            if (c != null) {
                                colors2.add(c);
                            }
                        }
                        // The colour list is attached to the Size2 at the same position, so sizes2
                        // must be in the same order as the raw array.
                        modelClothingDetail.getSizes().sizes.get(i).colors = colors2;
                    }
                }

                return modelClothingDetail;
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToModelClothingDetail!", e);
            }
        }
        return null;
    }

    /**
     * Gson maps the colour, "id" is copied into colorId when present, and the colour's "size"
     * entries are turned into an array. Each is mapped to Size with its required "id". If "size"
     * is missing, parserObjectOrArray logs and the colour gets an empty size list. A size without
     * "id" throws, and the whole colour is null.
     */
    public static ModelClothingDetail.Color jsonToModelClothingDetailColor(String json){
        if (json != null) {
            try {
                ModelClothingDetail.Color color = (ModelClothingDetail.Color) jsonToObject(json, ModelClothingDetail.Color.class);
                if (color != null) {
                    JSONObject colorJSONObject = new JSONObject(json);
                    if (colorJSONObject.has("id")) {
                        // The id is optional, so a colour without one keeps the colorId value Gson
                        // gave it.
                        color.colorId = colorJSONObject.getString("id");
                    }

                    ArrayList<ModelClothingDetail.Size> sizes = new ArrayList<>();
                    JSONArray jsonArraySize = parserObjectOrArray(json, "size");
                    for (int i = 0; jsonArraySize != null && i < jsonArraySize.length(); i++) {
                        ModelClothingDetail.Size s = (ModelClothingDetail.Size) jsonToObject(jsonArraySize.getJSONObject(i).toString(),
                                ModelClothingDetail.Size.class);
                        if (s != null) {
                            // getString throws when "id" is missing, and that failure discards the
                            // entire colour, not just this size.
                            s.sizeId = jsonArraySize.getJSONObject(i).getString("id");
                            sizes.add(s);
                        }
                    }
                    color.sizes = sizes;
                }
                return color;
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToModelClothingDetailColor!", e);
            }
        }
        return null;
    }

    /**
     * Returns true only when the unwrapped response's "Code" is something other than "0". On
     * Android, org.json getString also returns a number as text, so Code 0 gives false and Code 3
     * gives true. A missing wrapper or Code also gives false.
     */
    public static boolean jsonToBooleanLocateDiscounts(String json){
        JSONObject jsonObject = jsonResponseToJSONObject(json);
        if (jsonObject != null) {
            try {
                String code = jsonObject.getString("Code");
                if (!code.equals("0")) {
                    return true;
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToBooleanLocateDiscounts!", e);
            }
        }
        return false;
    }

    /**
     * Walks the XML with a pull parser and fills one ModelShopsClothing from known child tags.
     * Scalars are read with readText, and "tiendas" is read as a list of shops. The result object
     * exists before the loop, so a parse error part-way returns a partly filled object. Null comes
     * back only for null input or a failure before it is created.
     */
    public static ModelShopsClothing xmlToModelShopsClothing(String xml){
        ModelShopsClothing modelShopsClothing = null;
        if (xml != null) {
            try {
                // The string is re-encoded as UTF-8 bytes. An UnsupportedEncodingException from
                // getBytes is caught below.
                InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // With a null encoding the parser chooses the charset from the XML declaration or
                // the bytes themselves.
                parser.setInput(in, null);
                modelShopsClothing = new ModelShopsClothing();
                // The loop ends at the first end tag that next() returns at this level. Every
                // branch must therefore consume its element up to and including its end tag, or
                // the loop stops early.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getName();
                    if (name.equals("Response")) {
                        // Code is an attribute of the Response element, not a child. The parser
                        // then moves into Response's children on the next pass. Integer.parseInt
                        // throws NumberFormatException for a non-numeric value, and none of the
                        // catches below handle it.
                        modelShopsClothing.setCode(Integer.parseInt(parser.getAttributeValue(null, "Code")));
                    } else if (name.equals("mensaje")) {
                        // The require calls check that the parser starts on the expected start
                        // tag. They also check that readText left it on the matching end tag,
                        // which is what keeps the outer loop in step.
                        parser.require(XmlPullParser.START_TAG, null, "mensaje");
                        modelShopsClothing.setMessage(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "mensaje");
                    } else if (name.equals("ref")) {
                        parser.require(XmlPullParser.START_TAG, null, "ref");
                        modelShopsClothing.setRef(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "ref");
                    } else if (name.equals("imagen")) {
                        parser.require(XmlPullParser.START_TAG, null, "imagen");
                        modelShopsClothing.setImage(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "imagen");
                    } else if (name.equals("pvp")) {
                        parser.require(XmlPullParser.START_TAG, null, "pvp");
                        modelShopsClothing.setPvp(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "pvp");
                    } else if (name.equals("desc")) {
                        parser.require(XmlPullParser.START_TAG, null, "desc");
                        modelShopsClothing.setDesc(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "desc");
                    } else if (name.equals("tiendas")) {
                        // The inner loop collects every "tienda" child. Each is consumed through
                        // its own end tag by xmlToModelShopClothing, so this loop then stops at
                        // the closing tag of "tiendas".
                        ArrayList<ModelShopClothing> modelShops = new ArrayList<>();
                        parser.require(XmlPullParser.START_TAG, null, "tiendas");
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            name = parser.getName();
                            if (name.equals("tienda")) {
                                ModelShopClothing modelShopClothing = xmlToModelShopClothing(parser);
                                if (modelShopClothing != null) {
                                    modelShops.add(modelShopClothing);
                                }
                            }
                        }
                        // This confirms the inner loop stopped on the closing tag of "tiendas"
                        // rather than on some other end tag.
                        parser.require(XmlPullParser.END_TAG, null, "tiendas");
                        modelShopsClothing.setShops(modelShops);
                    } else if (name.equals("online")) {
                        parser.require(XmlPullParser.START_TAG, null, "online");
                        modelShopsClothing.setOnline(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "online");
                    } else if (name.equals("stock")) {
                        parser.require(XmlPullParser.START_TAG, null, "stock");
                        modelShopsClothing.setStock(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "stock");
                    }
                }
                in.close();
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException en xmlToModelShopsClothing!", e);
            } catch (IOException e) {
                Log.e(TAG, "IOException en xmlToModelShopsClothing!", e);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "XmlPullParserException en xmlToModelShopsClothing!", e);
            }
        }
        return modelShopsClothing;
    }

    /**
     * Must be called with the parser on a "tienda" start tag, and returns with it on the matching
     * end tag. Scalar children are read with readText. Each "color" child is parsed by
     * xmlToModelShopClothingColor and appended to the shop's colour list. XML errors propagate to
     * the caller.
     */
    public static ModelShopClothing xmlToModelShopClothing(XmlPullParser parser) throws IOException, XmlPullParserException {
        ModelShopClothing modelShopClothing = new ModelShopClothing();
        parser.require(XmlPullParser.START_TAG, null, "tienda");
        String tag;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            tag = parser.getName();
            if (tag.equals("numerotienda")) {
                parser.require(XmlPullParser.START_TAG, null, "numerotienda");
                // numerotienda must be a decimal integer; parseInt throws NumberFormatException
                // otherwise.
                modelShopClothing.setNumShop(Integer.parseInt(readText(parser)));
                parser.require(XmlPullParser.END_TAG, null, "numerotienda");
            } else if (tag.equals("direccion")) {
                parser.require(XmlPullParser.START_TAG, null, "direccion");
                modelShopClothing.setAddress(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "direccion");
            } else if (tag.equals("telf")) {
                parser.require(XmlPullParser.START_TAG, null, "telf");
                modelShopClothing.setTelephone(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "telf");
            } else if (tag.equals("lon")) {
                parser.require(XmlPullParser.START_TAG, null, "lon");
                modelShopClothing.setLon(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "lon");
            } else if (tag.equals("lat")) {
                parser.require(XmlPullParser.START_TAG, null, "lat");
                modelShopClothing.setLat(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "lat");
            } else if (tag.equals("distancia")) {
                parser.require(XmlPullParser.START_TAG, null, "distancia");
                modelShopClothing.setDistance(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "distancia");
            }
            else if (tag.equals("color")) {
                // The shop is passed in because ModelShopClothingColor is an inner class, so each
                // instance is created through its shop.
                ModelShopClothing.ModelShopClothingColor modelShopClothingColor = xmlToModelShopClothingColor(modelShopClothing, parser);
                modelShopClothing.getColors().add(modelShopClothingColor);
            }
        }
        return modelShopClothing;
    }

    /**
     * Expects exactly <color valor="..."><tallas>list</tallas></color>. The attribute is read
     * first, because it is only available while the parser is on the color start tag. nextTag then
     * moves to "tallas". Any other layout fails a require check and throws to the caller.
     */
    public static ModelShopClothing.ModelShopClothingColor xmlToModelShopClothingColor(
            ModelShopClothing modelShopClothing, XmlPullParser parser) throws IOException, XmlPullParserException {
        ModelShopClothing.ModelShopClothingColor modelShopClothingColor = modelShopClothing.new ModelShopClothingColor();
        parser.require(XmlPullParser.START_TAG, null, "color");
        // getAttributeValue returns null when "valor" is absent, so the colour is then null.
        modelShopClothingColor.color = parser.getAttributeValue(null, "valor");

        // Empezamos a parsear tallas.
        parser.nextTag();
        // nextTag skips whitespace between tags but throws if it meets other text, so "tallas"
        // must be the first child element.
        parser.require(XmlPullParser.START_TAG, null, "tallas");
        String text = readText(parser);
        // The size text is split on commas and every space is removed. For example, "38, 40 ,42"
        // gives ["38","40","42"]. An empty tallas element makes readText return "", and splitting
        // that yields one empty string, so one blank size is added.
        ArrayList<String> textArray = new ArrayList<String>(Arrays.asList(text.split(",")));
        for (String sizeString : textArray) {
            modelShopClothingColor.sizes.add(sizeString.replaceAll(" ", ""));
        }
        parser.require(XmlPullParser.END_TAG, null, "tallas");

        // Terminamos de parsear el color
        parser.nextTag();
        // This second nextTag must land on the closing color tag, so nothing may follow "tallas"
        // inside a color.
        parser.require(XmlPullParser.END_TAG, null, "color");

        return modelShopClothingColor;
    }

    /**
     * Always returns a RespCatalogues, never null. If any required key is missing (the "slide2"
     * array, or a slide's "components" or "images" array), the JSONException is logged and slide2
     * is never set. Earlier slides parsed in that call are then lost too.
     */
    public static RespCatalogues jsonToRespCatalog(String json) {
        RespCatalogues respCatalogue = new RespCatalogues();
        try {
            // Objeto principal
            JSONObject root = new JSONObject(json);

            // Slide 2
            ArrayList<ModelCatalog> modelCatalogArray = new ArrayList<>();
            // Each slide becomes one ModelCatalog holding its parsed components and images, in
            // source order.
            JSONArray slide2Array = root.getJSONArray("slide2");
            for (int i=0; i<slide2Array.length(); i++) {
                ModelCatalog modelCatalog = new ModelCatalog();

                // Components
                JSONArray componentsJSONArray = slide2Array.getJSONObject(i).getJSONArray("components");
                // Images
                JSONArray imagesJSONArray = slide2Array.getJSONObject(i).getJSONArray("images");

                ArrayList<ModelCatalogComponent> componentsArray = new ArrayList<>();
                ArrayList<ModelCatalogImage> imagesArray = new ArrayList<>();
                // The component and image helpers catch their own errors and always return an
                // object, so every entry yields one list item, possibly only partly filled.
                for (int j = 0; j<componentsJSONArray.length(); j++) {
                    componentsArray.add(getCatalogComponentFromJSON(componentsJSONArray.getJSONObject(j)));
                }
                for (int j = 0; j<imagesJSONArray.length(); j++) {
                    imagesArray.add(getCatalogImageFromJSON(imagesJSONArray.getJSONObject(j)));
                }

                modelCatalog.setComponents(componentsArray);
                modelCatalog.setImages(imagesArray);

                modelCatalogArray.add(modelCatalog);
            }

            respCatalogue.setSlide2(modelCatalogArray);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en jsonToRespCatalog", e);
        }
        return respCatalogue;
    }

    /**
     * Copies the optional string keys onto a new component. A read error is logged, and the fields
     * set before it are kept.
     */
    public static ModelCatalogComponent getCatalogComponentFromJSON(JSONObject modelCatalogComponentJSON) {
        ModelCatalogComponent modelCatalogComponent = new ModelCatalogComponent();
        try {
            if (modelCatalogComponentJSON.has("href")) {
                modelCatalogComponent.setHref(modelCatalogComponentJSON.getString("href"));
            }
            if (modelCatalogComponentJSON.has("type")) {
                modelCatalogComponent.setType(modelCatalogComponentJSON.getString("type"));
            }
            if (modelCatalogComponentJSON.has("target")) {
                modelCatalogComponent.setTarget(modelCatalogComponentJSON.getString("target"));
            }
            if (modelCatalogComponentJSON.has("share")) {
                modelCatalogComponent.setShare(modelCatalogComponentJSON.getString("share"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en getCatalogComponentFromJSON!", e);
        }
        return modelCatalogComponent;
    }

    /**
     * Reads optional type, src, size, page and hotspot "areas". "ancho" and "alto" go through
     * getInt, so text such as "600" also works. A JSONException stops the remaining reads but
     * still returns the image built so far.
     */
    public static ModelCatalogImage getCatalogImageFromJSON(JSONObject modelCatalogImageJSON) {
        ModelCatalogImage modelCatalogImage = new ModelCatalogImage();
        try {
            if (modelCatalogImageJSON.has("type")) {
                modelCatalogImage.setType(modelCatalogImageJSON.getString("type"));
            }
            if (modelCatalogImageJSON.has("src")) {
                modelCatalogImage.setSrc(modelCatalogImageJSON.getString("src"));
            }
            // A non-numeric width throws here, so height, page and areas are not read for this
            // image.
            if (modelCatalogImageJSON.has("ancho")) {
                modelCatalogImage.setWidth(modelCatalogImageJSON.getInt("ancho"));
            }
            if (modelCatalogImageJSON.has("alto")) {
                modelCatalogImage.setHeight(modelCatalogImageJSON.getInt("alto"));
            }
            if (modelCatalogImageJSON.has("pagina")) {
                modelCatalogImage.setPage(modelCatalogImageJSON.getString("pagina"));
            }

            // "areas" must be an array. Each area is created through this image because
            // CatalogImageArea is an inner class.
            if (modelCatalogImageJSON.has("areas")) {
                JSONArray areasJSONArray = modelCatalogImageJSON.getJSONArray("areas");
                ArrayList<ModelCatalogImage.CatalogImageArea> areasArray = new ArrayList<>();
                for (int i = 0; i<areasJSONArray.length(); i++) {
                    // Each area is built from its JSON object with this image as its outer
                    // instance.
                    areasArray.add(getImageAreaFromJSON(modelCatalogImage, areasJSONArray.getJSONObject(i)));
                }
                modelCatalogImage.setAreas(areasArray);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en getCatalogImageFromJSON!", e);
        }
        return modelCatalogImage;
    }

    /**
     * Builds one clickable area of a catalogue image from optional keys. A failing key stops the
     * reads after it, but the area is still returned.
     */
    public static ModelCatalogImage.CatalogImageArea getImageAreaFromJSON(ModelCatalogImage externClass, JSONObject imageAreaJSON) {
        ModelCatalogImage.CatalogImageArea area = externClass.new CatalogImageArea();
        try {
            if (imageAreaJSON.has("alt")) {
                area.setAlt(imageAreaJSON.getString("alt"));
            }
            if (imageAreaJSON.has("prenda")) {
                area.setClothing(imageAreaJSON.getString("prenda"));
            }
            if (imageAreaJSON.has("precio")) {
                // "precio" must be an object. Anything else throws, and color, colores, ref, photo
                // and shop are then not read.
                JSONObject precioArea = imageAreaJSON.getJSONObject("precio");
                area.setPrice(getImageAreaPriceFromJSON(area, precioArea));
            }
            // "pvp_reb" has its own try so a non-object value does not stop the keys after it. For
            // example, "pvp_reb":"" is read as a null pvpReb, and parsing continues.
            if (imageAreaJSON.has("pvp_reb")) {
                try {
                    JSONObject pvp_reb = imageAreaJSON.getJSONObject("pvp_reb");
                    area.setPvpReb(getImageAreaPriceFromJSON(area, pvp_reb));
                } catch (JSONException e) {
                    // A null reduced price means there is no usable reduced price.
                    area.setPvpReb(null);
                }
            }
            if (imageAreaJSON.has("color")) {
                area.setColor(imageAreaJSON.getString("color"));
            }
            if (imageAreaJSON.has("colores")) {
                area.setColors(imageAreaJSON.getString("colores"));
            }
            if (imageAreaJSON.has("ref")) {
                area.setRef(imageAreaJSON.getString("ref"));
            }
            if (imageAreaJSON.has("photo")) {
                area.setPhoto(imageAreaJSON.getString("photo"));
            }
            if (imageAreaJSON.has("shop")) {
                area.setShop(imageAreaJSON.getString("shop"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en getImageAreaFromJSON!", e);
        }
        return area;
    }

    /**
     * Keeps the price in text parts: "entero" for the whole part, "decimal" for the fraction, plus
     * currency and position. The price object is created through its area because it is an inner
     * class. Missing keys leave the fields unset.
     */
    public static ModelCatalogImage.CatalogImageArea.CatalogImageAreaPrice getImageAreaPriceFromJSON(
            ModelCatalogImage.CatalogImageArea externClass, JSONObject priceJSON) {
        ModelCatalogImage.CatalogImageArea.CatalogImageAreaPrice areaprice = externClass.new CatalogImageAreaPrice();
        try {
            if (priceJSON.has("entero")) {
                areaprice.setInteger(priceJSON.getString("entero"));
            }
            if (priceJSON.has("decimal")) {
                areaprice.setDecimal(priceJSON.getString("decimal"));
            }
            if (priceJSON.has("currency")) {
                areaprice.setCurrency(priceJSON.getString("currency"));
            }
            if (priceJSON.has("position")) {
                areaprice.setPosition(priceJSON.getString("position"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en getImageAreaPriceFromJSON!", e);
        }
        return areaprice;
    }

    /**
     * Gson maps the unwrapped response, then the items are rebuilt from "references", which may be
     * one object or an array. Each entry is parsed as a ModelClothingDetail and wrapped in a new
     * ModelClothing. Entries that fail to parse are dropped. If the rebuild throws, the
     * Gson-mapped response is returned with its items as Gson left them.
     */
    public static RespCompleteLook jsonToRespCompleteLook(String json){
        RespCompleteLook respCompleteLook = null;
        JSONObject jsonObject = jsonResponseToJSONObject(json);
        if (jsonObject != null) {
            // A failed unwrap or mapping gives null, and the item rebuild is skipped.
            respCompleteLook = (RespCompleteLook) jsonToObject(jsonObject.toString(), RespCompleteLook.class);
            if (respCompleteLook != null) {
                try{
                    ArrayList<ModelClothing> itemArray = new ArrayList<>();
                    // A missing "references" key is logged by parserObjectOrArray, and items
                    // become an empty list.
                    JSONArray modelClothingDetailArray = parserObjectOrArray(jsonObject.toString(), "references");
                    for (int i=0; modelClothingDetailArray != null && i<modelClothingDetailArray.length(); i++) {
                        ModelClothingDetail modelClothingDetail = jsonToModelClothingDetail(modelClothingDetailArray.get(i).toString());
                        if (modelClothingDetail != null) {
                            ModelClothing modelClothing = new ModelClothing();
                            modelClothing.setModelClothingDetail(modelClothingDetail);
                            itemArray.add(modelClothing);
                        }
                    }
                    // The hand-built list replaces any items Gson mapped for this response.
                    respCompleteLook.setItems(itemArray);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException en jsonToRespCompleteLook!", e);
                }
            }
        }
        return respCompleteLook;
    }

    /**
     * Maps each array element to ModelARClothing through its JSON text. An element that Gson
     * cannot map adds a null entry rather than being skipped. A JSONException stops the loop and
     * returns only the entries read so far.
     */
    public static ArrayList<ModelARClothing> parseClothItemArray(JSONArray messages) {
        ArrayList<ModelARClothing> messageList = new ArrayList<>();
        try {
            for (int i = 0; i < messages.length(); i++) {
                // On Android, getString gives an object element's JSON text, which Gson then
                // parses.
                ModelARClothing modelARClothing = (ModelARClothing) jsonToObject(messages.getString(i), ModelARClothing.class);
                messageList.add(modelARClothing);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException en parseClothItemArray!", e);
        }
        return messageList;
    }

    /**
     * Reads the required "IphoneBolsa" wrapper with its "code" and "response". If "referencias" is
     * present, it becomes one entry or a list. The result exists from the moment the wrapper is
     * read, so later errors return it partly filled. With "referencias" failing mid-way, the
     * references are never set.
     */
    public static RespBagGetItems jsonToRespBagGetItems(String json){
        RespBagGetItems respBagGetItems = null;
        if (json != null){
            try {
                JSONObject root = new JSONObject(json);
                // A missing or non-object "IphoneBolsa" is the only JSON error that still gives a
                // null result.
                JSONObject response = root.getJSONObject("IphoneBolsa");
                respBagGetItems = new RespBagGetItems();
                respBagGetItems.setCode(response.getInt("code"));
                respBagGetItems.setResponse(response.getString("response"));
                if (response.has("referencias")){
                    ArrayList<ModelClothing> references = new ArrayList<>();
                    // Turned into an array so a bag holding a single item is read the same way as
                    // one holding several.
                    JSONArray jsonArrayReferences = parserObjectOrArray(response.toString(), "referencias");
                    for (int i = 0; jsonArrayReferences != null && i < jsonArrayReferences.length(); i++) {
                        ModelClothing modelClothing = jsonToModelClothing(jsonArrayReferences.getJSONObject(i).toString());
                        if (modelClothing != null){
                            // The same reference JSON is parsed twice: once as the list item and
                            // once as its detail. An entry is kept only when both succeed.
                            ModelClothingDetail modelClothingDetail = jsonToModelClothingDetail(jsonArrayReferences.getJSONObject(i).toString());
                            if (modelClothingDetail != null){
                                JSONObject objectCloning = jsonArrayReferences.getJSONObject(i);
                                // Both selected values are required. A missing one throws, so none
                                // of the references gathered so far are stored.
                                modelClothingDetail.setColorSelected(objectCloning.getString("colorSeleccionado"));
                                modelClothingDetail.setSizeSelected(objectCloning.getString("tallaSeleccionada"));
                                modelClothing.setModelClothingDetail(modelClothingDetail);
                                references.add(modelClothing);
                            }
                        }
                    }
                    respBagGetItems.setReferences(references);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonToRespBagGetItems!", e);
            }
        }
        return respBagGetItems;
    }

    //--------------------- Métodos privados

    private static Object jsonToObject(String jsonString, Class classType) {
        // Shared Gson entry point, with a new default Gson built on each call. It takes a raw
        // Class, so callers cast the result, and gives null for null input or a
        // JsonSyntaxException.
        if (jsonString != null){
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                return gson.fromJson(jsonString, classType);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "JsonSyntaxException en jsonToObject!", e);
            }
        }
        return null;
    }

    /**
     * Unwraps the envelope and accepts either "Response" or "response". For example,
     * {"response":{"code":0}} gives {"code":0}. Null input, unparseable JSON, or neither key
     * holding an object is logged and gives null.
     */
    private static JSONObject jsonResponseToJSONObject(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectResponse;
                try {
                    jsonObjectResponse = jsonObject.getJSONObject("Response");
                } catch (JSONException e1) {
                    // Reached only when "Response" is missing or not an object; if this lookup
                    // also fails, the outer catch returns null.
                    jsonObjectResponse = jsonObject.getJSONObject("response");
                }
                return jsonObjectResponse;
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en jsonResponseToJSONObject!", e);
            }
        }
        return null;
    }

    /**
     * Unwraps the envelope, then maps the inner object with Gson. Null at any step gives null.
     */
    private static Object jsonResponseToObject(String json, Class classType) {
        if (json != null){
            JSONObject jsonObject = jsonResponseToJSONObject(json);
            if (jsonObject != null) {
                return jsonToObject(jsonObject.toString(), classType);
            }
        }
        return null;
    }

    /**
     * Turns a key that may hold one value or an array into an array, so callers loop the same way
     * in both cases. For example, {"size":{"id":"1"}} gives [{"id":"1"}], while
     * {"size":[{"id":"1"},{"id":"2"}]} gives that array. A missing key makes get throw, and that
     * is logged and gives null. Callers treat the null as an empty list.
     */
    private static JSONArray parserObjectOrArray (String json, String key) {
        if (json != null && key != null) {
            try {
                JSONArray array;
                JSONObject sizeObject = new JSONObject(json);
                // Anything that is not an array counts as one element, whether it is an object, a
                // string or a number.
                if (sizeObject.get(key) instanceof JSONArray) {
                    array = sizeObject.getJSONArray(key);
                } else {
                    // The single value is wrapped in a new one-element array.
                    array = new JSONArray();
                    array.put(sizeObject.get(key));
                }
                return array;

            } catch (JSONException e) {
                Log.e(TAG, "JSONException en parserObjectOrArray!", e);
            }
        }
        return null;
    }

    /**
     * Called with the parser on a start tag, and always leaves it on an end tag. If the next event
     * is text, that text is returned and nextTag moves on to the end tag. For an empty element,
     * next() has already landed on the end tag, and "" is returned.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // Only a text event right after the start tag counts. If a child element comes first, ""
        // is returned with the parser on that child, and the caller's require check fails.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag skips trailing whitespace. If the text is followed by a child element rather
            // than the end tag, it lands on that start tag, and the caller's end-tag require
            // fails.
            parser.nextTag();
        }
        return result;
    }

}
