/*
 * A Sugar ORM row of eight section flags stored as raw strings. The setters take the text as
 * received, and each is-getter turns its flag into a boolean under one shared rule.
 */
package com.pelmebex.activities.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ModelCountryShop extends SugarRecord implements Serializable {

    private String she;
    private String he;
    private String touch;
    private String kids;
    private String intimates;
    private String violeta;
    private String baby;
    private String mmarca;

    public ModelCountryShop() {
    }

    /* GETTERS & SETTERS */

    // A section counts as enabled unless its value is exactly "n".

    public boolean isShe() {
        // Only a lowercase "n" disables a section: null, "", "N" and "no" all give true, because
        // equals is exact and case-sensitive.
        return she == null || !she.equals("n");
    }

    public void setShe(String she) {
        this.she = she;
    }

    public boolean isHe() {
        return he == null || !he.equals("n");
    }

    public void setHe(String he) {
        this.he = he;
    }

    public boolean isTouch() {
        return touch == null || !touch.equals("n");
    }

    public void setTouch(String touch) {
        this.touch = touch;
    }

    public boolean isKids() {
        return kids == null || !kids.equals("n");
    }

    public void setKids(String kids) {
        this.kids = kids;
    }

    public boolean isIntimates() {
        return intimates == null || !intimates.equals("n");
    }

    public void setIntimates(String intimates) {
        this.intimates = intimates;
    }

    public boolean isVioleta() {
        return violeta == null || !violeta.equals("n");
    }

    public void setVioleta(String violeta) {
        this.violeta = violeta;
    }

    public boolean isBaby() {
        return baby == null || !baby.equals("n");
    }

    public void setBaby(String baby) {
        this.baby = baby;
    }

    public boolean isMmarca() {
        return mmarca == null || !mmarca.equals("n");
    }

    public void setMmarca(String mmarca) {
        this.mmarca = mmarca;
    }
}
