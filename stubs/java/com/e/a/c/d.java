package com.e.a.c;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HTTP client library's request params under its mangled name com.e.a.c.d
 * (outside library, no registry serves it): a(name, value) adds a request header; a body, if
 * any, comes from a subclass (com.upload.http.params.UploadParams builds a multipart one).
 */
public class d {
    public final List<String[]> headers = new ArrayList<String[]>();

    public void a(String name, String value) {
        headers.add(new String[] {name, value});
    }

    /** The body's content type, or null for a request with no body. */
    public String contentType() {
        return null;
    }

    /** The body's bytes, or null. */
    public byte[] body() throws IOException {
        return null;
    }
}
