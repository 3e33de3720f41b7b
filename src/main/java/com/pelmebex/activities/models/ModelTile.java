/*
 * Tile description filled by Gson: a content type, target values such as code, url, webview or
 * json, analytics fields, one image value per screen density, an optional group, and a list of
 * section trees. getImage picks one image field from the device's screen density.
 * getShowShortnames turns an integer flag into a boolean. The isType methods compare contentType
 * with fixed strings.
 */
package com.pelmebex.activities.models;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelTile implements Serializable {

    private static final String TAG = ModelTile.class.getSimpleName();
    private String id;
    private String name;
    private int nameInImage;
    /**
     * The JSON key contains a hyphen, so it needs an explicit name mapping.
     */
    @SerializedName("content-type")
    private String contentType;
    private String code;
    private String webview;
    private String url;
    private String json;
    private String orientation;
    private int highlight;
    /**
     * Integer flag from JSON; getShowShortnames turns it into a boolean.
     */
    @SerializedName("show_shortnames")
    private int showShortnames;
    private String analytic;
    private String analytics;
    @SerializedName("analytics-type")
    private String analyticsType;
    /**
     * Five image fields, one per density bucket, mapped from the keys "and_med" to "and_xxxhdpi";
     * getImage chooses among them.
     */
    @SerializedName("and_med")
    private String imagemdpi;
    @SerializedName("and_hdpi")
    private String imagehdpi;
    @SerializedName("and_xhdpi")
    private String imagexhdpi;
    @SerializedName("and_xxhdpi")
    private String imagexxhdpi;
    @SerializedName("and_xxxhdpi")
    private String imagexxxhdpi;
    private ModelGroup group;

    /**
     * Each entry can hold its own subsections, so a tile can carry several section trees.
     */
    private ArrayList<ModelSection> section;


    // Getters y Setters
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameInImage() {
        return nameInImage;
    }

    public void setNameInImage(int nameInImage) {
        this.nameInImage = nameInImage;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    /**
     * True only for exactly 1; 0, 2, -1 or an absent value (0) all give false.
     */
    public boolean getShowShortnames() {
        return showShortnames == 1;
    }

    public void setShowShortnames(int showShortnames) {
        this.showShortnames = showShortnames;
    }

    public String getAnalytic() {
        return analytic;
    }

    public void setAnalytic(String analytic) {
        this.analytic = analytic;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public String getAnalyticsType() {
        return analyticsType;
    }

    public void setAnalyticsType(String analyticsType) {
        this.analyticsType = analyticsType;
    }

    /**
     * Matches the device density exactly: xxxhdpi uses imagexxxhdpi, xxhdpi and xhdpi use
     * imagexxhdpi, hdpi, tv and mdpi use imagexhdpi, and ldpi uses imagemdpi. Example: a 320 dpi
     * device (DENSITY_XHIGH) gets imagexxhdpi. The result is null when that field was not in the
     * JSON.
     */
    public String getImage(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String img;

        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XXXHIGH:
                img = imagexxxhdpi;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                img = imagexxhdpi;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                img = imagexxhdpi;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                img = imagexhdpi;
                break;
            case DisplayMetrics.DENSITY_TV:
                img = imagexhdpi;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                img = imagexhdpi;
                break;
            case DisplayMetrics.DENSITY_LOW:
                img = imagemdpi;
                break;
            // Densities between the named buckets, such as 420 or 560 dpi, match no case and use
            // imagexhdpi.
            default:
                img = imagexhdpi;
        }
        return img;
    }

    /**
     * @return the group
     */

    public ModelGroup getGroup() {
        return group;
    }

    /**
     * @param group the group to set
     */

    public void setGroup(ModelGroup group) {
        this.group = group;
    }

    /**
     * @return the modelSection
     */

    public ArrayList<ModelSection> getSection() {
        return section;
    }

    /**
     * @param modelSections the modelSection to set
     */

    public void setSection(ArrayList<ModelSection> modelSections) {
        this.section = modelSections;
    }

    /**
     * Exact, case-sensitive and null-safe comparison. The type strings all differ, so at most one
     * isType method returns true, and a null or unknown contentType makes all of them false.
     */
    public boolean isTypeCategoryList() {
        return contentType != null && contentType.equals("categorylist");
    }

    public boolean isTypeCatalog() {
        return contentType != null && contentType.equals("catalogue");
    }

    public boolean isTypeHighlightedCategory() {
        return contentType != null && contentType.equals("highlightedcategory");
    }

    public boolean isTypeMagazine() {
        return contentType != null && contentType.equals("magazine");
    }

    public boolean isTypeVideo() {
        return contentType != null && contentType.equals("video");
    }

    public boolean isTypeSection() {
        return contentType != null && contentType.equals("section");
    }

    public boolean isTypeWebview() {
        return contentType != null && contentType.equals("webview");
    }

    public boolean isTypeBrandcover() {
        return contentType != null && contentType.equals("brandcover");
    }


    /**
     * Navigation menu types
     **/
    public boolean isTypeNavigationMenuWomen() {
        // Same exact-match rule for the navigation menu variants; for example,
        // "navigationmenuwomen" in lower case matches none of them.
        return contentType != null && contentType.equals("navigationMenuWomen");
    }

    public boolean isTypeNavigationMenuMen() {
        return contentType != null && contentType.equals("navigationMenuMen");
    }

    public boolean isTypeNavigationMenuKids() {
        return contentType != null && contentType.equals("navigationMenuKids");
    }

    public boolean isTypeNavigationMenuViolet() {
        return contentType != null && contentType.equals("navigationMenuViolet");
    }


    @Override
    public String toString() {
        // Lists every field, with group and section shown through their own toString.
        return "ModelTile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nameInImage=" + nameInImage +
                ", contentType='" + contentType + '\'' +
                ", code='" + code + '\'' +
                ", webview='" + webview + '\'' +
                ", url='" + url + '\'' +
                ", json='" + json + '\'' +
                ", orientation='" + orientation + '\'' +
                ", highlight=" + highlight +
                ", showShortnames=" + showShortnames +
                ", analytic='" + analytic + '\'' +
                ", analytics='" + analytics + '\'' +
                ", analyticsType='" + analyticsType + '\'' +
                ", imagemdpi='" + imagemdpi + '\'' +
                ", imagehdpi='" + imagehdpi + '\'' +
                ", imagexhdpi='" + imagexhdpi + '\'' +
                ", imagexxhdpi='" + imagexxhdpi + '\'' +
                ", imagexxxhdpi='" + imagexxxhdpi + '\'' +
                ", group=" + group +
                ", section=" + section +
                '}';
    }
}
