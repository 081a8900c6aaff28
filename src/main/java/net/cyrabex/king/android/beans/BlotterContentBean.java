/*
 * Declares an empty class with no fields or methods.
 */
package net.cyrabex.king.android.beans;

public class BlotterContentBean {
}
