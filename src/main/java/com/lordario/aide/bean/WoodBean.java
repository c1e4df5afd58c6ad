package com.lordario.aide.bean;

/**
 * Read-only wood row of a tender's detail: a wood product row whose constructor takes the price
 * second.
 */
public class WoodBean extends Product_list {

    public WoodBean(String product_name, String price, String plong, String wide, String thick, String unit, String quantity) {
        // Moves price from second place to last for Product_list.
        super(product_name, plong, wide, thick, unit, quantity, price);
    }
}
