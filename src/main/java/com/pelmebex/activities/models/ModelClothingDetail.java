/*
 * Describes one garment as it arrives in JSON and as Sugar ORM stores it, with Gson annotations
 * mapping the incoming keys onto English field names. The nested price, colour, size, care-icon
 * and image objects are marked @Ignore, so none of them gets a column of its own. Before the row
 * is written, save turns each non-null one into JSON in a matching String column. After a record
 * is loaded, fillFieldsWithStrings parses those columns back. The inner classes mirror the nested
 * JSON, and Colors.getColorFromId finds a colour by id.
 */
package com.pelmebex.activities.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.activities.utils.ModelUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Also Serializable, so a whole detail can be passed as one Java-serialised value; every inner
 * class implements Serializable too, as Java serialization of the outer object requires of the
 * objects it holds.
 */
public class ModelClothingDetail extends SugarRecord implements Serializable {

    @SerializedName("familia")
    private Integer family;
    @SerializedName("genero")
    private String gender;
    @SerializedName("generoActivo")
    private String genderActive;
    @SerializedName("short_name")
    private String shortName2;
    @SerializedName("url_frontal")
    private String urlFrontal;
    @SerializedName("analytics_nombre")
    private String analyticsName;
    @SerializedName("analytics_familia")
    private String analyticsFamily;

    @SerializedName("nombreCorto")
    private String shortName;
    @SerializedName("pvp_final")
    private Double pvpFinal;
    @SerializedName("pvp_rebajado")
    private String pvpReduced;
    private String desc;
    private String descripcion;
    private String url;
    @SerializedName("precio_estrella")
    private String pvpStar;
    private String pvp;
    @SerializedName("generico")
    private String generic;
    @Ignore
    @SerializedName("cuidados_icono")
    private ArrayList<Integer> caresIcons;
    @SerializedName("cuidados")
    private String cares;
    private Integer modelClothingDetailId;
    @SerializedName("tallaSeleccionada")
    private String sizeSelected;
    @SerializedName("disponible")
    private String available;
    @SerializedName("colorSeleccionado")
    private String colorSelected;
    /**
     * Not a column: after a database load it stays null until fillFieldsWithStrings rebuilds it
     * from pvpVasavaStringDB.
     */
    @Ignore
    private PvpVasava pvpVasava;
    @Ignore
    private Colors colors;
    @Ignore
    private Sizes sizes;
    @Ignore
    private Image image;
    @SerializedName("completa_look")
    private Boolean completeLook;

    // JSON copies of the ignored fields, stored as database columns
    private String pvpVasavaStringDB;
    private String colorsStringDB;
    private String sizesStringDB;
    private String caresIconsStringDB;
    private String imageStringDB;

    /**
     * Transient, so Java serialization and Gson skip it; the value lives only in memory, set and
     * read through its accessors.
     */
    private transient String oldColorSelected;
    private transient String oldSizeSelected;

    public ModelClothingDetail() {
    }

    public void setOldColorSelected(String oldColorSelected) {
        this.oldColorSelected = oldColorSelected;
    }

    public String getOldColorSelected() {
        return oldColorSelected;
    }

    public String getOldSizeSelected() {
        return oldSizeSelected;
    }

