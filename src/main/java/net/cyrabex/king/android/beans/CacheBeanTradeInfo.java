/*
 * Carries cached trade figures as four strings: an amount, an array kept as text, a count and a
 * merchant name. It has plain getters and setters and does no parsing.
 */
package net.cyrabex.king.android.beans;

/**
 * Cached trade information: amount, serialized array, count and merchant name.
 */

public class CacheBeanTradeInfo {

    private String amt;

    /**
     * This class never splits or parses the text; getArray returns exactly the string that was
     * set.
     */
    private String array;

    private String count;

    private String marchantName;

    public String getAmt() {
        return amt;
    }

    public String getArray() {
        return array;
    }

    public String getCount() {
        return count;
    }

    public String getMarchantName() {
        return marchantName;
    }

    public void setAmt(String amt){
        this.amt = amt;
    }

    public void setArray(String array){
        this.array = array;
    }

    public void setCount(String count){
        this.count = count;
    }

    public void setMarchantName(String name){
        marchantName = name;
    }
}
