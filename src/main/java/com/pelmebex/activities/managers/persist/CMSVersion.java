/*
 * Realm model recording when a template was last updated and whether it is a config. The template
 * string is the primary key, so copying a row with an existing template with update replaces that
 * row instead of adding one.
 */
package com.pelmebex.activities.managers.persist;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class CMSVersion extends RealmObject{
    @PrimaryKey
    private String template;
    private Date mLastUpdate;
    private boolean isConfig;

    public CMSVersion() {
    }

    public CMSVersion(String template, boolean isConfig) {
        this.template = template;
        this.isConfig = isConfig;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.mLastUpdate = lastUpdate;
    }

    public String getTemplate() {
        return template;
    }

    public boolean getConfig() {
        return isConfig;
    }

    public Date getLastUpdate() {
        return mLastUpdate;
    }
}
