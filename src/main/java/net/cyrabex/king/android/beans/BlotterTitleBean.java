/*
 * Wraps a single Date for a blotter header.
 */
package net.cyrabex.king.android.beans;

import java.util.Date;

/**
 * Blotter header holding a date.
 */

public class BlotterTitleBean {

    /**
     * Package-private, so classes in this package can read it without the getter; it starts null.
     */
    Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
