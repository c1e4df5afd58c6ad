/*
 * Holds one bid listing as plain text fields plus two product lists, with a getter and setter for
 * each and two constructors. Nothing is parsed or validated: counts, times and the bond flag are
 * kept as the strings given. The lists are stored and returned as the same objects, so a caller
 * that changes a returned list changes this bean's list too.
 */
package com.lordario.aide.bean;

import java.util.List;

public class BidBean {

    /**
     * Every scalar field is a String, so numeric values such as views or joins must be parsed by
     * whoever uses them, and a blank or null value is kept unchanged.
     */
    private String category_id;
    private String bid_number;
    private String bid_name;
    private String bid_company;
    private String bid_place;
    private String bid_deliverytime;
    private String end_time;
    private String start_time;
    private String views;
    private String joins;
    private String create_time;
    /**
     * Stored as a String rather than a boolean, so its meaning depends on the values the caller
     * puts in.
     */
    private String is_bond;
    private String template_code;

    public String getTemplate_code() {
        return template_code;
    }

    public void setTemplate_code(String template_code) {
        this.template_code = template_code;
    }

    /**
     * Returns the stored list itself, which stays null until the constructor or setter supplies
     * one.
     */
    public List<Product_list1> getProduct_list1() {
        return product_list1;
    }

    public void setProduct_list1(List<Product_list1> product_list1) {
        this.product_list1 = product_list1;
    }

    /**
     * This field and product_list are package-private, unlike the scalar fields, so classes in the
     * bean package can read them directly.
     */
    List<Product_list1> product_list1;

    public String getIs_bond() {
        return is_bond;
    }

    public void setIs_bond(String is_bond) {
        this.is_bond = is_bond;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getJoins() {
        return joins;
    }

    public void setJoins(String joins) {
        this.joins = joins;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getBid_number() {
        return bid_number;
    }

    public void setBid_number(String bid_number) {
        this.bid_number = bid_number;
    }

    public String getBid_name() {
        return bid_name;
    }

    public void setBid_name(String bid_name) {
        this.bid_name = bid_name;
    }

    public String getBid_company() {
        return bid_company;
    }

    public void setBid_company(String bid_company) {
        this.bid_company = bid_company;
    }

    public String getBid_place() {
        return bid_place;
    }

    public void setBid_place(String bid_place) {
        this.bid_place = bid_place;
    }

    public String getBid_deliverytime() {
        return bid_deliverytime;
    }

    public void setBid_deliverytime(String bid_deliverytime) {
        this.bid_deliverytime = bid_deliverytime;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Arguments follow the field declaration order, ending with product_list1 and then
     * product_list; all but the lists are Strings, so two swapped values still compile.
     */
    public BidBean(String category_id, String bid_number, String bid_name, String bid_company, String bid_place, String bid_deliverytime, String end_time, String start_time, String views, String joins, String create_time, String is_bond, String template_code, List<Product_list1> product_list1, List<Product_list> product_list) {
        this.category_id = category_id;
        this.bid_number = bid_number;
        this.bid_name = bid_name;
        this.bid_company = bid_company;
        this.bid_place = bid_place;
        this.bid_deliverytime = bid_deliverytime;
        this.end_time = end_time;
        this.start_time = start_time;
        this.views = views;
        this.joins = joins;
        this.create_time = create_time;
        this.is_bond = is_bond;
        this.template_code = template_code;
        this.product_list1 = product_list1;
        this.product_list = product_list;
    }

    List<Product_list> product_list;

    /**
     * Leaves every field null, for code that fills the bean through the setters.
     */
    public BidBean() {
    }

    public List<Product_list> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<Product_list> product_list) {
        this.product_list = product_list;
    }

}
