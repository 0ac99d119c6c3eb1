/*
 * Reads the header fields of a byte packet as big-endian 4-byte integers or single bytes at fixed
 * offsets, and splits the body into GB2312 strings. Every method takes the whole packet. KDunPack
 * finds where the body starts by measuring the caller's field-name list. It then cuts that body at
 * each zero byte.
 */
package utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * @说明 ACCESS协议网关的数据包类，专门用于拆分包公用，无需传参数，直接调用各个方法
 */
public class KDunpack_data {

    public int DataTotal(byte[] kdPack) {
        return getInt(subBytes(kdPack, 0, 4));
    }

    public int funNo(byte[] kdPack) {
        return getInt(subBytes(kdPack, 4, 8));
    }

    public byte version(byte[] kdPack) {
        return kdPack[12];
    }

    public byte DataSetTotal(byte[] kdPack) {
        return kdPack[13];
    }

    public byte busTotal(byte[] kdPack) {
        return kdPack[14];
    }

    public int col(byte[] kdPack) {
        return getInt(subBytes(kdPack, 8, 12));
    }

    public int raw(byte[] kdPack) {
        return getInt(subBytes(kdPack, 12, 16));
    }


    public int ResultSetLength(byte[] kdPack) {
        // Same total as DataTotal, minus 32; a total below 32 yields a negative length.
        return getInt(subBytes(kdPack, 0, 4)) - 32;
    }


    public int backValue(byte[] kdPack) {
        return getInt(subBytes(kdPack, 28, 32));
    }

    public ArrayList<String> FiledName;

    public ArrayList<String> KDunPack(byte[] kdPack, ArrayList<String> FiledName) {
        ArrayList<String> FiledText = new ArrayList<String>();
        int FiledMsgLength = 0;
        int k = 0;
        byte[] newbyte;
        String s;
        for (int i = 0; i < FiledName.size(); i++) {
            // Sums the names' byte lengths in the platform default charset, so names with
            // non-ASCII characters count differently on platforms with different defaults.
            k = k + FiledName.get(i).getBytes().length;
        }

        // Each name takes its bytes plus 7 more in the packet. For example, names "a" and "bc"
        // give 3 + 2*7 = 17, so the body starts at 17 + 20 = 37.
        FiledMsgLength = k + FiledName.size() * 7;

        newbyte = subBytes(kdPack, FiledMsgLength + 20, kdPack.length);
        int y = 0;

        for (int p = 0; p < newbyte.length; p++) {
            if (newbyte[p] == 0x00) {
                s = getString(subBytes(newbyte, y, p), "GB2312");
                FiledText.add(s);
                // Moves y past the terminator, so y = p + 1. Two zero bytes in a row add an empty
                // string, and bytes after the last zero are dropped.
                y = y + (p - y) + 1;
            }
        }
        return FiledText;

    }

    public static int getInt(byte[] bytes) {
        // Big-endian decode of the first four bytes; the masks stop sign extension of negative
        // bytes. For example, {0,0,1,2} gives 258. It needs at least 4 bytes.
        return (0xff & bytes[3]) | (0xff00 & (bytes[2] << 8)) | (0xff0000 & (bytes[1] << 16)) | (0xff000000 & (bytes[0] << 24));
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        // count is an exclusive end index, not a length, so the copy is src[begin..count). count <
        // begin throws NegativeArraySizeException.
        byte[] bs = new byte[count - begin];
        for (int i = begin; i < count; i++) {
            bs[i - begin] = src[i];
        }
        return bs;
    }

    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // Returns a new array holding byte_1 followed by byte_2.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    public static String getString(byte[] bytes, String charsetName) {
        // Charset.forName throws if the named charset is unsupported.
        return new String(bytes, Charset.forName(charsetName));
    }

}
