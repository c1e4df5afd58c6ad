/*
 * Holds eight strings of a hardware row, set only by the constructor and read through getters;
 * HardwareBean extends it, and HardwareBean1 extends that.
 */
package com.lordario.aide.bean;

/**
 * Hardware product row of a bid list entry.
 */
public class Product_list1 {
    private String product_name;
    private String type;
    private String order_number;
    private String model;
    private String unit;
    private String quantity;
    private String price;
    /**
     * Free text kept as given; nothing here checks it.
     */
    private String remark;

    /**
     * All eight parameters are Strings, so the compiler cannot catch swapped arguments;
     * HardwareBean and HardwareBean1 pass them in this order.
     */
    public Product_list1(String product_name, String type, String order_number, String model, String unit, String quantity, String price, String remark) {
        this.product_name = product_name;
        this.type = type;
        this.order_number = order_number;
        this.model = model;
        this.unit = unit;
        this.quantity = quantity;
        this.price = price;
        this.remark = remark;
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

    public String getRemark() {
        return remark;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
