/*
 * Holds one catalogue page image: its source URL, size, page and the garment areas drawn on it.
 * Each area carries its own price and pvpReb, which hold the amount as separate integer, decimal
 * and currency strings. An area's isShopFalse decides whether it is excluded. getSrcCorrectWidth
 * passes src through ModelUtils.imageUrlCorrectDensity, so the URL that is loaded can differ from
 * the one stored.
 */
package com.pelmebex.activities.models;

import android.content.Context;

import com.pelmebex.activities.utils.ModelUtils;

import java.util.ArrayList;

/**
 * One catalogue page image ("ancho"/"alto" in the reply are width/height) with the garment areas
 * drawn on it. Areas and their prices are inner classes, created through their owner.
 */
public class ModelCatalogImage {

    private String type;
    private String src;
    /**
     * Width and height are stored exactly as given and stay 0 until set.
     */
    private int width;
    private int height;
    private String page;
    /**
     * Null until setAreas runs. getAreas returns this list itself, so a caller's changes show up
     * here.
     */
    private ArrayList<CatalogImageArea> areas;

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * The src with its size segment chosen for this screen, as for the other product images.
     */
    public String getSrcCorrectWidth(Context context) {
        // src itself is never changed. The URL is worked out again on every call from src and the
        // Context passed in.
        return ModelUtils.imageUrlCorrectDensity(src, context);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public ArrayList<CatalogImageArea> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<CatalogImageArea> areas) {
        this.areas = areas;
    }

    /**
     * One garment region of the image. Because this inner class is not static, it can only be
     * created through an image instance, as in image.new CatalogImageArea().
     */
    public class CatalogImageArea {

        private String alt;
        private String clothing;
        private CatalogImageAreaPrice price;
        private CatalogImageAreaPrice pvpReb;
        private String color;
        private String colors;
        private String ref;
        private String photo;
        private String shop;

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public void setClothing(String clothing) {
            this.clothing = clothing;
        }

        public CatalogImageAreaPrice getPrice() {
            return price;
        }

        public void setPrice(CatalogImageAreaPrice price) {
            this.price = price;
        }

        public CatalogImageAreaPrice getPvpReb() {
            return pvpReb;
        }

        public void setPvpReb(CatalogImageAreaPrice pvpReb) {
            this.pvpReb = pvpReb;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setColors(String colors) {
            this.colors = colors;
        }

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        /**
         * True only when the area's "shop" is "false": the garment is not sold and gets no tile.
         */
        public boolean isShopFalse() {
            // The match ignores case, so "FALSE" and "False" also return true. Null, "true" or any
            // other text return false, so an area with no shop value is not excluded.
            return "false".equalsIgnoreCase(shop);
        }

        /**
         * A price held as text parts only. Nothing is parsed to a number, so no rounding happens.
         * Like its owner, this class is not static and needs an area instance: area.new
         * CatalogImageAreaPrice().
         */
        public class CatalogImageAreaPrice {

            private String integer;
            private String decimal;
            private String currency;
            private String position;

            public String getInteger() {
                return integer;
            }

            public void setInteger(String integer) {
                this.integer = integer;
            }

            public String getDecimal() {
                return decimal;
            }

            public void setDecimal(String decimal) {
                this.decimal = decimal;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setPosition(String position) {
                this.position = position;
            }
        }
    }
}
