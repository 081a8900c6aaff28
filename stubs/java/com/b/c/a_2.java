package com.b.c;

import java.io.File;

/**
 * Stand-in for the image library's utility class under its mangled name com.b.c.a_2 (outside
 * library, no registry serves it): a(File) sets the folder where downloaded images are kept.
 */
public class a_2 {
    private static File cacheDir;

    public static synchronized void a(File dir) {
        dir.mkdirs();
        cacheDir = dir;
    }

    /** The folder set by a(File), or null. */
    public static synchronized File a() {
        return cacheDir;
    }
}
