package com.lordario.aide.bean;

/**
 * A goods category of the home screen's filter popup.
 */
public class GoodsType {
    /**
     * The category id is an int, unlike the string fields of the other beans.
     */
    private int id;
    private String category_name;

    public GoodsType(int id, String category_name) {
        this.id = id;
        this.category_name = category_name;
    }

    public int getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
