/*
 * Reads the same header fields as the other packet readers, with backValue at bytes 20..23. After
 * skipping a 24-byte header and the field-name section, it walks raw(kdPack) records. Each record
 * holds an 8-byte GB2312 id, a skipped byte, a 4-byte length at offset 9 and its data from offset
 * 13, and the next record begins length + 14 bytes later. KDunPack collects the ids and KDunData
 * the data blocks. Both write the instance counters k and jj, so concurrent calls on one instance
 * would interfere.
 */
package utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * @说明 解离线包的包
 */
public class KDunpack_offline {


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
        return getInt(subBytes(kdPack, 0, 4)) - 32;
    }


    public int backValue(byte[] kdPack) {
        return getInt(subBytes(kdPack, 20, 24));
    }


    public ArrayList<String> FiledName;

    int k = 0;

    public ArrayList<String> KDunPack(byte[] kdPack, ArrayList<String> FiledName) {
        ArrayList<String> FiledText = new ArrayList<String>();
        int FiledMsgLength = 0;

        // Reset so that repeated calls on one instance do not add onto the previous sum.
        k = 0;
        for (int i = 0; i < FiledName.size(); i++) {
            k = k + FiledName.get(i).getBytes().length;
        }

        FiledMsgLength = k + FiledName.size() * 7;
        // The offset is the field-name section (name bytes plus 7 each) after a 24-byte header.
        byte[] newbyte = subBytes(kdPack, FiledMsgLength + 24, kdPack.length);
        System.out.println("截取到的字节长度" + newbyte.length);
        //每行一个功能号及其数据包，逐个解析
        int y = 0;
        String s;
        // The record count comes from bytes 12..15 and is re-read on every pass. A count larger
        // than the data present throws ArrayIndexOutOfBoundsException from subBytes.
        for (int i = 0; i < raw(kdPack); i++) {
            // The first 8 bytes of a record are decoded as its id. The byte at y+8 is never read.
            s = getString(subBytes(newbyte, y, y + 8), "GB2312");
            System.out.println("第" + i + "个功能号" + s);
            int length = getInt(subBytes(newbyte, y + 9, y + 13));
            System.out.println("第" + i + "个数据包长度" + String.valueOf(length));
            FiledText.add(s);  //存放功能号
            // The record spans 13 header bytes, its data and 1 more byte. For example, length 5
            // moves the next record to y + 19.
            y = y + length + 14;

        }

        return FiledText;

    }

    int jj = 0;
    public ArrayList<byte[]> KDunData(byte[] kdPack, ArrayList<String> Filedname) {
        ArrayList<byte[]> FiledText = new ArrayList<byte[]>();
        // Reset for the same reason as k in KDunPack.
        jj = 0;
        for (int i = 0; i < Filedname.size(); i++) {
            jj = jj + Filedname.get(i).getBytes().length;
        }
        int FiledMsg = jj + Filedname.size() * 7;
        // Uses the same body offset as KDunPack, so both walk the same records.
        byte[] newbyte = subBytes(kdPack, FiledMsg + 24, kdPack.length);
        System.out.println("截取到的字节长度" + newbyte.length);
        //每行一个功能号及其数据包，逐个解析
        int y = 0;
        String s;
        for (int i = 0; i < raw(kdPack); i++) {
            s = getString(subBytes(newbyte, y, y + 8), "GB2312");
            System.out.println("第" + i + "个功能号" + s);
            int length = getInt(subBytes(newbyte, y + 9, y + 13));
            System.out.println("第" + i + "个数据包长度" + String.valueOf(length));
            // Copies exactly length bytes starting after the 13-byte record header.
            byte[] Data = subBytes(newbyte, y + 13, y + length + 13);
            FiledText.add(Data);
            y = y + length + 14;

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

    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }


    public static String getString(byte[] bytes, String charsetName) {
        return new String(bytes, Charset.forName(charsetName));
    }

}
