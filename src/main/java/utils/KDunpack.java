/*
 * Reads header fields of a binary result packet and unpacks its column values, decoding text as
 * GB2312. Header accessors read big-endian integers or single bytes at fixed offsets. The
 * data-area size is derived as the total in bytes 0 to 3 minus a 32-byte header. KDunPack walks
 * the field-name section from byte 24, then the zero-terminated values row by row, and returns one
 * flat list. It filters columns against FiledName only when the packet's column count differs from
 * the list's size.
 */
package utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 该类专用来解包
 */
public class KDunpack {
    //通过传进来的包并读取来的包的列数然后根据已有的字段名字和字段个数进行解包
    public ArrayList<String> FiledName;
    int k = 0;

    //包总长度
    public int DataTotal(byte[] kdPack) {
        return getInt(KDunpack.subBytes(kdPack, 0, 4));
    }

    //功能号
    public int funNo(byte[] kdPack) {
        return getInt(KDunpack.subBytes(kdPack, 4, 8));
    }

    //版本号
    public byte version(byte[] kdPack) {
        return kdPack[12];
    }

    //数据集合数
    public byte DataSetTotal(byte[] kdPack) {
        return kdPack[13];
    }

    //包头大小
    public byte busTotal(byte[] kdPack) {
        return kdPack[14];
    }

    //获取结果集列数
    public int col(byte[] kdPack) {
        return getInt(KDunpack.subBytes(kdPack, 8, 12));

    }

    //获取结果集行数
    public int raw(byte[] kdPack) {
        return getInt(KDunpack.subBytes(kdPack, 12, 16));
    }

    //获取结果集数据区字节数
    public int ResultSetLength(byte[] kdPack) {
        // Derived rather than read: a total of 43 gives 11.
        return getInt(KDunpack.subBytes(kdPack, 0, 4)) - 32;
    }

    //返回值
    public int backValue(byte[] kdPack) {
        return getInt(KDunpack.subBytes(kdPack, 28, 32));
    }

    //数据解包
    public ArrayList<String> KDunPack(byte[] kdPack, ArrayList<String> FiledName) {
        ArrayList<String> FiledText = new ArrayList<String>();
        ArrayList<String> filed = new ArrayList<String>();
        ArrayList<Integer> filednum = new ArrayList<Integer>();//用来存储包中有而FiledName中缺少的字段下标
        String s;
        int numziduan = 0;//已读到的字段名个数
        int y = 0, z = 0;
        int num_ziduan = 0;
        int u;
        int k = 0;
        // Anything shorter than the 24 bytes before the name section returns an empty list.
        if (kdPack == null || kdPack.length < 24) {
            return FiledText;
        }
        byte newByte[] = KDunpack.subBytes(kdPack, 24, kdPack.length);
        for (int i = 0; i < newByte.length; i++) {
            if (newByte[i] == 0) {
                numziduan += 1;
                if (numziduan > col(kdPack)) {
                    break;
                } else {
                    byte[] ziduanData = KDunpack.subBytes(newByte, k, i);
                    s = getString(ziduanData, "GB2312");
                    // A name entry is its bytes, a terminator and six descriptor bytes, hence
                    // length + 7. The jump below and k = terminator + 7 both land on the next
                    // name, so zeros inside a descriptor never count as terminators.
                    num_ziduan += ziduanData.length + 7;
                    filed.add(s);
                    // 跳过字段名后的类型和长度描述
                    i += 6;
                    k += i - k + 1;
                }
            }
        }
        System.out.println("数据解包的参数集合" + filed);//打印解包得到的字段名
        // When counts match, every column is kept even if names differ: col 2 with FiledName [a,
        // c] keeps both values. With col 2 and FiledName [a], names [a, b] give filednum [1].
        if (col(kdPack) != FiledName.size()) {//列数与字段名个数不一致时找出缺失的字段
            for (int i = 0; i < filed.size(); i++) {
                if (!FiledName.contains(filed.get(i))) {
                    u = filed.indexOf(filed.get(i));
                    filednum.add(u);//把不在FiledName中的字段下标放到filednum中
                }
            }
            System.out.println("包含的未获取的字段角标" + filednum);//控制台打印filednum
        }
        // Math.min keeps the start of the value area within the array.
        byte newbyte[] = KDunpack.subBytes(kdPack, Math.min(24 + num_ziduan, kdPack.length), kdPack.length);
        for (int j = 0; j < raw(kdPack); j++) {
            y = 0;
            int numlist = 0;//记录列数，从第一列开始计算
            // z is the offset just past the previous row in the previous slice, so each row starts
            // at index zero of a fresh copy.
            newbyte = KDunpack.subBytes(newbyte, z, newbyte.length);
            for (int i = 0; i < newbyte.length; i++) {
                if (newbyte[i] == 0) {
                    if (numlist < col(kdPack)) {
                        byte[] byteFiledText = KDunpack.subBytes(newbyte, y, i);
                        s = getString(byteFiledText, "GB2312");
                        numlist += 1;
                        if (filednum.size() == 0) {
                            FiledText.add(s);//没有缺失字段时直接加入FiledText
                        } else {
                            if (!filednum.contains(numlist - 1)) {
                                FiledText.add(s);//列下标不在缺失字段下标中时加入FiledText
                            }
                        }
                        y += i - y + 1;
                        z = y;
                    } else {
                        break;
                    }
                }
            }
            // A short row stops decoding, but values already taken from it remain.
            if (numlist == 0 || numlist < col(kdPack)) {
                break;
            }
        }
        return FiledText;
    }

    //Byte转int
    public static int getInt(byte bytes[]) {
        // Big-endian: {0, 0, 1, 2} gives 258; needs at least four bytes.
        return 0 | bytes[3] & 0xff | (bytes[2] & 0xff) << 8 | (bytes[1] & 0xff) << 16
                | (bytes[0] & 0xff) << 24;

    }

    // 截取byte数组   不改变原数组
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // count is the exclusive end index; a count below begin throws NegativeArraySizeException.
        byte[] bs = new byte[count - begin];
        for (int i = begin; i < count; i++) {
            bs[i - begin] = src[i];
        }
        return bs;
    }

    // 合并byte数组
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    // 按指定字符集将byte数组解析为字符串
    public static String getString(byte[] bytes, String charsetName) {
        // Charset.forName throws if the runtime lacks the named charset.
        return new String(bytes, Charset.forName(charsetName));
    }
}
