/*
 * Holds one clothing product that Gson fills from JSON through the annotated keys and that is
 * stored as a SugarRecord row. Fields marked @Ignore are not persisted, so the colour and size
 * lists are mirrored into JSON text columns. The setters and save() write that text, and the
 * getters or fillFieldsWithStrings() parse it back. save() stores the nested image, filters-image
 * and complete-look records before the item itself. An attached ModelClothingDetail supplies
 * values for unset fields, plus the selected colour and size used by getReferenceForBag and
 * hasOnlyOneSizeAvailable.
 */
package com.pelmebex.activities.models;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.utils.ModelUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ModelClothing extends SugarRecord implements Serializable {

    private static final String TAG = ModelClothing.class.getSimpleName();

    /**
     * Zero means no id yet. setModelClothingDetail copies the detail's id only while this is still
     * 0, and the catalog-area constructor leaves it at 0 when the ref does not parse.
     */
    private int modelClothingId = 0;

    @SerializedName("nombre")
    private String name;

    private String pvp;

    @SerializedName("pvp_rebajado")
    private String pvpReduced;

    /**
     * Read as a number. setModelClothingDetail treats 0 as unset and replaces it.
     */
    @SerializedName("pvp_final")
    private double pvpFinal;

    @SerializedName("precioEstrella")
    private String pvpStar;

    private String color;

    @Ignore
    private HashMap<String, ArrayList<ModelImageProduct>> imagesByColor = new HashMap<>();

    /**
     * Not persisted. arrayColorsAvailableDB holds its JSON text, and getColorsAvailable rebuilds
     * this list from that text.
     */
    @Ignore
    private ArrayList<String> colorsAvailable;

    @Ignore
    private ArrayList<Integer> sizeAvailable;

    @SerializedName("image_outfit")
    private ClothingImage imageOutfit;

    @SerializedName("image_still")
    private ClothingImage imageStill;

    @SerializedName("analytics_familia")
    private String analyticsFamily;

    @SerializedName("analytics_nombre")
    private String analyticsName;

    @SerializedName("generico")
    private String generic;

    @SerializedName("url_frontal")
    private String urlFrontal;

    @SerializedName("marcas")
    private String marcas;

    @SerializedName("nombreCorto")
    private String shortName;

    @SerializedName("completa_look")
    private boolean completeLook;

    @Ignore
    private ModelClothingDetail modelClothingDetail;

    private Long modelClothingDetailId;

    private ClothingFiltersImage filtersImage;

    private boolean isBagItem;

    private boolean isWishListItem;

    private String categoryAnalytics;

    private String imageColorSelected;

    private ModelCompleteLook modelCompleteLook;

    /**
     * JSON array text of colorsAvailable, written by setColorsAvailable and save(). An empty
     * string counts as nothing stored, and the getter then leaves the in-memory list as it is.
     */
    private String arrayColorsAvailableDB;

    /**
     * Text from List.toString(), e.g. [38, 40], which JSONArray can parse back into integers.
     */
    private String arraySizesAvailableDB;

    public ModelClothing() {
    }

    /**
     * The id comes from the area's ref and the colour from the area. Integer.parseInt throws
     * NumberFormatException for a null or non-numeric ref, which is logged. Since the parse runs
     * before both setters, that failure leaves the id at 0 and color null. A null area gives an
     * empty item.
     */
    public ModelClothing(ModelCatalogImage.CatalogImageArea catalogImageArea) {
        if (catalogImageArea != null) {
            try {
                setModelClothingId(Integer.parseInt(catalogImageArea.getRef()));
                setColor(catalogImageArea.getColor());
            } catch (NumberFormatException e) {
                Timber.e(e, "Some error happened! Previously ignored totally. We now at least log it!");
            }
        }
    }

    public Long getModelClothingDetailId() {
        return modelClothingDetailId;
    }

    public void setModelClothingDetailId(Long modelClothingDetailId) {
        this.modelClothingDetailId = modelClothingDetailId;
    }

    public int getModelClothingId() {
        return modelClothingId;
    }

    public void setModelClothingId(int modelClothingId) {
        this.modelClothingId = modelClothingId;
    }

    public String getColor() {
        return color;
    }

    /**
     * Applies ModelUtils to this item's own color. getReferenceForBag applies the same helper to
     * the detail's selected colour instead.
     */
    public String getColorMinTwoDigits() {
        return ModelUtils.getColorMinTwoDigits(color);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPvp() {
        return pvp;
    }

    public void setPvp(String pvp) {
        this.pvp = pvp;
    }

    public String getPvpReduced() {
        return pvpReduced;
    }

    public void setPvpReduced(String pvpReduced) {
        this.pvpReduced = pvpReduced;
    }

    public double getPvpFinal() {
        return pvpFinal;
    }

    public void setPvpFinal(double pvpFinal) {
        this.pvpFinal = pvpFinal;
    }

    /**
     * When the stored text is non-empty, this builds a new list from it on every call. Edits to
     * the returned list are therefore lost on the next call unless passed back through
     * setColorsAvailable. With empty text the current field is returned, which may be null.
     */
    public ArrayList<String> getColorsAvailable() {
        stringToArrayColorsAvailable();
        return colorsAvailable;
    }

    /**
     * Stores the list and at once writes its JSON text, e.g. ["a","b"] becomes that same text. A
     * null list writes an empty string.
     */
    public void setColorsAvailable(ArrayList<String> colorsAvailable) {
        this.colorsAvailable = colorsAvailable;
        arrayColorsAvailableToString();
    }

    /**
     * Rebuilds the list from the stored text on each call, using getInt for each entry. A
     * non-integer entry throws a JSONException, which is logged, and the list keeps only the
     * entries read before it.
     */
    public ArrayList<Integer> getSizeAvailable() {
        stringToArraySizesAvailable();
        return sizeAvailable;
    }

    /**
     * Stores the list and writes its text at once, e.g. [38, 40]. A null list writes an empty
     * string.
     */
    public void setSizeAvailable(ArrayList<Integer> sizeAvailable) {
        this.sizeAvailable = sizeAvailable;
        arraySizesAvailableToString();
    }

    /**
     * True only when a detail is attached, the detail's selected colour is found among its
     * colours, and that colour's size list has exactly one entry. No detail, an unknown colour or
     * null sizes all give false.
     */
    public boolean hasOnlyOneSizeAvailable() {
        if (getModelClothingDetail() != null) {
            ModelClothingDetail.Color colorModel = getModelClothingDetail().getColors()
                    .getColorFromId(getModelClothingDetail().getColorSelected());

            return colorModel != null && colorModel.sizes != null
                    && colorModel.sizes.size() == 1;
        }
        return false;
    }

    public ClothingFiltersImage getFiltersImage() {
        return filtersImage;
    }

    public void setFiltersImage(ClothingFiltersImage filtersImage) {
        this.filtersImage = filtersImage;
    }

    public ClothingImage getImageOutfit() {
        return imageOutfit;
    }

    public void setImageOutfit(ClothingImage imageOutfit) {
        this.imageOutfit = imageOutfit;
    }

    public ClothingImage getImageStill() {
        return imageStill;
    }

    public void setImageStill(ClothingImage imageStill) {
        this.imageStill = imageStill;
    }

    /**
     * True only for the exact, case-sensitive value "S". Null or any other text, "s" included,
     * gives false.
     */
    public boolean isPvpStar() {
        return pvpStar != null && pvpStar.equals("S");
    }

    public void setPvpStar(String pvpStar) {
        this.pvpStar = pvpStar;
    }

    public String getAnalyticsFamily() {
        return analyticsFamily;
    }

    public void setAnalyticsFamily(String analyticsFamily) {
        this.analyticsFamily = analyticsFamily;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public String getGeneric() {
        return generic;
    }

    public void setGeneric(String generic) {
        this.generic = generic;
    }

    public String getUrlFrontal() {
        return urlFrontal;
    }

    public void setUrlFrontal(String urlFrontal) {
        this.urlFrontal = urlFrontal;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public boolean isCompleteLook() {
        return completeLook;
    }

    public void setCompleteLook(boolean completeLook) {
        this.completeLook = completeLook;
    }

    public ModelClothingDetail getModelClothingDetail() {
        return modelClothingDetail;
    }

    /**
     * Copies values from the detail only into fields still unset: 0 for the id and pvpFinal, null
     * for the strings. Values already read from JSON win. For example, with pvpFinal 0 and name
     * already set, pvpFinal takes the detail's value while name is kept. The detail is stored even
     * when null, which clears it without touching the other fields.
     */
    public void setModelClothingDetail(ModelClothingDetail modelClothingDetail) {
        if (modelClothingDetail != null) {
            if (modelClothingId == 0)
                modelClothingId = modelClothingDetail.getModelClothingDetailId();

            if (name == null)
                name = modelClothingDetail.getDesc();

            if (pvp == null)
                pvp = modelClothingDetail.getPvp();

            if (color == null)
                color = modelClothingDetail.getColorSelected();

            if (urlFrontal == null)
                urlFrontal = modelClothingDetail.getUrlFrontal();

            if (pvpFinal == 0)
                pvpFinal = modelClothingDetail.getPvpFinal();
        }
        this.modelClothingDetail = modelClothingDetail;
    }

    public boolean isBagItem() {
        return isBagItem;
    }

    public void setIsBagItem(boolean isBagItem) {
        this.isBagItem = isBagItem;
    }

    public boolean isWishListItem() {
        return isWishListItem;
    }

    public void setIsWishListItem(boolean isWishListItem) {
        this.isWishListItem = isWishListItem;
    }

    public String getCategoryAnalytics() {
        return categoryAnalytics;
    }

    public void setCategoryAnalytics(String categoryAnalytics) {
        this.categoryAnalytics = categoryAnalytics;
    }

    public String getImageColorSelected() {
        return imageColorSelected;
    }

    public void setImageColorSelected(String imageColorSelected) {
        this.imageColorSelected = imageColorSelected;
    }

    /**
     * Ignores a null colour or a null list. A second call with the same colour replaces the
     * earlier list.
     */
    public void addImagesByColor(String color,
            ArrayList<ModelImageProduct> colorImages) {

        if (color != null && colorImages != null) {
            if (imagesByColor != null) {
                imagesByColor.put(color, colorImages);
            }
        }
    }

    /**
     * Returns the list stored for the colour, or null when the colour is null or has no entry.
     */
    public ArrayList<ModelImageProduct> getImagesByColor(String color) {
        ArrayList<ModelImageProduct> images = null;
        if (color != null) {
            if (imagesByColor != null) {
                if (imagesByColor.containsKey(color)) {
                    images = imagesByColor.get(color);
                }
            }
        }
        return images;
    }

    public ModelCompleteLook getModelCompleteLook() {
        return modelCompleteLook;
    }

    public void setModelCompleteLook(ModelCompleteLook modelCompleteLook) {
        this.modelCompleteLook = modelCompleteLook;
    }

    /**
     * Builds "id|colour|size", with the colour passed through ModelUtils.getColorMinTwoDigits.
     * Null unless a detail with both a selected colour and a selected size is attached.
     */
    public String getReferenceForBag() {
        String reference = null;

        if (getModelClothingDetail() != null
                && getModelClothingDetail().getColorSelected() != null
                && getModelClothingDetail().getSizeSelected() != null) {
            // Starting from an empty string makes each += below append text, so the int id becomes
            // its decimal digits. An id of 1234 gives a result beginning "1234|".
            reference = "";
            reference += getModelClothingId();
            reference += "|";
            reference += ModelUtils.
                    getColorMinTwoDigits(getModelClothingDetail().getColorSelected());
            reference += "|";
            reference += getModelClothingDetail().getSizeSelected();
        }
        return reference;
    }


    /**
     * Clears the SugarRecord ids of this item and of its attached detail, so a later save() writes
     * them as new rows instead of updating existing ones.
     */
    public void resetIds() {
        setId(null);
        if (getModelClothingDetail() != null)
            getModelClothingDetail().setId(null);
    }

    /**
     * Saves the filters image, the outfit and still images, and the complete look before the item.
     * It then refreshes both list text columns from the in-memory lists, so the row written by
     * super.save() holds their current contents. Returns the id from super.save().
     */
    @Override
    public long save() {
        if (getFiltersImage() != null)
            getFiltersImage().save();
        if (getImageOutfit() != null)
            getImageOutfit().save();
        if (getImageStill() != null)
            getImageStill().save();
        if (modelCompleteLook != null)
            modelCompleteLook.save();
        arrayColorsAvailableToString();
        arraySizesAvailableToString();
        return super.save();
    }

    public void fillFieldsWithStrings() {
        stringToArraySizesAvailable();
        stringToArrayColorsAvailable();
        if (getFiltersImage() != null) {
            getFiltersImage().stringToImageOutfit();
            getFiltersImage().stringToImageStill();
        }
    }

    /**
     * Writes colorsAvailable as JSON array text, or an empty string when the list is null.
     */
    private void arrayColorsAvailableToString() {
        // Evitamos null pointer
        arrayColorsAvailableDB = "";
        if (colorsAvailable != null) {
            arrayColorsAvailableDB = new JSONArray(colorsAvailable).toString();
        }
    }

    /**
     * Replaces colorsAvailable with a new list parsed from the text. Malformed text is logged, and
     * the list then holds only the entries read before the error.
     */
    private void stringToArrayColorsAvailable() {
        if (!TextUtils.isEmpty(arrayColorsAvailableDB)) {
            colorsAvailable = new ArrayList<>();
            try {
                JSONArray colorsArray = new JSONArray(arrayColorsAvailableDB);
                for (int i = 0; i < colorsArray.length(); i++)
                    colorsAvailable.add(colorsArray.getString(i));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en stringToArrayColorsAvailable!", e);
            }
        }
    }

    /**
     * Uses List.toString() rather than JSONArray, which for integers gives text that JSONArray
     * parses back.
     */
    private void arraySizesAvailableToString() {
        // Evitamos null pointer
        arraySizesAvailableDB = "";
        if (sizeAvailable != null) {
            arraySizesAvailableDB = sizeAvailable.toString();
        }
    }

    /**
     * Replaces sizeAvailable with a new list of ints. A parse error is logged and keeps only the
     * entries read before it.
     */
    private void stringToArraySizesAvailable() {
        if (!TextUtils.isEmpty(arraySizesAvailableDB)) {
            sizeAvailable = new ArrayList<>();
            try {
                JSONArray outfitArray = new JSONArray(arraySizesAvailableDB);
                for (int i = 0; i < outfitArray.length(); i++)
                    sizeAvailable.add(outfitArray.getInt(i));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en stringToArraySizesAvailable!", e);
            }
        }
    }

    /**
     * One image entry with a colour id and content, persisted as its own SugarRecord. Its toString
     * writes JSON, so that a list of these can be stored as text.
     */
    public static class ClothingImage extends SugarRecord implements Serializable {

        @SerializedName("color_id")
        private String clothingImageId;

        private String content;

        public String getClothingImageId() {
            return clothingImageId;
        }

        public void setClothingImageId(String clothingImageId) {
            this.clothingImageId = clothingImageId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Emits a JSON object with keys color_id and content, the same keys the filters-image
         * parsers read back. JSONObject.put drops a key whose value is null. If building the
         * object fails, the default toString is returned.
         */
        @Override
        public String toString() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("color_id", clothingImageId);
                jsonObject.put("content", content);
                return jsonObject.toString();
            } catch (JSONException e) {
                Log.e(TAG, "JSONException en toString!", e);
            }
            return super.toString();
        }
    }

    public static class ClothingFiltersImage extends SugarRecord implements Serializable {
        private final static String TAG = ModelClothing.class.getSimpleName();

        @SerializedName("image_outfit")
        @Ignore
        private ArrayList<ClothingImage> imageOutfit;

        private String imageOutfitDB;

        @SerializedName("image_still")
        @Ignore
        private ArrayList<ClothingImage> imageStill;

        private String imageStillDB;

        /**
         * When text is stored, this reparses it on every call, so each call returns new
         * ClothingImage objects.
         */
        public ArrayList<ClothingImage> getImageOutfit() {
            stringToImageOutfit();
            return imageOutfit;
        }

        public void setImageOutfit(ArrayList<ClothingImage> imageOutfit) {
            this.imageOutfit = imageOutfit;
            imageOutfitToString();
        }

        public ArrayList<ClothingImage> getImageStill() {
            stringToImageStill();
            return imageStill;
        }

        public void setImageStill(ArrayList<ClothingImage> imageStill) {
            this.imageStill = imageStill;
            imageStillToString();
        }

        /**
         * ArrayList.toString joins each element's toString with ", " inside brackets. Since
         * ClothingImage.toString gives a JSON object, the result is a JSON array such as [{...},
         * {...}]. A null list writes an empty string.
         */
        private void imageOutfitToString() {
            imageOutfitDB = "";
            if (imageOutfit != null) {
                imageOutfitDB = imageOutfit.toString();
            }
        }

        /**
         * Rebuilds imageOutfit from the stored text. Each element needs both color_id and content,
         * or getString throws. The error is then logged and parsing stops, leaving only the images
         * read before it.
         */
        private void stringToImageOutfit() {
            if (!TextUtils.isEmpty(imageOutfitDB)) {
                imageOutfit = new ArrayList<>();
                try {
                    JSONArray outfitArray = new JSONArray(imageOutfitDB);
                    for (int i = 0; i < outfitArray.length(); i++) {
                        ClothingImage image = new ClothingImage();
                        image.clothingImageId = outfitArray.getJSONObject(i).getString("color_id");
                        image.content = outfitArray.getJSONObject(i).getString("content");
                        imageOutfit.add(image);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException en stringToImageOutfit!", e);
                }
            }
        }

        /**
         * Writes the same text form as imageOutfitToString, for the still images.
         */
        private void imageStillToString() {
            imageStillDB = "";
            if (imageStill != null) {
                imageStillDB = imageStill.toString();
            }
        }

        /**
         * Parses imageStillDB the same way stringToImageOutfit parses the outfit text, with the
         * same stop at the first element missing a key.
         */
        private void stringToImageStill() {
            if (!TextUtils.isEmpty(imageStillDB)) {
                imageStill = new ArrayList<>();
                try {
                    JSONArray stillArray = new JSONArray(imageStillDB);
                    for (int i = 0; i < stillArray.length(); i++) {
                        ClothingImage image = new ClothingImage();
                        image.clothingImageId = stillArray.getJSONObject(i).getString("color_id");
                        image.content = stillArray.getJSONObject(i).getString("content");
                        imageStill.add(image);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException in stringToImageStill!");
                }
            }
        }

    }

    public String getMarcas() {
        return marcas;
    }

    public void setMarcas(String marcas) {
        this.marcas = marcas;
    }

}
