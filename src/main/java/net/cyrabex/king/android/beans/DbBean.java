/*
 * Gives subclasses such as CreditRepayBean a key id and a user id. Both fields are public, so they
 * can be set directly as well as through the setters.
 */
package net.cyrabex.king.android.beans;

/**
 * Base bean providing keyId and user_id fields.
 */

public class DbBean {

    public String keyId;

    public String user_id;

    public String getKeyId() {
        return keyId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
