/*
 * Converts an Android Bitmap of a signature into a 1-bit-per-pixel image buffer, and manages the
 * file path used for a decompressed signature image. convert1BitBmp passes header fields and a
 * two-entry palette to small write helpers, then packs the pixels eight per byte using the
 * threshold in getPixel. The static imageFolder is shared by every path method: initImagePath
 * fills it from the context's package name, and getImagePath, createFiles and generatePrintImage
 * build on it, so initImagePath has to run first.
 */
package com.landicorp.mpos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.landicorp.android.pub.util.JBigCompress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tools to deal with bitmap-format sign information.
 */
public class SignBitmapUtil {
    /**
     * Stays null until initImagePath runs, and after that it is not replaced, even for a different
     * context.
     */
    private static String imageFolder;

    private SignBitmapUtil() {
        // empty constructor
    }

    public static ByteArrayOutputStream convert1BitBmp(Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException();
        }

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // Pads each row up to a multiple of 32 pixels. Width 100 leaves 4, so 28 pixels are added,
        // giving 128 pixels or 16 bytes per row.
        int temp = bmpWidth % 32;
        if (temp > 0) {
            temp = 32 - temp;
        }

        // each row is padded to a multiple of 32 pixels
        int lineWidth = bmpWidth + temp;
        // Continuing the example, a height of 50 gives 16 × 50 = 800 bytes of pixel data.
        int imageSize = (lineWidth * bmpHeight) / 8;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // 62 is passed as the pixel-data offset and is also added to imageSize for the size
            // field, for example 862 for the 800-byte case.
            writeWord(byteArrayOutputStream, 0x4D42);
            writeDword(byteArrayOutputStream, imageSize + 62);
            writeWord(byteArrayOutputStream, 0);
            writeWord(byteArrayOutputStream, 0);
            writeDword(byteArrayOutputStream, 62);

            // 位图信息头
            writeDword(byteArrayOutputStream, 40);
            writeLong(byteArrayOutputStream, (long) bmpWidth);
            writeLong(byteArrayOutputStream, (long) bmpHeight);
            writeWord(byteArrayOutputStream, 1);
            writeWord(byteArrayOutputStream, 1);
            writeDword(byteArrayOutputStream, 0);
            writeDword(byteArrayOutputStream, imageSize);
            writeLong(byteArrayOutputStream, 0);
            writeLong(byteArrayOutputStream, 0);
            writeDword(byteArrayOutputStream, 0);
            writeDword(byteArrayOutputStream, 2);

            // 调色板(8个字节)
            writeByte(byteArrayOutputStream, 0x00);
            // Palette entry 0 is four zero bytes and entry 1 has 0xFF in its first three bytes, so
            // a pixel bit of 1 selects the second entry.
            writeByte(byteArrayOutputStream, 0x00);
            writeByte(byteArrayOutputStream, 0x00);
            writeByte(byteArrayOutputStream, 0x00);
            writeByte(byteArrayOutputStream, 0xFF);
            writeByte(byteArrayOutputStream, 0xFF);
            writeByte(byteArrayOutputStream, 0xFF);
            writeByte(byteArrayOutputStream, 0x00);

            // 数据
            byte[] data = new byte[imageSize];
            for (int i = 0; i < bmpHeight; i++) {
                int j = 0;
                // Each pass reads eight consecutive pixels, most significant bit first. Reads past
                // the right edge get 1 from getPixel, and the row padding keeps the byte index
                // inside the row.
                while (j < bmpWidth) {
                    int k = getPixel(bmp, j, i);
                    k <<= 1;
                    j++;
                    k |= getPixel(bmp, j, i);
                    k <<= 1;
                    j++;

                    k |= getPixel(bmp, j, i);
                    k <<= 1;
                    j++;

                    k |= getPixel(bmp, j, i);
                    k <<= 1;
                    j++;

                    k |= getPixel(bmp, j, i);
                    k <<= 1;
                    j++;

                    k |= getPixel(bmp, j, i);
                    k <<= 1;
                    j++;

                    k |= getPixel(bmp, j, i);
                    k <<= 1;
                    j++;

                    k |= getPixel(bmp, j, i);
                    // j has advanced seven times from a multiple of 8, so j / 8 still points at
                    // this group's byte: for the group starting at 8, j is 15 and 15 / 8 = 1.
                    data[j / 8 + i * (lineWidth / 8)] = (byte)k;
                    j++;
                }
            }
            byteArrayOutputStream.write(data);
            byteArrayOutputStream.flush();
            return byteArrayOutputStream;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void createFiles() {
        // Creates the image file if it is absent. Opening a FileOutputStream on it then truncates
        // it to zero length.
        String name = getImageFolder() + "/name" + ".bmp";
        File BMPfile = new File(name);
        try {
            if (!BMPfile.exists()) {
                BMPfile.createNewFile();
            }
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
            return;
        }

        try {
            new FileOutputStream(BMPfile);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }
    }

    public static boolean generatePrintImage(byte[] compressedData) {
        if (compressedData == null) {
            return false;
        }

        // Null input returns false without any file access. Otherwise the result is whatever
        // JBigCompress.decompress returns for the data and getImagePath().
        return JBigCompress.decompress(compressedData, getImagePath());
    }

    private static String getApplicationName(Context context) {
        String applicationName = context.getPackageName();
        // Keeps the last dot-separated part of the package name, so a.b.demo gives demo.
        String[] arr = applicationName.split("\\.");
        if (arr != null && arr.length > 0) {
            applicationName = arr[arr.length - 1];
        } else {
            return null;
        }

        return applicationName;
    }

    public static String getImageFolder() {
        return imageFolder;
    }

    public static String getImagePath() {
        // Before imageFolder is set, this returns "null/name.bmp", because string concatenation
        // turns null into "null".
        return getImageFolder() + "/name" + ".bmp";
    }

    private static int getPixel(Bitmap bitmap, int x, int y) {
        if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return 1;
        }

        int color = bitmap.getPixel(x, y);
        // Division happens before the XOR. The channel average divided by 255 is 1 only for pure
        // white, so pure white returns 0 and every other color returns 1.
        int gray = (Color.red(color) + Color.green(color) + Color.blue(color))/3/255^1;
        return gray;
    }

    private static void initImageFolder(Context context) {
        String applicationName = getApplicationName(context);
        // For the demo example the folder becomes /tmp/demoSignImage.
        imageFolder = "/tmp/" + applicationName + "SignImage";
    }

    public static void initImagePath(Context context) {
        if (imageFolder == null) {
            initImageFolder(context);
        }
        createFiles();
        System.out.println("imageFolder = " + imageFolder);
        File mydir = new File(imageFolder);
        if (!mydir.exists()) {
            mydir.mkdir();
            System.out.println("is file exist = " + mydir.exists());
        }

    }

    private static void writeByte(OutputStream stream, int b) throws IOException {
        // Only the low 8 bits are kept, so 0x1FF writes 0xFF.
        byte[] buffer = new byte[]{(byte)(b & 0xFF)};
        stream.write(buffer);
    }

    private static void writeDword(OutputStream stream, long dword) throws IOException {
        byte[] buffer = new byte[]{
        };
        stream.write(buffer);
    }

    private static void writeLong(OutputStream stream, long l) throws IOException {
        byte[] buffer = new byte[]{
        };
        stream.write(buffer);
    }

    private static void writeWord(OutputStream stream, int w) throws IOException {
        byte[] buffer = new byte[]{
        };
        stream.write(buffer);
    }
}
