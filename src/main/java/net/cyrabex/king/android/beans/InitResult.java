/*
 * Carries the outcome of an initialisation: an int result plus a news text and an update URL.
 */
package net.cyrabex.king.android.beans;

/**
 * Initialization result: result code, news and update URL.
 */

public class InitResult {

    /**
     * Starts at -1, so a result that was never set reads as -1 rather than 0.
     */
    private int result = -1;

    private String news;

    private String updateUrl;

    public String getNews() {
        return news;
    }

    public int getResult() {
        return result;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
