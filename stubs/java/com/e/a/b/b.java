package com.e.a.b;

/**
 * Stand-in for the HTTP client library's exception under its mangled name com.e.a.b.b (outside
 * library, no registry serves it): a request that got no HTTP answer.
 */
public class b extends Exception {
    public b(Throwable cause) {
        super(cause);
    }
}
