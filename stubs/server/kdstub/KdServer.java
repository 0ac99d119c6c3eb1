// Stands in for the app's own KD server (the TCP server whose address the access server hands
// out): login, registration, friend list, sport records, nationwide board, offline packets,
// profile changes, weight history, heartbeat and online status, answered from KdStore.
package kdstub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kdstub.KdStore.SportRecord;
import kdstub.KdStore.User;

/**
 * One thread per connection reads whole packets; each reply is one write() (see Session.send). Replies go out in
 * request order, except the heartbeat, which is answered after heartbeatDelayMs (the client
 * answers every heartbeat at once and gives up after 50 s of silence). Function numbers without a
 * handler get no reply: the client's KDService has no branch for them and would lose the stream.
 */
public class KdServer {

	/** Handles one request; replies with session.send(...). */
	public interface Handler {
		void handle(Session session, KdPacket request) throws IOException;
	}

	/** A request as it arrived, with the id of the user logged in on that connection (0 = none). */
	public record Received(int userId, KdPacket packet) {
	}

	/** One client connection. */
	public final class Session {
		public final Socket socket;
		private final OutputStream out;
		/** The user logged in on this connection, 0 before login or after being replaced by a newer login. */
		public volatile int userId;
		/** Last status sent with login or 10000007 ("1" online, "0" offline). */
		public volatile String status = "0";
		/** login_type of the login request: 0 PC, 1 Android, 2 iOS, 3 treadmill. */
		public volatile String loginType = "1";
		private volatile boolean heartbeatPending;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Writes one whole packet in one write(), unless splitReplies or heartbeatBefore name its function. */
		public synchronized void send(byte[] packet) throws IOException {
			int funNo = ByteBuffer.wrap(packet, 4, 4).getInt();
			if (funNo == heartbeatBefore) {
				out.write(ByteBuffer.allocate(12).putInt(12).putInt(1).putInt(0).array());
			}
			if (splitReplies.contains(funNo)) {
				out.write(packet, 0, packet.length / 2);
				out.flush();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				out.write(packet, packet.length / 2, packet.length - packet.length / 2);
			} else {
				out.write(packet);
			}
			out.flush();
		}
	}

	/** The reply names of 10000002, in the order the client stores the values (splashActivity.saveidandpassword). */
	public static final List<String> LOGIN_NAMES = List.of("user_id", "password", "nick_name", "gender", "birthday",
			"stature", "avoirdupois", "signature", "head_url", "phone", "email", "cause_kcal", "address", "number1",
			"number2", "number3", "day_time", "day_distance", "day_cal", "week_time", "week_distance", "week_cal",
			"month_time", "month_distance", "month_cal", "total_time", "total_distance", "total_cal", "login_svr",
			"pc_login_status", "pc_status", "android_login_status", "android_status", "ios_login_status", "ios_status",
			"tread_login_status", "tread_status", "datum_upd_datetime", "server_time");
	/** PackPramaUtils.getMainList(): one friend per row. */
	public static final List<String> FRIEND_NAMES = List.of("friend_id", "nick_name", "note_name", "signature",
			"head_url", "phone", "email", "address", "gender", "birthday", "stature", "avoirdupois", "number1", "number2",
			"number3", "day_distance", "day_time", "day_cal", "week_time", "week_distance", "week_cal", "month_time",
			"month_distance", "month_cal", "total_time", "total_distance", "total_cal", "login_svr", "pc_login_status",
			"pc_status", "android_login_status", "android_status", "ios_login_status", "ios_status",
			"tread_login_status", "tread_status", "last_login_date", "last_login_time");
	/** The order the sportData receivers and sportData_dao read (not PackPramaUtils.reSportData's order). */
	public static final List<String> SPORT_NAMES = List.of("sport_date", "start_time", "stop_time", "use_time",
			"distance", "burns_kcal", "cause_kcal", "device_id");
	/** PackPramaUtils.getquanguolist(). */
	public static final List<String> BOARD_NAMES = List.of("user_id", "nick_name", "signature", "head_url", "use_time",
			"distance", "burns_kcal");
	/** 10000003 replies, routed by KDService on the column count: 2 "target", 4 "personData", else "xiugai". */
	public static final List<String> TARGET_NAMES = List.of("cause_kcal", "datum_upd_datetime");
	public static final List<String> PERSON_NAMES = List.of("nick_name", "signature", "head_pic", "datum_upd_datetime");
	public static final List<String> BODY_NAMES = List.of("gender", "birthday", "stature", "avoirdupois",
			"datum_upd_datetime");

