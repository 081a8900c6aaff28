package com.imageloader.cache;

import java.io.File;

/**
 * Stand-in for the image-loading library's cache settings under the readable name
 * com.imageloader uses (outside library, no registry serves it); the same setting as
 * com.b.c.a_2.a(File).
 */
public class ImageCache {
    public static void setCacheDir(File dir) {
        com.b.c.a_2.a(dir);
    }
}
