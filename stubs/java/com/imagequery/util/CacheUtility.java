package com.imagequery.util;

import java.io.File;

/**
 * Stand-in for the image-loading library's cache utility under the readable name com.imagequery
 * uses (outside library, no registry serves it); the same setting as com.b.c.a_2.a(File).
 */
public class CacheUtility {
    public static void setCacheDir(File dir) {
        com.b.c.a_2.a(dir);
    }
}
