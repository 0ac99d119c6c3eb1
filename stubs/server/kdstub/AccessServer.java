// Stands in for the app's own access server (UDP port 8711, function 21000101), which tells the
// client where the KD server is and resolves an account name to the numeric user id.
package kdstub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import kdstub.KdStore.User;

/**
 * Request: user_id, account (login; the id when numeric, otherwise the account name) or
 * user_id = -1 alone (registration). Reply, one datagram: return code 0 and svr_ip, svr_port,
 * user_id in this order (the client takes the values by position), or a non-zero code with
 * err_code, err_msg for an unknown user.
 */
public class AccessServer {
	public static final int PORT = 8711;

	private final KdStore store;
	private final int kdPort;
	private DatagramSocket socket;
	/** When set, requests get no reply, as when the reply is lost on the network. */
	public volatile boolean silent;
	/** When not 0, the KD server port handed out instead of the real one. */
	public volatile int svrPort;

	public AccessServer(KdStore store, int kdPort) {
		this.store = store;
		this.kdPort = kdPort;
	}

	public synchronized void start() throws IOException {
		if (socket != null) {
			return;
		}
		socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", PORT));
		KdServer.daemon("kd-access", () -> {
			byte[] buf = new byte[2048];
			while (true) {
				try {
					DatagramPacket dp = new DatagramPacket(buf, buf.length);
					socket.receive(dp);
					if (dp.getLength() < 32) {
						continue;
					}
					byte[] reply = answer(KdPacket.parse(dp.getData(), dp.getLength()));
					if (reply != null && !silent) {
						socket.send(new DatagramPacket(reply, reply.length, dp.getSocketAddress()));
					}
				} catch (IOException e) {
					if (socket.isClosed()) {
						return;
					}
				} catch (RuntimeException e) {
					// a malformed datagram: no answer
				}
			}
		});
	}

	byte[] answer(KdPacket req) {
		if (req.funNo != 21000101) {
			return null;
		}
		String id = req.get("user_id");
		String account = req.get("account");
		String userId;
		if ("-1".equals(id) && (account == null || account.isEmpty())) {
			userId = "-1"; // registration: the client only needs the KD server's address
		} else {
			User u = account != null && !account.isEmpty() ? store.userByAccount(account) : store.find(id);
			if (u == null) {
				return KdPacket.row(21000101, 1, "err_code", "1", "err_msg", "用户不存在");
			}
			userId = String.valueOf(u.id);
		}
		return KdPacket.row(21000101, 0, "svr_ip", "127.0.0.1", "svr_port", String.valueOf(svrPort != 0 ? svrPort : kdPort), "user_id", userId);
	}
}
