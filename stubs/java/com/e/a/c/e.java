package com.e.a.c;

import org.apache.http.Header;

/**
 * Stand-in for the HTTP client library's response under its mangled name com.e.a.c.e (outside
 * library, no registry serves it): a is the body, d the HTTP status, a() the response headers.
 */
public class e<T> {
    public final T a;
    public final int d;
    private final Header[] headers;

    public e(T paramBody, int paramStatus, Header[] paramHeaders) {
        a = paramBody;
        d = paramStatus;
        headers = paramHeaders;
    }

    public Header[] a() {
        return headers;
    }
}
