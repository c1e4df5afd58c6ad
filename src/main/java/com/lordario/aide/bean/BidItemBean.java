package com.lordario.aide.bean;

/**
 * One product line of a bidder's offer: the tender's price and the bidder's offer.
 */
public class BidItemBean {
    /**
     * All values are kept as the server's strings, unparsed. price belongs to the tender and offer
     * to the bidder.
     */
    private String product_name;
    private String quantity;
    private String price;
    private String offer;

    public BidItemBean(String product_name, String quantity, String price, String offer) {
        this.product_name = product_name;
        this.quantity = quantity;
        this.price = price;
        this.offer = offer;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getOffer() {
        return offer;
    }
}
