package com.lordario.aide.bean;

/**
 * Hardware row with the user's offer. Gson sends a list of these to applyBid, so the field names
 * are the keys the server reads. Until the user types an offer it holds "000",
 * the adapters' mark of an empty offer, which the submit check refuses.
 */
public class HardwareBean1 {
    private String product_name;
    private String type;
    private String order_number;
    private String model;
    private String unit;
    private String quantity;
    private String price;
    private String remark;
    private String offer;

    public HardwareBean1(String product_name, String type, String order_number, String model, String unit, String quantity, String price, String remark) {
        this(product_name, type, order_number, model, unit, quantity, price, remark, "000");
    }

    public HardwareBean1(String product_name, String type, String order_number, String model, String unit, String quantity, String price, String remark, String offer) {
        this.product_name = product_name;
        this.type = type;
        this.order_number = order_number;
        this.model = model;
        this.unit = unit;
        this.quantity = quantity;
        this.price = price;
        this.remark = remark;
        this.offer = offer;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getType() {
        return type;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getModel() {
        return model;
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

    public String getRemark() {
        return remark;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }
}
