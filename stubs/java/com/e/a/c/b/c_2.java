package com.e.a.c.b;

/**
 * Stand-in for the HTTP client library's request class under its mangled name com.e.a.c.b.c_2
 * (outside library, no registry serves it): a_2 is its method enum.
 */
public class c_2 {
    public enum a_2 {
        POST
    }
}
