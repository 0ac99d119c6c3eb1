/*
 * Reads a packet whose header places version, DataSetTotal and busTotal at bytes 4, 5 and 6,
 * ResultSetLength at 16..19 and backValue at 20..23, with field names starting at byte 24.
 * getFiledName takes col names from the packet itself and stores them in FiledName. Passing that
 * list to KDunPack lets it skip the same name section and split the rest at zero bytes. Both
 * methods measure names in GB2312.
 */
package utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * @说明 ACCESS协议网关的数据包类，无需传参数直接调用方法
 */
public class newkdunpack {

    public int DataTotal(byte[] kdPack) {
        return getInt(subBytes(kdPack, 0, 4));
    }

    public int funNo(byte[] kdPack) {
        return getInt(subBytes(kdPack, 4, 8));
    }

    public byte version(byte[] kdPack) {
        return kdPack[4];
    }

    public byte DataSetTotal(byte[] kdPack) {
        return kdPack[5];
    }

    public byte busTotal(byte[] kdPack) {
        return kdPack[6];
    }

    public int col(byte[] kdPack) {
        return getInt(subBytes(kdPack, 8, 12));
    }

    public int raw(byte[] kdPack) {
        return getInt(subBytes(kdPack, 12, 16));
    }


    public int ResultSetLength(byte[] kdPack) {
        return getInt(subBytes(kdPack, 16, 20));
    }


    public int backValue(byte[] kdPack) {
        return getInt(subBytes(kdPack, 20, 24));
    }


    public ArrayList<String> FiledName;

    public ArrayList<String> getFiledName(byte[] kdPack) {
        // Copies everything after the 24-byte header, where the field names begin.
        byte[] byy = subBytes(kdPack, 24, kdPack.length);
        FiledName = new ArrayList<String>();
        int col = col(kdPack);
        System.out.println("\ufffd\ufffd\ufffd\ufffd" + col);
        int u = 0;
        // Each name ends with a zero byte and is followed by 6 more bytes, which is the 7 bytes
        // per name that KDunPack adds back.
        for (int i = 0; i < byy.length; i++) {
            if (byy[i] == 0x00) {
                String s = getString(subBytes(byy, u, i), "GB2312");
                System.out.println("\ufffd\ufffd\ufffd\u0635\ufffd\ufffd\u05b6\ufffd\ufffd\ufffd\ufffd" + s);
                FiledName.add(s);
                // 跳过结束符及其后的6个字节
                byy = subBytes(byy, i + 1 + 6, byy.length);
                i = -1;// 下一个字段名从截取后数组的开头找
                // Stops once col names are found. If the data runs out first, the loop ends and
                // returns the names found so far. For example, "ab\0" plus 6 bytes, then "c\0",
                // with col 2 gives [ab, c].
                if (FiledName.size() == col) {
                    break;
                }
            }
        }
        return FiledName;
    }

    int k = 0;

    public ArrayList<String> KDunPack(byte[] kdPack, ArrayList<String> FiledName) {
        ArrayList<String> FiledText = new ArrayList<String>();
        int FiledMsgLength = 0;

        k = 0;
        for (int i = 0; i < FiledName.size(); i++) {
            // Measures in GB2312, the charset getFiledName decoded with, so the byte count matches
            // the packet.
            k = k + FiledName.get(i).getBytes(Charset.forName("GB2312")).length;
        }

        FiledMsgLength = k + FiledName.size() * 7;

        // Body offset is the name section plus the 24-byte header. The body is split at zero
        // bytes, and a tail without a terminator is dropped.
        byte[] newbyte = subBytes(kdPack, FiledMsgLength + 24, kdPack.length);
        int y = 0;
        String s;
        for (int p = 0; p < newbyte.length; p++) {
            if (newbyte[p] == 0x00) {
                s = getString(subBytes(newbyte, y, p), "GB2312");
                FiledText.add(s);
                y = y + (p - y) + 1;
            }
        }
        return FiledText;

    }

    public static int getInt(byte[] bytes) {
        return (0xff & bytes[3]) | (0xff00 & (bytes[2] << 8)) | (0xff0000 & (bytes[1] << 16)) | (0xff000000 & (bytes[0] << 24));
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count - begin];
        for (int i = begin; i < count; i++) {
            bs[i - begin] = src[i];
        }
        return bs;
    }

    public static String getString(byte[] bytes, String charsetName) {
        return new String(bytes, Charset.forName(charsetName));
    }

}
