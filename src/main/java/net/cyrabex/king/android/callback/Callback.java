package net.cyrabex.king.android.callback;

/**
 * What a CallbackHolder calls back into.
 */
public interface Callback {
}
