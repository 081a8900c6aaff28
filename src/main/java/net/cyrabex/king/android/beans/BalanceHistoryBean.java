/*
 * Holds one balance-query record as plain fields: an amount, a card, a numeric id, a search time
 * and a user id. Each is read and written only through its getter and setter, with no conversion
 * or checks.
 */
package net.cyrabex.king.android.beans;

/**
 * Balance query history record.
 */

public class BalanceHistoryBean {

    private String amt;

    private String card;

    /**
     * Stays 0 until setId is called, since a long field defaults to zero.
     */
    private long id;

    private String searchTime;

    private String uid;

    public String getAmt() {
        return amt;
    }

    public String getCard() {
        return card;
    }

    public long getId() {
        return id;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public String getUid() {
        return uid;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
