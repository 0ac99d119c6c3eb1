// Stands in for the chat and presence part of the app's own KD server: private messages between
// users (10001001 in, 10001002 out, queued offline when the receiver has no connection), friend
// status pushes (10000008) and the friend-profile-changed push (10000111).
package kdstub;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import kdstub.KdServer.Session;

public class ChatHandlers {
	/** The names of a delivered message, in the order of the client's reMessage(). */
	public static final List<String> MESSAGE_NAMES = List.of("friend_id", "is_cache", "msg_type", "msg", "user_id",
			"data", "time");
	/** The names of a status push, in the order of KDService.getChangeStatecanshu(). */
	public static final List<String> STATUS_NAMES = List.of("user_id", "status", "login_type", "svr_id",
			"login_status");

	private final KdServer server;

	public ChatHandlers(KdServer server) {
		this.server = server;
	}

	/**
	 * 10001001 with a msg_type other than 5 (5 is treadmill remote control): acknowledges date and
	 * time to the sender and delivers the message to friend_id as 10001002, or queues it for the
	 * receiver's next offline request. An unknown receiver gets err_code, err_msg.
	 */
	public void message(Session s, KdPacket r) throws IOException {
		if ("5".equals(r.get("msg_type"))) {
			return;
		}
		String to = r.get("friend_id");
		KdStore.User u = server.store().find(to);
		if (u == null) {
			s.send(KdPacket.row(10001001, 1, "err_code", "1", "err_msg", "用户不存在"));
			return;
		}
		String date = KdStore.now("yyyyMMdd");
		String time = KdStore.now("HHmmss");
		byte[] msg = KdPacket.build(10001002, MESSAGE_NAMES, Arrays.asList(String.valueOf(u.id), r.get("is_cache"),
				r.get("msg_type"), r.get("msg"), String.valueOf(s.userId), date, time));
		s.send(KdPacket.row(10001001, 0, "date", date, "time", time));
		if (!server.push(u.id, msg)) {
			server.store().queueOffline(u.id, msg);
		}
	}

	/**
	 * Tells every online user who keeps userId in the friend list that its status on the terminal
	 * loginType (0 PC, 1 Android, 2 iOS, 3 treadmill) has changed: svr_id 1 and login_status -1
	 * while it is online, both 0 when it is not.
	 */
	public void statusChanged(int userId, String loginType) {
		boolean on = server.isOnline(userId);
		byte[] p = KdPacket.build(10000008, STATUS_NAMES, List.of(String.valueOf(userId), on ? "1" : "0",
				loginType, on ? "1" : "0", on ? "-1" : "0"));
		toFriends(userId, p);
	}

	/** Tells every online user who keeps userId in the friend list to fetch the list again. */
	public void profileChanged(int userId) {
		toFriends(userId, KdPacket.row(10000111, 0, "user_id", String.valueOf(userId)));
	}

	private void toFriends(int userId, byte[] packet) {
		for (int f : server.store().friendsOf(userId).keySet()) {
			if (server.store().friendsOf(f).containsKey(userId)) {
				server.push(f, packet);
			}
		}
	}
}
