// Stands in for the friend functions of the app's own KD server: find a user by id (10000113),
// search by nickname, sex and age (10000114), friend requests (10000103, handed on to the other
// user as 10000117), accepting one (10000104, to both users) and deleting a friend (10000105).
package kdstub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kdstub.KdServer.Session;
import kdstub.KdStore.User;

/**
 * Pending requests live here, friendships in KdStore; pushes to a user who is not online are queued
 * for 10000112. Replies go out with KdServer.sendLater: the screens send first and register the
 * receiver of the reply after.
 */
public class FriendHandlers {
	/** PackPramaUtils.getfindID(): one user per row (10000113, 10000114). */
	public static final List<String> FIND_NAMES = List.of("user_id", "nick_name", "gender", "birthday", "stature",
			"avoirdupois", "signature", "head_url", "phone", "email", "cause_kcal", "address", "number1", "number2",
			"number3", "day_distance", "day_time", "day_cal", "week_time", "week_distance", "week_cal", "month_time",
			"month_distance", "month_cal", "total_time", "total_distance", "total_cal", "login_svr", "pc_login_status",
			"pc_status", "android_login_status", "android_status", "ios_login_status", "ios_status",
			"tread_login_status", "tread_status", "last_login_date", "last_login_time");
	/** PackPramaUtils.getReturn_addfriend(): the request as the other user gets it (10000117). */
	public static final List<String> REQUEST_NAMES = List.of("user_id", "nick_name", "validate", "login_type",
			"group_id", "date", "time", "note_name", "head_url", "signature", "gender", "birthday", "locus", "number1",
			"number2", "number3", "day_time", "day_distance", "day_cal", "week_time", "week_distance", "week_cal",
			"month_time", "month_distance", "month_cal", "total_time", "total_distance", "total_cal", "submit_time");

	private final KdServer kd;
	private final KdStore store;
	/** target -> requester -> the 10000117 packet that was handed on. */
	private final Map<Integer, Map<Integer, byte[]>> requests = new LinkedHashMap<>();

	public FriendHandlers(KdServer kd) {
		this.kd = kd;
		this.store = kd.store();
		kd.handle(10000113, KdServer.loggedIn(this::findById));
		kd.handle(10000114, KdServer.loggedIn(this::search));
		kd.handle(10000103, KdServer.loggedIn(this::request));
		kd.handle(10000104, KdServer.loggedIn(this::accept));
		kd.handle(10000105, KdServer.loggedIn(this::delete));
	}

	/** A row of getfindID for u. */
	private List<String> findRow(User u) {
		List<String> v = new ArrayList<>(Arrays.asList(String.valueOf(u.id), u.nickName, u.gender, u.birthday,
				u.stature, u.avoirdupois, u.signature, u.headUrl, u.phone, u.email, u.causeKcal, u.address, u.number1,
				u.number2, u.number3));
		String[] day = store.totals(u.id, "day");
		v.addAll(Arrays.asList(day[1], day[0], day[2]));
		for (String period : new String[] { "week", "month", "total" }) {
			v.addAll(Arrays.asList(store.totals(u.id, period)));
		}
		v.addAll(kd.terminals(u.id));
		v.add(u.lastLoginDate);
		v.add(u.lastLoginTime);
		return v;
	}

	private User byId(String id) {
		return id != null && id.matches("[0-9]{1,9}") ? store.user(Integer.parseInt(id)) : null;
	}

	private static byte[] error(int funNo, String msg) {
		return KdPacket.row(funNo, 1, "err_code", "1", "err_msg", msg);
	}

	/** Sends to the user's connection, or queues it for the user's next 10000112. */
	private void deliver(int userId, byte[] packet) {
		if (!kd.push(userId, packet)) {
			store.queueOffline(userId, packet);
		}
	}

	/** 10000113: user_id -> that user, or err_code when there is none. */
	private void findById(Session s, KdPacket r) throws IOException {
		User u = byId(r.get("user_id"));
		kd.sendLater(s, u == null ? error(10000113, "用户不存在") : KdPacket.build(10000113, FIND_NAMES, findRow(u)));
	}

