/*
 * Wraps a com.e.a.a_2 client around one com.e.a.c.d object. The constructor passes that object the
 * name "Cookie" and the userToken as it is at construction time. post then hands the POST
 * constant, the URL, that object and the callback to the client.
 */
package net.cyrabex.king.android.http.request;

import com.e.a.c.b.c_2;

import net.cyrabex.king.android.base.BaseApplication;

public final class PostClient {
    private com.e.a.a_2 client;
    private com.e.a.c.d request;

    public PostClient(com.e.a.c.d params) {
        this.client = new com.e.a.a_2((byte) 0);
        request = params;

        request.a("Cookie", BaseApplication.instance.userToken);
    }

    public final void post(String url, com.e.a.c.a.d<String> callback) {
        this.client.a(c_2.a_2.POST, url, request, callback);
    }
}
