/*
 * Holds one navigation-menu entry: an int id plus either a text title or an int titleImage, an
 * optional subtitle, type and icon, and an optional list of ModelSection. Each constructor sets a
 * subset of these through the setters. Anything not passed stays at its Java default: 0 for the
 * ints and null for the strings and the list. No value is checked, so null or any int is stored as
 * given.
 */
package com.pelmebex.activities.models;

import java.util.ArrayList;

public class ItemNavigationMenu {
    private int id;
    private String title;
    private String subtitle;
    private int type;
    private int icon;
    private int titleImage;
    private ArrayList<ModelSection> sections;

    public ItemNavigationMenu(int id, String title) {
        setId(id);
        setTitle(title);
    }

    /**
     * Image form: title stays null, and subtitle, type and icon keep their defaults.
     */
    public ItemNavigationMenu(int id, int titleImage) {
        setId(id);
        setTitleImage(titleImage);
    }

    public ItemNavigationMenu(int id, String title, int icon) {
        setId(id);
        setTitle(title);
        setIcon(icon);
    }

    public ItemNavigationMenu(int id, String title, String subtitle) {
        setId(id);
        setTitle(title);
        setSubtitle(subtitle);
    }

    public ItemNavigationMenu(int id, String title, String subtitle, int icon) {
        setId(id);
        setTitle(title);
        setSubtitle(subtitle);
        setIcon(icon);
    }

    public ItemNavigationMenu(int id, String title, String subtitle, int type, int icon) {
        setId(id);
        setTitle(title);
        setSubtitle(subtitle);
        setType(type);
        setIcon(icon);
    }

    /**
     * Like the five-argument text form, but with titleImage in place of title, which stays null.
     */
    public ItemNavigationMenu(int id, int titleImage, String subtitle, int type, int icon) {
        setId(id);
        setTitleImage(titleImage);
        setSubtitle(subtitle);
        setType(type);
        setIcon(icon);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(int titleImage) {
        this.titleImage = titleImage;
    }

    public ArrayList<ModelSection> getSections() {
        return sections;
    }

    /**
     * No constructor sets sections, so it is null until this is called. getSections returns this
     * same list object, so a caller's later edits to it show in this item.
     */
    public void setSections(ArrayList<ModelSection> sections) {
        this.sections = sections;
    }
}
