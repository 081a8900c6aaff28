/*
 * Holds one coupon: an int amount, ids, a code, coupon and template statuses, a merchant name, a
 * title, a type and a use rule. Each field has a plain getter and setter, and toString prints all
 * eleven fields on one line.
 */
package net.cyrabex.king.android.beans;

/**
 * A single coupon with its details.
 */

public class Coupon {

    /**
     * Stored as a whole int, with no unit conversion on get or set.
     */
    private int amt;

    private int app_id;

    private String coupon_code;

    /**
     * The only boxed numeric field, so it is null until set, whereas the int fields default to 0.
     * Unboxing a null getCoupon_id() into a long throws NullPointerException.
     */
    private Long coupon_id;

    private int coupon_status;

    private String mchnt_name;

    private int template_status;

    private String title;

    private int type;

    private String use_rule;

    private int userid;

    public int getAmt() {
        return amt;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public Long getCoupon_id() {
        return coupon_id;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public String getMchnt_name() {
        return mchnt_name;
    }

    public int getTemplate_status() {
        return template_status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUse_rule() {
        return use_rule;
    }

    public int getUserid() {
        return userid;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setCoupon_id(Long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    public void setMchnt_name(String mchnt_name) {
        this.mchnt_name = mchnt_name;
    }

    public void setTemplate_status(int template_status) {
        this.template_status = template_status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUse_rule(String use_rule) {
        this.use_rule = use_rule;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Lists fields in a different order from their declaration, starting with amt, title and
     * mchnt_name. A null string or coupon_id prints as the text null, e.g. Coupon [amt=0,
     * title=null, ...].
     */
    @Override
    public String toString() {
        return "Coupon [amt=" + amt + ", title=" + title + ", mchnt_name="
                + mchnt_name + ", use_rule=" + use_rule + ", coupon_id="
                + coupon_id + ", userid=" + userid + ", coupon_code="
                + coupon_code + ", template_status=" + template_status
                + ", app_id=" + app_id + ", coupon_status=" + coupon_status
                + ", type=" + type + "]";
    }
}
