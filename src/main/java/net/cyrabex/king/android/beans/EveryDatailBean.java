package net.cyrabex.king.android.beans;

/**
 * Single detail entry: fee, trade amount, trade time and type.
 * Amounts are stored in cents and returned in yuan.
 */

public class EveryDatailBean {

    private double fee;

    private double tradeamt;

    private String tradetime;

    private String type;

    /**
     * The field is stored in cents and the getter returns yuan; a fee of 250 reads as 2.5.
     */
    public double getFee() {
        return fee/100;
    }

    public double getTradeamt() {
        return tradeamt/100;
    }

    public String getTradetime() {
        return tradetime;
    }

    public String getType() {
        return type;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }



    /**
     * Takes an int although the field is a double. 1999 is stored as 1999.0 and read back as
     * 19.99.
     */
    public void setTradeamt(int tradeamt) {
        this.tradeamt = tradeamt;
    }

    public void setTradetime(String tradetime) {
        this.tradetime = tradetime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw stored values, so amounts appear in cents, not yuan.
        return "tradetime: " + tradetime + ", tradeamt:" + tradeamt + ", fee:" + fee + ", type:" + type;
    }
}
