/*
 * Builds request packets as bytes: a 32-byte header of big-endian integers and single bytes, then
 * one descriptor per field name, then the field values. All text is GB2312 and each name and value
 * ends with a zero byte. beginKDPack builds the packet from its arguments and takes only the
 * VersionCode, DataSetTotal and BaotouSize bytes from the object; the constructor and setters fill
 * fields it does not read. getDataTotal and getResultSetLength compute the sizes written into the
 * header and also store them in fields.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//建包
public class KDpack {
    public int funNo, col, raw;
    public int DataTotal, ResultSetLength;
    /**
     * Type letters matching the codes beginKDPack compares DataTypeList entries with.
     */
    public char I = 'I';//字符 I
    public char S = 'S';
    public char C = 'C';
    public char F = 'F';
    public char R = 'R';
    public int SessionID = 0;// SessionID 包的id号
    public byte VersionCode = 0x01;// VersionCode 1版本号一般为1
    public byte DataSetTotal = 0x01;// DataSetTotal 1数据集个数
    public byte BaotouSize = 0x03;//包头大小
    public int ReturnValue = 0;
    public byte DecimalNumber;
    public ArrayList<String> FiledName, FiledText;
    public ArrayList<Integer> FiledLength;
    public ArrayList<Character> DataTypeList;
    public ArrayList<Byte> FloatList;

    public KDpack() {
    }

    public KDpack(int funNo, int col, int raw, ArrayList<String> FieldName, ArrayList<String> FiledText,
                  ArrayList<Character> DataTypeList, ArrayList<Integer> FiledLength, ArrayList<Byte> FloatList) {
        this.funNo = funNo;
        this.col = col;
        this.raw = raw;
        this.FiledName = FieldName;
        this.FiledText = FiledText;
        this.FiledLength = FiledLength;
        this.DataTypeList = DataTypeList;
        this.FloatList = FloatList;

    }

    public void setFunNo(int funNo) {
        this.funNo = funNo;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setraw(int raw) {
        this.raw = raw;
    }

    public void setFieldName(ArrayList FieldName) {
        this.FiledName = FieldName;
    }

    public void setFiledText(ArrayList FiledText) {
        this.FiledText = FiledText;
    }

    public void setFileLength(ArrayList<Integer> FiledLength) {
        this.FiledLength = FiledLength;
    }

    public void setDataTypeList(ArrayList<Character> DataTypeList) {
        this.DataTypeList = DataTypeList;
    }

    public void setFloatList(ArrayList<Byte> FloatList) {
        this.FloatList = FloatList;
    }

    //获取包的总字节数
    public int getDataTotal(int col, int raw, ArrayList<String> FiledName, ArrayList<String> FiledText)
            throws UnsupportedEncodingException {
        int sum = 0, sum1 = 0;
        // With col 0 the size is the bare 32-byte header, whatever the lists hold.
        if (col == 0) {
            DataTotal = 32;//当col等于0时形参部分为空  包总长32
        } else {
            //字段名长度之和+字段值长度之和+字段个数*7+字段值个数+32
            //计算所有字段名长度之和
            for (int i = 1; i <= FiledName.size(); i++) {
                sum = sum + FiledName.get(i - 1).getBytes("GB2312").length;
            }
            //计算所有字段值长度之和
            for (int k = 1; k <= FiledText.size(); k++) {
                sum1 = sum1 + FiledText.get(k - 1).getBytes("GB2312").length;
            }
            // Each name costs its bytes plus 7 (terminator, type byte, five descriptor bytes), and
            // each value costs its bytes plus a terminator. For names [id] and values [5]: 2 + 1 +
            // 7 + 1 + 32 = 43.
            DataTotal = sum + sum1 + FiledName.size() * 7 + FiledText.size() + 32;
        }
        return (DataTotal);
    }

    //获取结果集数据区字节数（传入包总长度）
    public int getResultSetLength(int DataTotal) {
        // The data area is everything after the fixed 32-byte header, so a total of 43 gives 11.
        ResultSetLength = DataTotal - 32;
        return ResultSetLength;
    }

    //建包
    public byte[] beginKDPack(int funNo, int col, int raw, ArrayList<String> FiledName,
                              ArrayList<String> FiledText, ArrayList<Character> DataTypeList, ArrayList<Integer> FiledLength, ArrayList<Byte> FloatList)
            throws Exception {
        //结果数组初始化
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        //包头处理
        byte[] ba = getBytes(this.getDataTotal(col, raw, FiledName, FiledText));// 0-3 包的总字节数
        bo.write(ba);
        bo.write(getBytes(funNo));// 4-7 功能号
        bo.write(new byte[]{0x00, 0x00, 0x00, 0x00});// 8-11 清零
        bo.write(VersionCode);// 12 版本号 一般为1
        bo.write(DataSetTotal);// 13 数据集个数
        bo.write(BaotouSize);// 14 包头大小
        byte a = 0x00;// 15 返回值
        bo.write(a);
        bo.write(getBytes(col));// 16-19 结果集列数
        bo.write(getBytes(raw));// 20-23 结果集行数
        // getDataTotal runs again with the same arguments, so this field agrees with the total in
        // bytes 0 to 3.
        bo.write(getBytes(this.getResultSetLength(this.getDataTotal(col, raw, FiledName, FiledText))));// 24-27 结果集数据区字节数
        int b = 0x00;
        bo.write(getBytes(b));// 28-31 请求的起始行
        //开始组包（二进制写入到Bo后）
        byte cc, dd, gg, jj, oo, aa, bb;
        aa = 0x00;
        // DataTypeList and FiledLength are read at the same index as FiledName, so they need at
        // least as many entries; FiledLength is read only for S and R.
        for (int i = 1; i <= FiledName.size(); i++) { // 写入字段名和数据类型
            bo.write(FiledName.get(i - 1).getBytes("GB2312"));// 字段名称
            bo.write(aa);//字段名称之后存入byte类型的零
            // write(int) keeps only the low byte, so the type letter goes out as one ASCII byte.
            bo.write((DataTypeList.get(i - 1)));//数据类型
            if ((DataTypeList.get(i - 1)) == 'I') {
                jj = 0x00;
                for (int y = 0; y < 3; y++) {
                    bo.write(jj);
                }
                int datalength = 0x14;
                bo.write(datalength);
                dd = 0x00;
                bo.write(dd);
            } else if ((DataTypeList.get(i - 1)) == 'F') {
                jj = 0x00;
                for (int y = 0; y < 3; y++) {
                    bo.write(jj);
                }
                int datalength1 = 0x18;
                bo.write(datalength1);
                gg = 0x01;
                bo.write(gg);
            } else if ((DataTypeList.get(i - 1)) == 'C') {
                int datalength2 = 0x01;
                // C writes the four-byte big-endian length 1, then a zero.
                bo.write(getBytes(datalength2));
                cc = 0x00;
                bo.write(cc);
            } else if ((DataTypeList.get(i - 1)) == 'S') {
                bo.write(getBytes(FiledLength.get(i - 1)));
                bb = 0x00;
                bo.write(bb);
            } else if ((DataTypeList.get(i - 1)) == 'R') {
                bo.write(getBytes(FiledLength.get(i - 1)));
                oo = 0x00;
                bo.write(oo);
            }
        }
        for (int j = 1; j <= FiledText.size(); j++) {// 写入字段值
            // Values go out in list order with no row separators; a reader splits rows only by
            // counting col terminators.
            bo.write(FiledText.get(j - 1).getBytes("GB2312"));
            cc = 0x00;
            bo.write(cc);
        }
        return bo.toByteArray();
    }

    // int转为大端序的4字节数组
    public static byte[] getBytes(int data) {
        byte[] bytes = new byte[4];
        // 258 becomes {0, 0, 1, 2}. Casting to byte keeps only the low eight bits, so negative
        // values round-trip too.
        bytes[3] = (byte) (data & 0xff);
        bytes[2] = (byte) ((data & 0xff00) >> 8);
        bytes[1] = (byte) ((data & 0xff0000) >> 16);
        bytes[0] = (byte) ((data & 0xff000000) >> 24);
        return bytes;
    }
}
