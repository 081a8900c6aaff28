/*
 * Holds one home-page banner as plain strings with accessors; nothing is validated or converted,
 * so a field that was never set reads as null.
 */
package net.cyrabex.king.android.beans;

/**
 * A banner of the home page: image, link, title, timestamp, type and extra.
 */

public class BannerHead {

    private String imgurl;
    private String link;
    private String title;
    private String ts;
    private String type;
    private String extra;

    public String getImgurl() {
        return imgurl;
    }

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

    /**
     * Setters store the value as given, including null or an empty string.
     */
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
