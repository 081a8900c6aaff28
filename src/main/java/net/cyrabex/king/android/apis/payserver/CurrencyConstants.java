/*
 * Holds a single mutable static currency code string, initialised to "156".
 */
package net.cyrabex.king.android.apis.payserver;

public final class CurrencyConstants {
    public static String currencyCode = "156";
}
