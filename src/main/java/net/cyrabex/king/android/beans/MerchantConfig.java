/*
 * Plain holder for one merchant entry: link, title, type and extra strings, with getters and
 * setters. It can be passed between Android components as a Parcel, and the write order and the
 * read order must match.
 */
package net.cyrabex.king.android.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A merchant config entry from the server's config: link, title, type and extra.
 */

public class MerchantConfig implements Parcelable {

    private String link;
    private String title;
    private String type;
    private String extra;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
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

    public void setType(String type) {
        this.type = type;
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
        // The four strings go in a fixed order: link, title, type, extra. createFromParcel reads
        // them back in that same order, so adding or reordering a field means changing both
        // methods together.
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(extra);
    }

    /**
     * Android finds this factory through the public static field named CREATOR, so the field's
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<MerchantConfig> CREATOR = new Parcelable.Creator<MerchantConfig>() {
        @Override
        public MerchantConfig createFromParcel(Parcel source) {
            MerchantConfig item = new MerchantConfig();
            // Fields are set directly rather than through the setters. A null written by
            // writeString comes back as null.
            item.link = source.readString();
            item.title = source.readString();
            item.type = source.readString();
            item.extra = source.readString();
            return item;
        }

        @Override
        public MerchantConfig[] newArray(int size) {
            return new MerchantConfig[size];
        }
    };
}
