package com.b.b;

/**
 * Stand-in for the image library's load status under its mangled name com.b.b.c (outside
 * library, no registry serves it): h() is the code, 200 when the image was got and decoded, the
 * server's status when it answered otherwise, ERROR when it could not be read or decoded.
 */
public class c {
    public static final int ERROR = -1;
    private final int code;

    public c(int paramCode) {
        code = paramCode;
    }

    public int h() {
        return code;
    }
}
