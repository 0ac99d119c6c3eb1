// Stands in for the database of the app's own KD back end: accounts and profiles, friendships,
// sport records, weight history and the offline packets queued for each user. In memory only.
package kdstub;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KdStore {

	/** One account with the profile fields the client reads back at login. */
	public static class User {
		public final int id;
		public final String account;
		/** 32 lower-case hex digits: the client sends MD5 of the plain password. */
		public volatile String passMD5;
		public volatile String nickName;
		public volatile String headUrl; // "SYSTEM_HEAD_PICTURE:head_N" or ""
		public volatile String gender = "1";
		public volatile String birthday = "0"; // yyyyMMdd, "0" = not set
		public volatile String stature = "0";
		public volatile String avoirdupois = "0";
		public volatile String signature = "";
		public volatile String phone = "";
		public volatile String email = "";
		public volatile String causeKcal = "0"; // daily target
		public volatile String address = "";
		public volatile String number1 = "0", number2 = "0", number3 = "0";
		public volatile String datumUpdDatetime = "0";
		public volatile String lastLoginDate = "0", lastLoginTime = "0";

		User(int id, String account, String passMD5, String nickName, String headUrl) {
			this.id = id;
			this.account = account;
			this.passMD5 = passMD5;
			this.nickName = nickName;
			this.headUrl = headUrl;
		}

		@Override
		public String toString() {
			return id + "/" + account + "/" + nickName;
		}
	}

	/** One treadmill session, with the values as the client stores them (all text). */
	public static class SportRecord {
		public final String sportDate; // yyyyMMdd
		public final String startTime, stopTime; // HHmmss
		public final String useTime; // seconds
		public final String distance; // metres, whole number
		public final String burnsKcal, causeKcal, deviceId;

		public SportRecord(String sportDate, String startTime, String stopTime, String useTime, String distance,
				String burnsKcal, String causeKcal, String deviceId) {
			this.sportDate = sportDate;
			this.startTime = startTime;
			this.stopTime = stopTime;
			this.useTime = useTime;
			this.distance = distance;
			this.burnsKcal = burnsKcal;
			this.causeKcal = causeKcal;
			this.deviceId = deviceId;
		}

		/** The 8 values in the order the client's sportData receivers and sportData_dao read them. */
		public List<String> values() {
			return List.of(sportDate, startTime, stopTime, useTime, distance, burnsKcal, causeKcal, deviceId);
		}

		long key() {
			return num(sportDate) * 1000000L + num(startTime);
		}
	}

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Map<Integer, String>> friends = new LinkedHashMap<>(); // user -> friend -> note name
	private final Map<Integer, List<SportRecord>> records = new LinkedHashMap<>();
	private final Map<Integer, List<byte[]>> offline = new LinkedHashMap<>();
	private final Map<Integer, Map<String, String>> weights = new LinkedHashMap<>(); // user -> yyyyMMdd -> kg
	private int nextId = 10001;

	/** Creates an account; password is the plain one (stored as MD5, as the client sends it). */
	public synchronized User addUser(String account, String nickName, String password, String headUrl) {
		return register(account, nickName, md5(password), headUrl);
	}

	/** Creates an account from the fields of a register request (password already MD5); null if the account is taken. */
	public synchronized User register(String account, String nickName, String passMD5, String headUrl) {
		if (account == null || account.isEmpty() || userByAccount(account) != null) {
			return null;
		}
		User u = new User(nextId++, account, passMD5 == null ? "" : passMD5, nickName == null ? "" : nickName,
				headUrl == null ? "" : headUrl);
		users.put(u.id, u);
		return u;
	}

	public synchronized User user(int id) {
		return users.get(id);
	}

	/** By numeric id text or by account name; null when there is no such user. */
	public synchronized User find(String idOrAccount) {
		if (idOrAccount == null || idOrAccount.isEmpty()) {
			return null;
		}
		if (idOrAccount.matches("[0-9]{1,9}")) {
			return users.get(Integer.parseInt(idOrAccount));
		}
		return userByAccount(idOrAccount);
	}

	public synchronized User userByAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<>(users.values());
	}

	/** Makes a and b friends of each other. */
	public synchronized void addFriends(int a, int b) {
		friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).putIfAbsent(b, "");
		friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).putIfAbsent(a, "");
	}

	public synchronized void removeFriends(int a, int b) {
		friends.getOrDefault(a, new LinkedHashMap<>()).remove(b);
		friends.getOrDefault(b, new LinkedHashMap<>()).remove(a);
	}

	/** The note name that owner keeps for friend ("" by default). */
	public synchronized void setNoteName(int owner, int friend, String note) {
		Map<Integer, String> m = friends.get(owner);
		if (m != null && m.containsKey(friend)) {
			m.put(friend, note);
		}
	}

	/** owner's friends in the order they were added, friend id -> note name. */
	public synchronized Map<Integer, String> friendsOf(int owner) {
		return new LinkedHashMap<>(friends.getOrDefault(owner, new LinkedHashMap<>()));
	}

	/** Adds a sport record for a user (the treadmill reports these); kept sorted by date and start time. */
	public synchronized SportRecord addSportRecord(int userId, String sportDate, String startTime, String stopTime,
			String useTime, String distance, String burnsKcal, String causeKcal, String deviceId) {
		SportRecord r = new SportRecord(sportDate, startTime, stopTime, useTime, distance, burnsKcal, causeKcal, deviceId);
		List<SportRecord> l = records.computeIfAbsent(userId, k -> new ArrayList<>());
		int i = l.size();
		while (i > 0 && l.get(i - 1).key() > r.key()) {
			i--;
		}
		l.add(i, r);
		return r;
	}

	public synchronized List<SportRecord> sportRecords(int userId) {
		return new ArrayList<>(records.getOrDefault(userId, List.of()));
	}

	/** The records after (sportDate, startTime), oldest first, at most max of them. */
	public synchronized List<SportRecord> sportRecordsAfter(int userId, String sportDate, String startTime, int max) {
		long after = num(sportDate) * 1000000L + num(startTime);
		List<SportRecord> out = new ArrayList<>();
		for (SportRecord r : records.getOrDefault(userId, List.of())) {
			if (r.key() > after && out.size() < max) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * Sums over the user's records: [use_time, distance, burns_kcal] for "day" (today), "week"
	 * (this calendar week), "month" (this month) or "total".
	 */
	public synchronized String[] totals(int userId, String period) {
		Calendar now = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyyMMdd").format(now.getTime());
		BigDecimal t = BigDecimal.ZERO, d = BigDecimal.ZERO, k = BigDecimal.ZERO;
		for (SportRecord r : records.getOrDefault(userId, List.of())) {
			boolean in;
			switch (period) {
			case "day":
				in = r.sportDate.equals(today);
				break;
			case "week":
				in = sameWeek(r.sportDate, now);
				break;
			case "month":
				in = r.sportDate.length() >= 6 && r.sportDate.startsWith(today.substring(0, 6));
				break;
			default:
				in = true;
			}
			if (in) {
				t = t.add(dec(r.useTime));
				d = d.add(dec(r.distance));
				k = k.add(dec(r.burnsKcal));
			}
		}
		return new String[] { text(t), text(d), text(k) };
	}

	/** Records the user's weight on a day (a later one that day replaces it). */
	public synchronized void addWeight(int userId, String date, String kg) {
		weights.computeIfAbsent(userId, k -> new java.util.TreeMap<>()).put(date, kg);
	}

	/** [change_date, avoirdupois] pairs after the given day, oldest first. */
	public synchronized List<String> weightsAfter(int userId, String date) {
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, String> e : weights.getOrDefault(userId, Map.of()).entrySet()) {
			if (num(e.getKey()) > num(date)) {
				out.add(e.getKey());
				out.add(e.getValue());
			}
		}
		return out;
	}

	/** Queues a whole KD packet (see KdPacket.build) for the user's next offline request 10000112. */
	public synchronized void queueOffline(int userId, byte[] packet) {
		offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(packet);
	}

	public synchronized List<byte[]> offlineQueue(int userId) {
		return new ArrayList<>(offline.getOrDefault(userId, List.of()));
	}

	/** Hands out and forgets the user's queued packets. */
	public synchronized List<byte[]> takeOffline(int userId) {
		List<byte[]> l = offline.remove(userId);
		return l == null ? new ArrayList<>() : l;
	}

	public static String md5(String plain) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static boolean sameWeek(String yyyyMMdd, Calendar now) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd));
			return c.getWeekYear() == now.getWeekYear() && c.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR);
		} catch (Exception e) {
			return false;
		}
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static BigDecimal dec(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	private static String text(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}
}
