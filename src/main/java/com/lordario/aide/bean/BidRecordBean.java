/*
 * Holds one bid record as twelve String fields, each with a getter and setter, all set at once
 * through the single constructor. Values are stored exactly as passed, with no parsing of the
 * times and no check on status.
 */
package com.lordario.aide.bean;

public class BidRecordBean {
    /**
     * With no no-argument constructor, building a record needs all twelve values up front; the
     * setters can change any of them afterwards.
     */
    private String order_id;
    private String bid_number;
    private String bid_name;
    private String bid_company;
    private String bid_place;
    private String bid_deliverytime;
    private String end_time;
    private String start_time;
    private String create_time;//投标时间
    private String bid_time;//开标时间
    /**
     * Kept as free text; the bean itself places no limit on which status values it holds.
     */
    private String status;



    /**
     * Declared apart from the other fields but handled the same way, and passed last to the
     * constructor.
     */
    private String joins;

    public String getJoins() {
        return joins;
    }

    public void setJoins(String joins) {
        this.joins = joins;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getBid_time() {
        return bid_time;
    }

    public void setBid_time(String bid_time) {
        this.bid_time = bid_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Parameter order follows the field declarations, with joins last; every argument is a String,
     * so values passed in the wrong slots still compile, e.g. swapping create_time and bid_time
     * would silently exchange the two times.
     */
    public BidRecordBean(String order_id, String bid_number, String bid_name, String bid_company, String bid_place, String bid_deliverytime, String end_time, String start_time, String create_time, String bid_time, String status, String joins) {
        this.order_id = order_id;
        this.bid_number = bid_number;
        this.bid_name = bid_name;
        this.bid_company = bid_company;
        this.bid_place = bid_place;
        this.bid_deliverytime = bid_deliverytime;
        this.end_time = end_time;
        this.start_time = start_time;
        this.create_time = create_time;
        this.bid_time = bid_time;
        this.status = status;
        this.joins = joins;
    }
}
