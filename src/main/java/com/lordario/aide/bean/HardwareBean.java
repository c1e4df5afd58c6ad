/*
 * Adds no fields: it passes its eight arguments, in the same order, to Product_list1 and inherits
 * all its getters.
 */
package com.lordario.aide.bean;

/**
 * Read-only hardware row of a tender's detail.
 */
public class HardwareBean extends Product_list1 {

    public HardwareBean(String product_name, String type, String order_number, String model, String unit, String quantity, String price, String remark) {
        super(product_name, type, order_number, model, unit, quantity, price, remark);
    }
}
