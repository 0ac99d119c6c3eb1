/*
 * Stores a list of strings in a binary file as an int count followed by each string in
 * DataOutput's modified UTF-8 form. load reads them back in the same order.
 */
package utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 把一个字符串列表按顺序存到文件里；每条带长度，所以内容里可以有换行 */
public class FileUtils {

	/** 文件不存在或读不了时返回空列表 */
	public static List<String> load(String path) {
		ArrayList<String> list = new ArrayList<String>();
		File file = new File(path);
		// A missing or empty file yields an empty list without the file being opened.
		if (!file.exists() || file.length() == 0) {
			return list;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				list.add(in.readUTF());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return list;
	}

	/** 覆盖写入 */
	public static void save(List<String> list, String path) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(path, false));
			out.writeInt(list.size());
			for (String s : list) {
				// Null entries are written as empty strings, so they load back as "" rather than
				// null.
				out.writeUTF(s == null ? "" : s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
