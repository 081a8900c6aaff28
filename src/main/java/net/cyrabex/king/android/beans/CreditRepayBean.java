/*
 * Extends DbBean, so each repayment record carries the inherited keyId and user_id. Alongside them
 * it holds its own bank, credit card, mobile and trade time strings, all with plain accessors.
 */
package net.cyrabex.king.android.beans;

/**
 * Credit card repayment record, extending DbBean.
 */

public class CreditRepayBean extends DbBean {
    private String bank;

    private String creditCard;

    private String mobile;

    /**
     * Kept as text exactly as set; no date parsing or format check happens in this class.
     */
    private String tradeTime;

    public String getBank() {
        return bank;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
