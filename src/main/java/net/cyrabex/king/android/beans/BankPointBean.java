/*
 * Stores a bank network point's id and name as strings. The setters store what they are given,
 * null included, and the getters return it unchanged.
 */
package net.cyrabex.king.android.beans;

/**
 * Bank network point with its id and name.
 */

public class BankPointBean {

    private String bankNetId;

    private String pointName;

    public String getBankNetId() {
        return this.bankNetId;
    }

    public String getPointName() {
        return this.pointName;
    }

    public void setBankNetId(String bankNetId) {
        this.bankNetId = bankNetId;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
