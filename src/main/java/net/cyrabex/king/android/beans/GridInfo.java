/*
 * Holds one home-grid item as plain strings with accessors; values are stored as given with no
 * checks, and a field that was never set reads as null.
 */
package net.cyrabex.king.android.beans;

/**
 * An item of the home grid: image, link, state, title, timestamp, type and extra.
 */

public class GridInfo {

    private String imgurl;
    private String link;
    private String state;
    private String title;
    private String ts;
    private String type;
    private String extra;
    /** "99" once the item is one of the new functions (R.array.newFunction) */
    private String localState;

    public String getImgurl() {
        return imgurl;
    }

    public String getLink() {
        return link;
    }

    public String getState() {
        return state;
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

    public String getLocalState() {
        return localState;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setState(String state) {
        this.state = state;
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

    /**
     * localState is kept apart from state: setting one never changes the other, so an item can
     * carry its own state and still be marked "99".
     */
    public void setLocalState(String localState) {
        this.localState = localState;
    }
}
