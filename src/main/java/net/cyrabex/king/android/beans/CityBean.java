/*
 * Pairs a city number with a city name as strings, and the accessors store and return them
 * unchanged.
 */
package net.cyrabex.king.android.beans;

public class CityBean {

    private String cNo;

    private String cName;

    public String getcName() {
        return this.cName;
    }

    public String getcNo() {
        return this.cNo;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setcNo(String cNo) {
        this.cNo = cNo;
    }
}