    public void setOldSizeSelected(String oldSizeSelected) {
        this.oldSizeSelected = oldSizeSelected;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Boolean getCompleteLook() {
        return completeLook;
    }

    public void setCompleteLook(Boolean completeLook) {
        this.completeLook = completeLook;
    }

    public Integer getFamily() {
        return family;
    }

    public void setFamily(Integer family) {
        this.family = family;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderActive() {
        return genderActive;
    }

    public void setGenderActive(String genderActive) {
        this.genderActive = genderActive;
    }

    public String getShortName2() {
        return shortName2;
    }

    public void setShortName2(String shortName2) {
        this.shortName2 = shortName2;
    }

    public String getUrlFrontal() {
        return urlFrontal;
    }

    public void setUrlFrontal(String urlFrontal) {
        this.urlFrontal = urlFrontal;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public String getAnalyticsFamily() {
        return analyticsFamily;
    }

    public void setAnalyticsFamily(String analyticsFamily) {
        this.analyticsFamily = analyticsFamily;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * True only for the exact, case-sensitive value "S"; null, "s" or any other text gives false.
     */
    public boolean isPvpStar() {
        return pvpStar != null ? pvpStar.equals("S") : false;
    }

    public void setPvpStar(String pvpStar) {
        this.pvpStar = pvpStar;
    }

    public String getGeneric() {
        return generic;
    }

    public void setGeneric(String generic) {
        this.generic = generic;
    }

    public ArrayList<Integer> getCaresIcons() {
        return caresIcons;
    }

    public void setCaresIcons(ArrayList<Integer> caresIcons) {
        this.caresIcons = caresIcons;
    }

    public String getCares() {
        return cares;
    }

    public void setCares(String cares) {
        this.cares = cares;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Double getPvpFinal() {
        return pvpFinal;
    }

    public void setPvpFinal(Double pvpFinal) {
        this.pvpFinal = pvpFinal;
    }

    public String getPvpReduced() {
        return pvpReduced;
    }

    public void setPvpReduced(String pvpReduced) {
        this.pvpReduced = pvpReduced;
    }

    public Sizes getSizes() {
        return sizes;
    }

    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    public Colors getColors() {
        return colors;
    }

    public void setColors(Colors colors) {
        this.colors = colors;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public PvpVasava getPvpVasava() {
        return pvpVasava;
    }

    public void setPvpVasava(PvpVasava pvpVasava) {
        this.pvpVasava = pvpVasava;
    }

    public String getPvp() {
        return pvp;
    }

    public void setPvp(String pvp) {
        this.pvp = pvp;
    }

    public Integer getModelClothingDetailId() {
        return modelClothingDetailId;
    }

    public void setModelClothingDetailId(Integer modelClothingDetailId) {
        this.modelClothingDetailId = modelClothingDetailId;
    }

    public String getSizeSelected() {
        return sizeSelected;
    }

    public void setSizeSelected(String sizeSelected) {
        this.sizeSelected = sizeSelected;
    }

    public String getColorSelected() {
        return colorSelected;
    }

    public void setColorSelected(String colorSelected) {
        this.colorSelected = colorSelected;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String availale) {
        this.available = availale;
    }

    /**
     * Copies each non-null ignored object into its JSON column, then lets Sugar write the row. A
     * field that is null keeps whatever JSON its column already held, so setting colors to null
     * and saving does not clear colorsStringDB. The copying must come before super.save(), or the
     * row would be written with stale strings.
     */
    @Override
    public long save() {
        Gson serializer = new Gson();
        if(pvpVasava != null) pvpVasavaStringDB = serializer.toJson(pvpVasava);
        if(colors != null) colorsStringDB = serializer.toJson(colors);
        if(sizes != null) sizesStringDB = serializer.toJson(sizes);
        if(caresIcons != null) caresIconsStringDB = serializer.toJson(caresIcons);
        if(image != null) imageStringDB = serializer.toJson(image);

        return super.save();
    }

    /**
     * Reverses save after a record has been read from the database, since Sugar fills only the
     * String columns. A null or empty column is skipped and its object is left as it was. Call
     * this before reading colors, sizes, image, caresIcons or pvpVasava on a loaded record.
     */
    public void fillFieldsWithStrings() {
        Gson deserializer = new Gson();
        if (!TextUtils.isEmpty(pvpVasavaStringDB))
            pvpVasava = deserializer.fromJson(pvpVasavaStringDB, PvpVasava.class);
        if (!TextUtils.isEmpty(colorsStringDB))
            colors = deserializer.fromJson(colorsStringDB, Colors.class);
        if (!TextUtils.isEmpty(sizesStringDB))
            sizes = deserializer.fromJson(sizesStringDB, Sizes.class);
        // The TypeToken keeps the Integer element type; with a raw list class, Gson would read the
        // numbers back as Double.
        if (!TextUtils.isEmpty(caresIconsStringDB))
            caresIcons = deserializer.fromJson(caresIconsStringDB, new TypeToken<ArrayList<Integer>>() {}.getType());
        if (!TextUtils.isEmpty(imageStringDB))
            image = deserializer.fromJson(imageStringDB, Image.class);
    }

    public class PvpVasava implements Serializable {
        public Integer pvpEntero;
        public String pvpDecimal;
        public String pvpSeparadorDecimal;
        public String pvpMoneda;
        public String pvpSeparadorMoneda;
        public Boolean pvpMonedaStart;
    }

    /**
     * Wraps the colour list from the JSON; each Color in turn holds its own list of Size entries.
     */
    public class Colors implements Serializable {
        public ArrayList<Color> colors;

        /**
         * Returns the first colour whose id equals the given one after both pass through
         * ModelUtils.getColorMinTwoDigits, so the two are compared in the same normalised form. A
         * null id, a null list or no match gives null. Entries with a null colorId are skipped
         * rather than compared.
         */
        public Color getColorFromId(String id) {
            Color color = null;
            if (id != null && colors != null) {
                String newId = ModelUtils.getColorMinTwoDigits(id);
                    for(int i=0; i<colors.size(); i++) {
                    if (colors.get(i).colorId == null) continue;
                    String idColor = ModelUtils.getColorMinTwoDigits(colors.get(i).colorId);
                    if (idColor.equals(newId)) {
                        color = colors.get(i);
                        break;
                    }
                }
            }
            return color;
        }
    }

    public class Color implements Serializable {
        public String colorId;
        public String url;
        public String name;
        public ArrayList<Size> sizes;
    }

    public class Size implements Serializable {
        public String sizeId;
        public String name;
        public String pvp;
        public String pvp_rebajado;
        /**
         * The only numeric price field here; pvp and pvp_rebajado stay as text.
         */
        public Double pvp_final;
        public String disponible;
        public String multi;
    }

    /**
     * Holds the same kind of data nested the other way round: each Size2 lists its Color2 entries,
     * whereas each Color lists its Size entries.
     */
    public class Sizes implements Serializable {
        public ArrayList<Size2> sizes;
    }

    public class Size2 implements Serializable {
        public String size2Id;
        public String name;
        public ArrayList<Color2> colors;
        public String multi;
    }

    /**
     * Carries the price fields per colour inside a Size2, matching those that Size carries per
     * size inside a Color.
     */
    public class Color2 implements Serializable {
        public String color2id;
        public String url;
        public String name;
        public String pvp;
        public String pvp_rebajado;
        public Double pvp_final;
        public String disponible;
    }

    public class Image implements Serializable {
        public String imageId;
        public String color;
        public String image;
    }
}
