package com.lordario.aide.bean;

/**
 * Wood row with the user's offer. Gson sends a list of these to applyBid, so the field names are
 * the keys the server reads. Until the user types an offer it holds "000", the adapters' mark of
 * an empty offer, which the submit check refuses.
 */
public class WoodBean1 extends WoodBean {
    private String offer;

    public WoodBean1(String product_name, String price, String plong, String wide, String thick, String unit, String quantity) {
        // No offer yet, so "000" marks an empty offer.
        this(product_name, price, plong, wide, thick, unit, quantity, "000");
    }

    public WoodBean1(String product_name, String price, String plong, String wide, String thick, String unit, String quantity, String offer) {
        super(product_name, price, plong, wide, thick, unit, quantity);
        this.offer = offer;
    }

    public String getOffer() {
        return offer;
    }

    /**
     * Must hold a real offer, not "000", before the list is sent.
     */
    public void setOffer(String offer) {
        this.offer = offer;
    }
}
