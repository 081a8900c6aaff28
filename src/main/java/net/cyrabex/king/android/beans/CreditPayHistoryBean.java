/*
 * Records one credit card payment entry as four strings: a card, a key id, a swipe time and a user
 * id. All are stored and returned unchanged by plain accessors.
 */
package net.cyrabex.king.android.beans;

/**
 * Credit card payment history record.
 */

public class CreditPayHistoryBean {


    private String card;

    /**
     * Held as a string, unlike the long id of the balance history record.
     */
    private String key_id;

    /**
     * The time is kept as raw text; no format is checked or parsed here.
     */
    private String swip_time;

    private String user_id;

    public String getCard() {
        return this.card;
    }

    public String getKey_id() {
        return this.key_id;
    }

    public String getSwip_time() {
        return this.swip_time;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }


    public void setSwip_time(String swip_time) {
        this.swip_time = swip_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
