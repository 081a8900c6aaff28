/*
 * Contact row with a name, a phone, a birthday string and a checked flag. Entries made from a name
 * and phone start checked, and the no-argument form starts unchecked.
 */
package com.cyrabex.king.android.model;

public final class ContactEntry implements Entity {
    private boolean checked = false;
    private String name;
    private String phone;

    private String birthday;

    public ContactEntry() {
    }

    public ContactEntry(String name, String phone) {
        this.name = name;
        this.phone = phone;
        this.checked = true;
    }

    private static final long serialVersionUID = 1L;

    public String getBirthday() {
        // Strips spaces and keeps the stripped value in the field, so ContactAdapter can parse it
        // as an integer.
        birthday = birthday.replace(" ", "");
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Tests for the text anywhere in the name, then in the phone; a null prefix gives false.
     */
    public boolean matches(String prefix) {
        if (prefix != null)
            if (this.name.contains(prefix))
                return true;
            else if (this.phone.contains(prefix))
                return true;
        return false;
    }
}
