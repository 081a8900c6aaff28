package com.e.a.c.a;

import com.e.a.b.b;
import com.e.a.c.e;

/**
 * Stand-in for the HTTP client library's request callback under its mangled name com.e.a.c.a.d
 * (outside library, no registry serves it). Every call comes on the main thread, in this order:
 * b() and onFinish() once the request is built and sending begins (the preparing is finished),
 * a(total, sent, true) and onProgress(total, sent, true) as the body goes out, then a(response)
 * for any HTTP answer or a(exception, message) when none came.
 */
public abstract class d<T> {
    public void b() {
    }

    public void onFinish() {
    }

    public void a(long total, long current, boolean isUploading) {
    }

    public void onProgress(long total, long current, boolean isUploading) {
    }

    public abstract void a(e<T> response);

    public abstract void a(b exception, String message);
}
