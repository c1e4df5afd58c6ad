package com.lordario.aide.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Wood row with the user's offer. Gson sends a list of these to applyBid, so the field names are
 * the keys the server reads. Until the user types an offer it holds "000",
 * the adapters' mark of an empty offer, which the submit check refuses.
 */
public class WoodBean1 {
    private String product_name;
    private String price;
    @SerializedName("long")
    private String plong;
    private String wide;
    private String thick;
    private String unit;
    private String quantity;
    private String offer;

    public WoodBean1(String product_name, String price, String plong, String wide, String thick, String unit, String quantity) {
        this(product_name, price, plong, wide, thick, unit, quantity, "000");
    }

    public WoodBean1(String product_name, String price, String plong, String wide, String thick, String unit, String quantity, String offer) {
        this.product_name = product_name;
        this.price = price;
        this.plong = plong;
        this.wide = wide;
        this.thick = thick;
        this.unit = unit;
        this.quantity = quantity;
        this.offer = offer;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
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

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }
}
