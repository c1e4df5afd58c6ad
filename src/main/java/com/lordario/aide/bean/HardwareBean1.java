package com.lordario.aide.bean;

/**
 * Hardware row with the user's offer. Gson sends a list of these to applyBid, so the field names
 * are the keys the server reads. Until the user types an offer it holds "000", the adapters' mark
 * of an empty offer, which the submit check refuses.
 */
public class HardwareBean1 extends HardwareBean {
    private String offer;

    public HardwareBean1(String product_name, String type, String order_number, String model, String unit, String quantity, String price, String remark) {
        // No offer yet, so "000" marks the row as not filled in.
        this(product_name, type, order_number, model, unit, quantity, price, remark, "000");
    }

    public HardwareBean1(String product_name, String type, String order_number, String model, String unit, String quantity, String price, String remark, String offer) {
        super(product_name, type, order_number, model, unit, quantity, price, remark);
        this.offer = offer;
    }

    public String getOffer() {
        return offer;
    }

    /**
     * Set as the user types. A row left at "000" fails the submit check.
     */
    public void setOffer(String offer) {
        this.offer = offer;
    }
}
