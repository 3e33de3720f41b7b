/*
 * Plain holder for one catalogue link's href, type, target and share strings. Each field stays
 * null until its setter is called.
 */
package com.pelmebex.activities.models;

public class ModelCatalogComponent {
    private String href;
    private String type;
    private String target;
    private String share;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
