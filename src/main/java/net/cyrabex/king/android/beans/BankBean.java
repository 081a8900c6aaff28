/*
 * Pairs a bank number with a bank name as two strings, which are set and read back unchanged with
 * no validation.
 */
package net.cyrabex.king.android.beans;

public class BankBean {

    private String bnum;

    private String bName;

    public String getBnum() {
        return this.bnum;
    }

    public void setBnum(String bnum) {
        this.bnum = bnum;
    }

    public String getbName() {
        return this.bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }
}
