package com.mechat.mechatlibrary.callback;

/**
 * Stand-in for the MeChat customer-chat SDK's init callback (outside SDK, no registry serves it).
 */
public interface OnInitCallback {
    void onSuccess(String successMessage);

    void onFailed(String failuredMessage);
}
