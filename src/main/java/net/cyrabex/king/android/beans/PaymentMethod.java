/*
 * Plain holder for one payment method: link, title and extra strings. It can be parcelled, with
 * the same field order on write and read.
 */
package net.cyrabex.king.android.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method from the server's config: link, title and extra.
 */

public class PaymentMethod implements Parcelable {

    private String link;
    private String title;
    private String extra;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is link, title, extra. It must match the reads in CREATOR.createFromParcel
        // exactly, or the fields come back shifted into each other.
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(extra);
    }

    /**
     * Android looks this factory up by the name CREATOR when it rebuilds a PaymentMethod from a
     * Parcel.
     */
    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            PaymentMethod item = new PaymentMethod();
            item.link = source.readString();
            item.title = source.readString();
            item.extra = source.readString();
            return item;
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
