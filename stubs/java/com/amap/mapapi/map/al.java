package com.amap.mapapi.map;

/**
 * Stand-in for the AMap SDK's integer point under its mangled name (outside SDK, no registry
 * serves it): a is x, b is y.
 */
public class al {
    public int a;
    public int b;
}
