/*
 * Node in a tree of sections: Gson fills each node's children from the "seccion" key, and each
 * node also keeps a parent link, an expanded flag, a path and a shop id. The copy constructor
 * copies the plain fields and rebuilds the parent chain with new objects. It copies neither
 * subsections nor hideInApps, so a copy shares no ModelSection object with its source.
 */
package com.pelmebex.activities.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelSection implements Serializable {
    // Variables
    private String id;
    private String name;
    private String analytics;
    private String hideInApps;

    /**
     * Children come from the JSON key "seccion", so one object can hold a whole tree.
     */
    @SerializedName("seccion")
    private ArrayList<ModelSection> subsections;

    private String path;

    /**
     * Upward link; the copy constructor copies it deeply instead of sharing it.
     */
    private ModelSection parent; // parent section

    private int idShop;

    public ModelSection(){
    }

    /**
     * A null argument gives an empty section with default values. The parent recursion stops at
     * the root, whose parent is null; for example, copying a grandchild creates three new objects.
     */
    public ModelSection(ModelSection modelSection) {
        if (modelSection != null) {
            setId(modelSection.getId());
            setName(modelSection.getName());
            setAnalytics(modelSection.getAnalytics());
            setIsExpanded(modelSection.isExpanded());
            setPath(modelSection.getPath());
            setIdShop(modelSection.getIdShop());

            if (modelSection.getParent() != null) {
                setParent(new ModelSection(modelSection.getParent()));
            }

        }

    }

    /**
     * Expansion state for display; its initializer runs in both constructors before their bodies,
     * so the copy constructor's setter call overrides it.
     */
    private boolean isExpanded = false;

    // Getters & Setters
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

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public ArrayList<ModelSection> getSubsections() {
        return subsections;
    }

    public void setSubsections(ArrayList<ModelSection> subsections) {
        this.subsections = subsections;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIdShop() {
        return idShop;
    }

    public void setIdShop(int idShop) {
        this.idShop = idShop;
    }

    public ModelSection getParent() {
        return parent;
    }

    public void setParent(ModelSection parent) {
        this.parent = parent;
    }

    public void setHideInApps(String hideInApps) {
        this.hideInApps = hideInApps;
    }

    public String getHideInApps() {
        return hideInApps;
    }
}
