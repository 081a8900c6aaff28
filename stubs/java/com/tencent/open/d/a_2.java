package com.tencent.open.d;

/**
 * Stand-in for a QQ SDK share-listener type under its mangled name (outside SDK, no registry
 * serves it). The app only declares a field of this type and never sets it.
 */
public class a_2 {
}