	private final KdStore store;
	/** Chat, status and profile pushes. */
	public final ChatHandlers chat = new ChatHandlers(this);
	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
	private final Map<Integer, Session> online = new ConcurrentHashMap<>();
	private final List<Received> received = new CopyOnWriteArrayList<>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "kd-heartbeat");
		t.setDaemon(true);
		return t;
	});
	private ServerSocket serverSocket;
	/** The treadmills that users are logged in on. */
	public final Treadmill treadmill = new Treadmill(this);

	/** Heartbeats received so far. */
	public final java.util.concurrent.atomic.AtomicInteger heartbeats = new java.util.concurrent.atomic.AtomicInteger();

	/** Delay before a heartbeat is answered. */
	public volatile long heartbeatDelayMs = 20000;
	/** Sport records per 11000002 reply at most; the client asks for 200 and asks again after a full reply. */
	public volatile int sportRowsPerReply = 200;
	/** Replies of these function numbers go out in two writes a moment apart, as over two TCP segments. */
	public final java.util.Set<Integer> splitReplies = ConcurrentHashMap.newKeySet();
	/** Replies of this function number come after a bare 12-byte heartbeat frame (0: none). */
	public volatile int heartbeatBefore;

	public KdServer(KdStore store) {
		this.store = store;
		handlers.put(1, this::heartbeat);
		handlers.put(10000001, this::register);
		handlers.put(10000011, this::accountCheck);
		handlers.put(10000002, this::login);
		handlers.put(10000007, this::status);
		handlers.put(10000102, loggedIn(this::friendList));
		handlers.put(11000002, loggedIn(this::sportRecords));
		handlers.put(11000004, loggedIn(this::board));
		handlers.put(10000112, loggedIn(this::offline));
		handlers.put(10000003, loggedIn(this::profile));
		handlers.put(10001001, loggedIn((s, r) -> { if ("5".equals(r.get("msg_type"))) treadmill.remote(s, r); else chat.message(s, r); }));
		new FriendHandlers(this);
		handlers.put(10000010, loggedIn(this::weights));
	}

	/** Adds or replaces the handler of a function number. */
	public void handle(int funNo, Handler h) {
		handlers.put(funNo, h);
	}

	/** Wraps a handler so that it runs only on a connection with a logged-in user. */
	public static Handler loggedIn(Handler h) {
		return (s, r) -> {
			if (s.userId != 0) {
				h.handle(s, r);
			}
		};
	}

	public synchronized int start() throws IOException {
		if (serverSocket == null) {
			serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			daemon("kd-accept", () -> {
				while (true) {
					try {
						Socket s = serverSocket.accept();
						s.setTcpNoDelay(true);
						daemon("kd-conn-" + s.getPort(), () -> serve(s));
					} catch (IOException e) {
						return;
					}
				}
			});
		}
		return serverSocket.getLocalPort();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public KdStore store() {
		return store;
	}

	/** Every request so far except heartbeats, oldest first. */
	public List<Received> received() {
		return new ArrayList<>(received);
	}

	/** The connection where the user is logged in now, or null. */
	public Session session(int userId) {
		return online.get(userId);
	}

	/** Logged in and last status not "0". */
	public boolean isOnline(int userId) {
		Session s = online.get(userId);
		return s != null && !"0".equals(s.status);
	}

	/** Sends a packet to the user's current connection; false when the user has none or it fails. */
	public boolean push(int userId, byte[] packet) {
		Session s = online.get(userId);
		if (s == null) {
			return false;
		}
		try {
			s.send(packet);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Closes the user's current connection, as a dropped link would. */
	public void drop(int userId) throws IOException {
		Session s = online.get(userId);
		if (s != null) {
			s.socket.close();
		}
	}

	private void serve(Socket socket) {
		Session s = null;
		try {
			s = new Session(socket);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int total = in.readInt();
				if (total < 8 || total > (1 << 20)) {
					break;
				}
				byte[] p = new byte[total];
				System.arraycopy(ByteBuffer.allocate(4).putInt(total).array(), 0, p, 0, 4);
				in.readFully(p, 4, total - 4);
				KdPacket req = KdPacket.parse(p, total);
				if (req.funNo != 1) {
					received.add(new Received(s.userId, req));
				}
				Handler h = handlers.get(req.funNo);
				if (h != null) {
					h.handle(s, req);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			if (s != null && s.userId != 0 && online.remove(s.userId, s)) {
				chat.statusChanged(s.userId, s.loginType);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	// ---- handlers ----

	private void heartbeat(Session s, KdPacket r) {
		heartbeats.incrementAndGet();
		if (s.heartbeatPending) {
			return;
		}
		s.heartbeatPending = true;
		timer.schedule(() -> {
			s.heartbeatPending = false;
			try {
				s.send(KdPacket.build(1, List.of(), List.of()));
			} catch (IOException e) {
				// closed meanwhile
			}
		}, heartbeatDelayMs, TimeUnit.MILLISECONDS);
	}

	/** 10000001: account, nick_name, password (MD5), head_pic -> user_id (the only column the client accepts as success). */
	private void register(Session s, KdPacket r) throws IOException {
		User u = store.register(r.get("account"), r.get("nick_name"), r.get("password"), r.get("head_pic"));
		if (u == null) {
			// one column: the client toasts the values it unpacks
			s.send(KdPacket.row(10000001, 1, "err_msg", "用户已存在"));
		} else {
			s.send(KdPacket.row(10000001, 0, "user_id", String.valueOf(u.id)));
		}
	}

	/** 10000011: account -> "0" when the account is taken, "1" when it is free. */
	private void accountCheck(Session s, KdPacket r) throws IOException {
		String account = r.get("account");
		boolean taken = account != null && store.userByAccount(account) != null;
		s.send(KdPacket.row(10000011, 0, "result", taken ? "0" : "1"));
	}

	/**
	 * 10000002: user_id, password (MD5), login_type, status. Success: the 39 profile columns (body
	 * over 100 bytes). Failure: err_code, err_msg with a non-zero return code, body under 100
	 * bytes, which the client takes as failure. A login of the same user on another connection
	 * gets 10000006 there and takes the user over.
	 */
	private void login(Session s, KdPacket r) throws IOException {
		User u = store.find(r.get("user_id"));
		String pass = r.get("password");
		if (u == null || pass == null || !pass.equalsIgnoreCase(u.passMD5)) {
			s.send(KdPacket.row(10000002, 1, "err_code", "1", "err_msg", u == null ? "用户不存在" : "密码错误"));
			return;
		}
		if (s.userId != 0 && s.userId != u.id) {
			online.remove(s.userId, s);
		}
		s.userId = u.id;
		s.status = r.get("status") == null ? "1" : r.get("status");
		s.loginType = r.get("login_type") == null ? "1" : r.get("login_type");
		Session old = online.put(u.id, s);
		if (old != null && old != s) {
			old.userId = 0;
			old.status = "0";
			try {
				old.send(KdPacket.row(10000006, 0, "ip", s.socket.getInetAddress().getHostAddress()));
			} catch (IOException e) {
				// the old connection is gone already
			}
		}
		u.lastLoginDate = KdStore.now("yyyyMMdd");
		u.lastLoginTime = KdStore.now("HHmmss");
		List<String> v = new ArrayList<>(Arrays.asList(String.valueOf(u.id), u.passMD5, u.nickName, u.gender,
				u.birthday, u.stature, u.avoirdupois, u.signature, u.headUrl, u.phone, u.email, u.causeKcal, u.address,
				u.number1, u.number2, u.number3));
		for (String period : new String[] { "day", "week", "month", "total" }) {
			v.addAll(Arrays.asList(store.totals(u.id, period)));
		}
		v.addAll(terminals(u.id));
		v.add(u.datumUpdDatetime);
		v.add(KdStore.now("yyyyMMddHHmmss"));
		s.send(KdPacket.build(10000002, LOGIN_NAMES, v));
		chat.statusChanged(u.id, s.loginType);
	}

	/** 10000007: status "1"/"0"; never answered (KDService has no branch for it). */
	private void status(Session s, KdPacket r) {
		String st = r.get("status");
		if (st != null) {
			s.status = st;
			chat.statusChanged(s.userId, s.loginType);
		}
	}

	/** 10000102: 38 columns per friend; rows=0 when there are none. */
	private void friendList(Session s, KdPacket r) throws IOException {
		List<String> v = new ArrayList<>();
		for (Map.Entry<Integer, String> f : store.friendsOf(s.userId).entrySet()) {
			User u = store.user(f.getKey());
			if (u != null) {
				v.addAll(friendRow(u, f.getValue()));
			}
		}
		s.send(KdPacket.build(10000102, FRIEND_NAMES, v));
	}

	/** A row of getMainList for friend u (note: the owner's note name for u). */
	public List<String> friendRow(User u, String note) {
		String[] day = store.totals(u.id, "day");
		String[] week = store.totals(u.id, "week");
		String[] month = store.totals(u.id, "month");
		String[] total = store.totals(u.id, "total");
		List<String> v = new ArrayList<>(Arrays.asList(String.valueOf(u.id), u.nickName, note == null ? "" : note,
				u.signature, u.headUrl, u.phone, u.email, u.address, u.gender, u.birthday, u.stature, u.avoirdupois,
				u.number1, u.number2, u.number3, day[1], day[0], day[2], week[0], week[1], week[2], month[0], month[1],
				month[2], total[0], total[1], total[2]));
		v.addAll(terminals(u.id));
		v.add(u.lastLoginDate);
		v.add(u.lastLoginTime);
		return v;
	}

	/**
	 * login_svr, then login_status/status for PC, Android, iOS and treadmill. Online: login_svr "1"
	 * and "-1"/"1" for the terminal of the login (the client shows a terminal as logged in when its
	 * login_status is -1, and a user as offline when login_svr is 0). Offline: all "0". A user on a
	 * treadmill (see Treadmill) is online there too.
	 */
	public List<String> terminals(int userId) {
		List<String> v = new ArrayList<>(Collections.nCopies(9, "0"));
		Session s = online.get(userId);
		if (s != null && !"0".equals(s.status)) {
			v.set(0, "1");
			int t = (int) KdStore.num(s.loginType);
			if (t >= 0 && t <= 3) {
				v.set(1 + 2 * t, "-1");
				v.set(2 + 2 * t, "1");
			}
		}
		if (treadmill.isOn(userId)) {
			v.set(0, "1");
			v.set(7, "-1");
			v.set(8, "1");
		}
		return v;
	}

	/** 11000002: sport_date, start_time, record_count -> the records after that point, oldest first. */
	private void sportRecords(Session s, KdPacket r) throws IOException {
		int max = (int) Math.min(sportRowsPerReply, r.get("record_count") == null ? 200 : KdStore.num(r.get("record_count")));
		List<String> v = new ArrayList<>();
		for (SportRecord rec : store.sportRecordsAfter(s.userId, r.get("sport_date"), r.get("start_time"), max)) {
			v.addAll(rec.values());
		}
		s.send(KdPacket.build(11000002, SPORT_NAMES, v));
	}

	/** 11000004: every user with the totals of all records, longest distance first. */
	private void board(Session s, KdPacket r) throws IOException {
		List<List<String>> rows = new ArrayList<>();
		for (User u : store.users()) {
			String[] t = store.totals(u.id, "total");
			rows.add(List.of(String.valueOf(u.id), u.nickName, u.signature, u.headUrl, t[0], t[1], t[2]));
		}
		rows.sort((a, b) -> Double.compare(Double.parseDouble(b.get(5)), Double.parseDouble(a.get(5))));
		List<String> v = new ArrayList<>();
		for (List<String> row : rows.subList(0, Math.min(100, rows.size()))) {
			v.addAll(row);
		}
		s.send(KdPacket.build(11000004, BOARD_NAMES, v));
	}

	/** 10000112: the packets queued for the user (rows=0 when none), then forgotten. */
	private void offline(Session s, KdPacket r) throws IOException {
		s.send(KdPacket.offlineBundle(store.takeOffline(s.userId)));
	}

	/**
	 * 10000003: stores the fields sent and answers with the updated group plus
	 * datum_upd_datetime: cause_kcal -> 2 columns ("target"); any of gender, birthday, stature,
	 * avoirdupois -> 5 columns ("xiugai"); any of nick_name, signature, head_pic -> 4 columns
	 * ("personData"). A request with none of these gets no reply. A new avoirdupois also goes
	 * into the weight history under today's date.
	 */
	private void profile(Session s, KdPacket r) throws IOException {
		User u = store.user(s.userId);
		if (u == null) {
			return;
		}
		Map<String, String> f = r.fields();
		String stamp = KdStore.now("yyyyMMddHHmmss");
		boolean target = f.containsKey("cause_kcal");
		boolean body = f.containsKey("gender") || f.containsKey("birthday") || f.containsKey("stature")
				|| f.containsKey("avoirdupois");
		boolean person = f.containsKey("nick_name") || f.containsKey("signature") || f.containsKey("head_pic")
				|| f.containsKey("head_url");
		if (!target && !body && !person) {
			return;
		}
		synchronized (store) {
			u.causeKcal = f.getOrDefault("cause_kcal", u.causeKcal);
			u.gender = f.getOrDefault("gender", u.gender);
			u.birthday = f.getOrDefault("birthday", u.birthday);
			u.stature = f.getOrDefault("stature", u.stature);
			u.avoirdupois = f.getOrDefault("avoirdupois", u.avoirdupois);
			u.nickName = f.getOrDefault("nick_name", u.nickName);
			u.signature = f.getOrDefault("signature", u.signature);
			u.headUrl = f.getOrDefault("head_pic", f.getOrDefault("head_url", u.headUrl));
			u.datumUpdDatetime = stamp;
			if (f.containsKey("avoirdupois")) {
				store.addWeight(u.id, stamp.substring(0, 8), u.avoirdupois);
			}
		}
		if (target) {
			s.send(KdPacket.build(10000003, TARGET_NAMES, List.of(u.causeKcal, stamp)));
		} else if (body) {
			s.send(KdPacket.build(10000003, BODY_NAMES, List.of(u.gender, u.birthday, u.stature, u.avoirdupois, stamp)));
		} else {
			s.send(KdPacket.build(10000003, PERSON_NAMES, List.of(u.nickName, u.signature, u.headUrl, stamp)));
		}
		chat.profileChanged(u.id);
	}

	/**
	 * 10000010: date -> the weights recorded after that day, as change_date, avoirdupois rows.
	 * findheightActivity asks in onCreate and listens only from onResume on, so the reply comes late.
	 */
	private void weights(Session s, KdPacket r) {
		sendLater(s, KdPacket.build(10000010, List.of("change_date", "avoirdupois"),
				store.weightsAfter(s.userId, r.get("date"))));
	}

	/**
	 * Sends a reply after 200 ms, as over a network: for the screens that send a request first
	 * and register the receiver of its reply after it.
	 */
	public void sendLater(Session s, byte[] reply) {
		timer.schedule(() -> {
			try {
				s.send(reply);
			} catch (IOException e) {
				// closed meanwhile
			}
		}, 200, TimeUnit.MILLISECONDS);
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}
}
