/*
 * Static byte-array helpers used by the DES code: concatenation, cutting at the first space, and
 * copying a sub-range with bounds checks that give null for oversized ranges.
 */
package com.landicorp.mpos.utils;

public class BytesUtil {

    public static byte[] addBytes(byte[] data1, byte[] data2) {

        int len1 = data1 == null ? 0 : data1.length;
        // A null second array returns the first array itself, not a copy. If both are null the
        // result is null, and a null first array alone counts as empty.
        if (data2 == null) {
            return data1;
        }
        int len2 = data2.length;
        byte[] data3 = new byte[len1 + len2];
        if (data1 != null)
            System.arraycopy(data1, 0, data3, 0, len1);
        System.arraycopy(data2, 0, data3, len1, len2);
        return data3;

    }

    public static byte[] bytesTrim(byte[] data) {
        if (data != null) {
            int i = 0;
            for (; i < data.length; i++) {
                if (data[i] == ' ') {
                    break;
                }
            }
            if (i == data.length) {
                i--;
            }
            byte[] data1 = new byte[i];
            System.arraycopy(data, 0, data1, 0, i);
            return data1;
        } else {
            return null;
        }

    }

    public static byte[] subByte(byte[] data, int start, int len) {
        byte[] data1 = null;
        // Any range past the end yields null. A len of -1 means "to the end": length 10 with start
        // 3 copies 7 bytes. A negative start passes these checks and makes arraycopy throw.
        if (data != null && len <= data.length && (start + len) <= data.length && start <= data.length) {
            if (len == -1) {
                data1 = new byte[data.length - start];
                System.arraycopy(data, start, data1, 0, data.length - start);
            } else {
                data1 = new byte[len];
                System.arraycopy(data, start, data1, 0, len);
            }
        }
        return data1;

    }


}