	/**
	 * 10000114: nick_name (part of the nickname, "" for any), gender ("0" any), start_date and
	 * end_date (birthdays from end_date to start_date, "0" for any), last_user_id and
	 * record_count (the page: ids above last_user_id, at most record_count). No match: zero rows.
	 */
	private void search(Session s, KdPacket r) throws IOException {
		String nick = r.get("nick_name") == null ? "" : r.get("nick_name");
		String gender = r.get("gender");
		long from = KdStore.num(r.get("end_date")), to = KdStore.num(r.get("start_date"));
		long after = KdStore.num(r.get("last_user_id")), max = KdStore.num(r.get("record_count"));
		List<String> v = new ArrayList<>();
		for (User u : store.users()) {
			long birthday = KdStore.num(u.birthday);
			if (u.id != s.userId && u.id > after && v.size() < max * FIND_NAMES.size() && u.nickName.contains(nick)
					&& (gender == null || "0".equals(gender) || gender.equals(u.gender))
					&& (to == 0 || birthday >= from && birthday <= to)) {
				v.addAll(findRow(u));
			}
		}
		kd.sendLater(s, KdPacket.build(10000114, FIND_NAMES, v));
	}

	/**
	 * 10000103: friend_id and the requester's own profile fields -> friend_status "0" (waiting);
	 * the other user gets the request as 10000117.
	 */
	private void request(Session s, KdPacket r) throws IOException {
		User target = byId(r.get("friend_id"));
		if (target == null || target.id == s.userId) {
			kd.sendLater(s, error(10000103, "用户不存在"));
			return;
		}
		if (store.friendsOf(s.userId).containsKey(target.id)) {
			kd.sendLater(s, error(10000103, "已经是好友"));
			return;
		}
		Map<String, String> f = r.fields();
		List<String> v = new ArrayList<>();
		for (String name : REQUEST_NAMES) {
			switch (name) {
			case "user_id":
				v.add(String.valueOf(s.userId));
				break;
			case "login_type":
				v.add(s.loginType);
				break;
			case "date":
				v.add(KdStore.now("yyyyMMdd"));
				break;
			case "time":
				v.add(KdStore.now("HHmmss"));
				break;
			case "submit_time":
				v.add(KdStore.now("yyyyMMddHHmmss"));
				break;
			default:
				v.add(f.getOrDefault(name, ""));
			}
		}
		byte[] push = KdPacket.build(10000117, REQUEST_NAMES, v);
		synchronized (requests) {
			requests.computeIfAbsent(target.id, k -> new LinkedHashMap<>()).put(s.userId, push);
		}
		kd.sendLater(s, KdPacket.row(10000103, 0, "friend_status", "0"));
		deliver(target.id, push);
	}

	/**
	 * 10000104: friend_id (the requester), note_name (the acceptor's name for the requester),
	 * friend_note_name (the requester's name for the acceptor) -> both become friends; the
	 * acceptor gets the requester's friend row, the requester the acceptor's.
	 */
	private void accept(Session s, KdPacket r) throws IOException {
		User from = byId(r.get("friend_id"));
		User me = store.user(s.userId);
		boolean asked;
		synchronized (requests) {
			asked = from != null && requests.getOrDefault(s.userId, Map.of()).containsKey(from.id);
			if (asked) {
				requests.get(s.userId).remove(from.id);
			}
		}
		if (!asked) {
			kd.sendLater(s, error(10000104, "没有该好友请求"));
			return;
		}
		store.addFriends(s.userId, from.id);
		store.setNoteName(s.userId, from.id, r.get("note_name"));
		store.setNoteName(from.id, s.userId, r.get("friend_note_name"));
		kd.sendLater(s, KdPacket.build(10000104, KdServer.FRIEND_NAMES, kd.friendRow(from, r.get("note_name"))));
		deliver(from.id, KdPacket.build(10000104, KdServer.FRIEND_NAMES, kd.friendRow(me, r.get("friend_note_name"))));
	}

	/** 10000105: friend_id, del_peer -> friend_id, group_id, sponsor; an online peer gets the same with its own side. */
	private void delete(Session s, KdPacket r) throws IOException {
		User peer = byId(r.get("friend_id"));
		if (peer == null || !store.friendsOf(s.userId).containsKey(peer.id)) {
			kd.sendLater(s, error(10000105, "不是好友"));
			return;
		}
		store.removeFriends(s.userId, peer.id);
		String group = "00000000-0000-0000-0000-000000000001", sponsor = String.valueOf(s.userId);
		kd.sendLater(s, KdPacket.row(10000105, 0, "friend_id", String.valueOf(peer.id), "group_id", group, "sponsor", sponsor));
		kd.push(peer.id, KdPacket.row(10000105, 0, "friend_id", sponsor, "group_id", group, "sponsor", sponsor));
	}
}
