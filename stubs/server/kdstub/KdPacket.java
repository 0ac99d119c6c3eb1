// Stands in for the packet layer of the app's own KD back end (access server and KD server):
// builds and reads the frames that the client's utils.KDpack writes and its unpackers read.
package kdstub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One KD packet. All ints are 4-byte big-endian, all values are GB2312 text:
 * <pre>
 * 0  total length      4  funNo          8  0
 * 12 version 1, data-set count 1, header size 3, 0
 * 16 col               20 rows           24 total-32     28 return code (0 = OK)
 * 32 col descriptors (name, 0x00, type, 4-byte length, 1-byte decimals)
 *    then col x rows values, each text + 0x00
 * </pre>
 * The client strips the first 8 bytes and calls the rest the body, so the return code sits at
 * body[20..24] and the descriptors start at body[24].
 */
public final class KdPacket {
	public static final Charset GB2312 = Charset.forName("GB2312");

	public final int funNo;
	public final int returnCode;
	public final List<String> names;
	/** All values, row after row. */
	public final List<String> values;
	public final int rows;

	private KdPacket(int funNo, int returnCode, List<String> names, List<String> values, int rows) {
		this.funNo = funNo;
		this.returnCode = returnCode;
		this.names = names;
		this.values = values;
		this.rows = rows;
	}

	/** The first row as name -> value (empty when the packet has no rows). */
	public Map<String, String> fields() {
		Map<String, String> m = new LinkedHashMap<>();
		if (rows > 0) {
			for (int i = 0; i < names.size() && i < values.size(); i++) {
				m.put(names.get(i), values.get(i));
			}
		}
		return m;
	}

	public String get(String name) {
		return fields().get(name);
	}

	@Override
	public String toString() {
		return funNo + (returnCode != 0 ? " code " + returnCode : "") + " " + (rows > 1 ? names + " x" + rows : fields());
	}

	/**
	 * Builds a whole packet (length prefix included). values holds rows x names.size() texts,
	 * row after row; rows = values.size() / names.size() (0 when there are no names).
	 */
	public static byte[] build(int funNo, int returnCode, List<String> names, List<String> values) {
		int col = names.size();
		if (col == 0 ? !values.isEmpty() : values.size() % col != 0) {
			throw new IllegalArgumentException(values.size() + " values for " + col + " columns");
		}
		int rows = col == 0 ? 0 : values.size() / col;
		byte[][] vb = new byte[values.size()][];
		for (int i = 0; i < vb.length; i++) {
			vb[i] = values.get(i) == null ? new byte[0] : values.get(i).getBytes(GB2312);
		}
		ByteArrayOutputStream desc = new ByteArrayOutputStream();
		for (int c = 0; c < col; c++) {
			int len = 20;
			for (int r = 0; r < rows; r++) {
				len = Math.max(len, vb[r * col + c].length);
			}
			desc.writeBytes(names.get(c).getBytes(GB2312));
			desc.write(0);
			desc.write('S');
			desc.writeBytes(ByteBuffer.allocate(4).putInt(len).array());
			desc.write(0);
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] b : vb) {
			data.writeBytes(b);
			data.write(0);
		}
		int total = 32 + desc.size() + data.size();
		ByteBuffer bb = ByteBuffer.allocate(total);
		bb.putInt(total).putInt(funNo).putInt(0);
		bb.put((byte) 1).put((byte) 1).put((byte) 3).put((byte) 0);
		bb.putInt(col).putInt(rows).putInt(total - 32).putInt(returnCode);
		bb.put(desc.toByteArray()).put(data.toByteArray());
		return bb.array();
	}

	public static byte[] build(int funNo, List<String> names, List<String> values) {
		return build(funNo, 0, names, values);
	}

	/** A one-row packet from name, value, name, value, ... */
	public static byte[] row(int funNo, int returnCode, String... nameValue) {
		List<String> n = new ArrayList<>();
		List<String> v = new ArrayList<>();
		for (int i = 0; i < nameValue.length; i += 2) {
			n.add(nameValue[i]);
			v.add(nameValue[i + 1]);
		}
		return build(funNo, returnCode, n, v);
	}

	/** The funNo 10000112 bundle: descriptors function_id and data_buf, one record per queued packet. */
	public static byte[] offlineBundle(List<byte[]> queuedPackets) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] p : queuedPackets) {
			int fn = ByteBuffer.wrap(p, 4, 4).getInt();
			byte[] inner = Arrays.copyOfRange(p, 12, p.length); // the client's data_buf starts at byte 12
			data.writeBytes(String.format("%08d", fn).getBytes(GB2312));
			data.write(0);
			data.writeBytes(ByteBuffer.allocate(4).putInt(inner.length).array());
			data.writeBytes(inner);
			data.write(0);
		}
		ByteArrayOutputStream desc = new ByteArrayOutputStream();
		for (String name : new String[] { "function_id", "data_buf" }) {
			desc.writeBytes(name.getBytes(GB2312));
			desc.write(0);
			desc.write('S');
			desc.writeBytes(ByteBuffer.allocate(4).putInt(name.equals("function_id") ? 8 : 4096).array());
			desc.write(0);
		}
		int total = 32 + desc.size() + data.size();
		ByteBuffer bb = ByteBuffer.allocate(total);
		bb.putInt(total).putInt(10000112).putInt(0);
		bb.put((byte) 1).put((byte) 1).put((byte) 3).put((byte) 0);
		bb.putInt(2).putInt(queuedPackets.size()).putInt(total - 32).putInt(0);
		bb.put(desc.toByteArray()).put(data.toByteArray());
		return bb.array();
	}

	/** Reads a whole packet (length prefix included), as the client's KDpack writes it. */
	public static KdPacket parse(byte[] p, int length) {
		ByteBuffer bb = ByteBuffer.wrap(p, 0, length);
		bb.getInt();
		int funNo = bb.getInt();
		bb.position(16);
		int col = bb.getInt();
		int rows = bb.getInt();
		bb.getInt();
		int code = bb.getInt();
		int pos = 32;
		List<String> names = new ArrayList<>();
		for (int c = 0; c < col && pos < length; c++) {
			int end = pos;
			while (end < length && p[end] != 0) {
				end++;
			}
			names.add(new String(p, pos, end - pos, GB2312));
			// KDpack writes 1 type byte + 4 length bytes + 1 decimals byte
			pos = end + 1 + 6;
		}
		List<String> values = new ArrayList<>();
		for (int i = 0; i < col * rows && pos < length; i++) {
			int end = pos;
			while (end < length && p[end] != 0) {
				end++;
			}
			values.add(new String(p, pos, end - pos, GB2312));
			pos = end + 1;
		}
		return new KdPacket(funNo, code, names, values, rows);
	}
}
