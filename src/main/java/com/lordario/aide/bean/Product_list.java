/*
 * Holds one wood row as seven strings, set only by the constructor and read through getters;
 * WoodBean and WoodBean1 extend it.
 */
package com.lordario.aide.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Wood product row of a bid list entry; plong holds the "long" value, and
 * goes to JSON under that key.
 */
public class Product_list {
    private String product_name;
    /**
     * long is a Java keyword, so the field cannot carry that name; the annotation maps it to
     * "long" when Gson writes and when it reads.
     */
    @SerializedName("long")
    private String plong;
    /**
     * Dimensions are kept as raw strings; nothing here parses them or checks their units.
     */
    private String wide;
    private String thick;
    private String unit;
    private String quantity;
    private String price;

    /**
     * Price comes last here, while WoodBean takes it second and reorders it before calling this
     * constructor.
     */
    public Product_list(String product_name, String plong, String wide, String thick, String unit, String quantity, String price) {
        this.product_name = product_name;
        this.plong = plong;
        this.wide = wide;
        this.thick = thick;
        this.unit = unit;
        this.quantity = quantity;
        this.price = price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPlong() {
        return plong;
    }

    public String getWide() {
        return wide;
    }

    public String getThick() {
        return thick;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
