package com.lordario.aide.bean;

/**
 * Read-only wood row of a tender's detail; the price comes second.
 */
public class WoodBean {
    private String product_name;
    private String price;
    private String plong;
    private String wide;
    private String thick;
    private String unit;
    private String quantity;

    public WoodBean(String product_name, String price, String plong, String wide, String thick, String unit, String quantity) {
        this.product_name = product_name;
        this.price = price;
        this.plong = plong;
        this.wide = wide;
        this.thick = thick;
        this.unit = unit;
        this.quantity = quantity;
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

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }
}
