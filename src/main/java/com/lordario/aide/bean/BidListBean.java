/*
 * Holds one bidder's entry through a seven-argument constructor and getters, with no setters.
 * Every value is a string except the list of BidItemBean lines.
 */
package com.lordario.aide.bean;

import java.util.List;

/**
 * One bidder's offer on a tender, with its product lines.
 */
public class BidListBean {
    private String user_id;
    private String create_time;
    private String nick_name;
    private String avatar_url;
    private String credit;
    private String status;
    /**
     * Stored as passed, not copied; it suits BidItemAdapter, which also takes a List<BidItemBean>.
     */
    private List<BidItemBean> bidItemBean;

    /**
     * Every scalar argument is a String, so swapping two of them still compiles; callers must
     * follow this order.
     */
    public BidListBean(String user_id, String create_time, String nick_name, String avatar_url, String credit, String status, List<BidItemBean> bidItemBean) {
        this.user_id = user_id;
        this.create_time = create_time;
        this.nick_name = nick_name;
        this.avatar_url = avatar_url;
        this.credit = credit;
        this.status = status;
        this.bidItemBean = bidItemBean;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCredit() {
        return credit;
    }

    public String getStatus() {
        return status;
    }

    public List<BidItemBean> getBidItemBean() {
        return bidItemBean;
    }
}
