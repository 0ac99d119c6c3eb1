// Stands in for the treadmill, a device: a user logged in on a treadmill (login_type 3) that takes
// the app's remote control (10001001 with msg_type 5) and answers the way the app's parsers read
// it: the apply is accepted, speed and grade are set on the belt, and while the belt runs the
// treadmill pushes the figures of the run (heart rate, time, distance, kcal) computed from what it
// was set to; stop ends the run, which the treadmill reports as a sport record of its user.
package kdstub;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Treadmill {
	/** PackPramaUtils.canshu_request_data(): the answer to an apply, 8 columns ("shenqing_return"). */
	static final List<String> ANSWER_NAMES = List.of("friend_id", "is_cache", "msg_type", "msg_index", "login_type",
			"user_id", "date", "time");
	/** PackPramaUtils.yaokong_data_return() has 10 names, KDService takes 9 columns as the echo ("yaokong_data"). */
	static final List<String> ECHO_NAMES = List.of("friend_id", "is_cache", "msg_type", "msg_index", "login_type",
			"pace", "grade", "user_id", "date");
	/** PackPramaUtils.yaokong_tuisong(): the pushed figures, 12 columns ("yaokong_tuisong"). */
	static final List<String> FIGURE_NAMES = List.of("friend_id", "is_cache", "msg_type", "msg_index", "login_type",
			"heartbeat", "usetime", "distance", "kcal", "user_id", "date", "time");

	/** The treadmill that a user is logged in on, and the run on it. */
	public static final class Belt {
		public final int userId;
		/** The user whose app controls the belt, 0 when none. */
		int controller;
		/** Tenths of km/h, and percent, as the app set them. */
		int pace, grade;
		long last, start;
		double seconds, metres, kcal;
		ScheduledFuture<?> ticking;

		Belt(int userId) {
			this.userId = userId;
		}
	}

	private final KdServer server;
	private final Map<Integer, Belt> belts = new ConcurrentHashMap<>();
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "kd-treadmill");
		t.setDaemon(true);
		return t;
	});

	Treadmill(KdServer server) {
		this.server = server;
	}

	/** The user steps on a treadmill and logs in there. */
	public Belt logIn(int userId) {
		return belts.computeIfAbsent(userId, Belt::new);
	}

	public boolean isOn(int userId) {
		return belts.containsKey(userId);
	}

	/**
	 * 10001001 with msg_type 5, friend_id the treadmill's user: msg_index 0 apply, 3 pace and
	 * grade, 6 stop. Each is acknowledged with date, time; with nobody on a treadmill under that id
	 * nothing else answers.
	 */
	void remote(KdServer.Session s, KdPacket r) throws IOException {
		s.send(KdPacket.row(10001001, 0, "date", KdStore.now("yyyyMMdd"), "time", KdStore.now("HHmmss")));
		Belt b = belts.get((int) KdStore.num(r.get("friend_id")));
		if (b == null) {
			return;
		}
		synchronized (b) {
			String index = String.valueOf(r.get("msg_index"));
			if (index.equals("0")) {
				// a belt that someone else controls refuses
				boolean free = b.controller == 0 || b.controller == s.userId;
				if (free) {
					b.controller = s.userId;
				}
				send(b, s.userId, ANSWER_NAMES, free ? "1" : "0");
			} else if (b.controller == s.userId && index.equals("3")) {
				step(b);
				b.pace = (int) KdStore.num(r.get("pace"));
				b.grade = (int) KdStore.num(r.get("grade"));
				b.last = System.currentTimeMillis();
				if (b.start == 0 && b.pace > 0) {
					b.start = b.last;
				}
				send(b, b.controller, ECHO_NAMES, "3", String.valueOf(b.pace), String.valueOf(b.grade));
				if (b.ticking == null) {
					b.ticking = clock.scheduleAtFixedRate(() -> tick(b), 0, 1, TimeUnit.SECONDS);
				}
			} else if (b.controller == s.userId && index.equals("6")) {
				stop(b);
			}
		}
	}

	private void tick(Belt b) {
		synchronized (b) {
			if (b.controller == 0) {
				return;
			}
			step(b);
			send(b, b.controller, FIGURE_NAMES, "3", String.valueOf(heartRate(b)),
					String.format("%02d%02d", (int) b.seconds / 60, (int) b.seconds % 60),
					String.valueOf(Math.round(b.metres)), String.format(Locale.ROOT, "%.1f", b.kcal));
		}
	}

	/** Ends the run: the belt halts, the run becomes a sport record and the control is free. */
	private void stop(Belt b) {
		step(b);
		if (b.ticking != null) {
			b.ticking.cancel(false);
		}
		if (b.metres > 0) {
			String date = new java.text.SimpleDateFormat("yyyyMMdd").format(b.start);
			String from = new java.text.SimpleDateFormat("HHmmss").format(b.start);
			KdStore.User u = server.store().user(b.userId);
			server.store().addSportRecord(b.userId, date, from, KdStore.now("HHmmss"),
					String.valueOf(Math.round(b.seconds)), String.valueOf(Math.round(b.metres)),
					String.format(Locale.ROOT, "%.1f", b.kcal), u == null ? "0" : u.causeKcal, "treadmill");
		}
		b.controller = b.pace = b.grade = 0;
		b.last = b.start = 0;
		b.seconds = b.metres = b.kcal = 0;
		b.ticking = null;
	}

	/** Adds what the belt ran since the last step at its pace and grade. */
	private void step(Belt b) {
		long now = System.currentTimeMillis();
		if (b.pace > 0 && b.last > 0) {
			double dt = (now - b.last) / 1000.0;
			b.seconds += dt;
			b.metres += metresPerMinute(b) * dt / 60;
			// 5 kcal per litre of oxygen, for the user's weight (60 kg when not set)
			b.kcal += oxygen(b) * weight(b.userId) / 1000 * 5 * dt / 60;
		}
		b.last = now;
	}

	private double weight(int userId) {
		KdStore.User u = server.store().user(userId);
		try {
			double kg = Double.parseDouble(u.avoirdupois);
			return kg > 0 ? kg : 60;
		} catch (RuntimeException e) {
			return 60;
		}
	}

	private static double metresPerMinute(Belt b) {
		return b.pace / 10.0 * 1000 / 60;
	}

	/** Oxygen uptake in ml/kg/min for running at the belt's speed and grade (3.5 at rest). */
	private static double oxygen(Belt b) {
		double v = metresPerMinute(b);
		return 3.5 + 0.2 * v + 0.9 * v * b.grade / 100;
	}

	/** 70 at rest, 10 beats more per multiple of the resting uptake, at most 200. */
	private static long heartRate(Belt b) {
		return Math.min(200, Math.round(60 + 10 * oxygen(b) / 3.5));
	}

	/**
	 * A 10001002 from the treadmill to the controlling user: friend_id is the receiver, user_id
	 * the treadmill's user; between login_type and user_id go the given values.
	 */
	private void send(Belt b, int to, List<String> names, String index, String... middle) {
		List<String> v = new java.util.ArrayList<>(List.of(String.valueOf(to), "0", "5", index, "3"));
		v.addAll(List.of(middle));
		v.add(String.valueOf(b.userId));
		v.add(KdStore.now("yyyyMMdd"));
		if (names.size() > v.size()) {
			v.add(KdStore.now("HHmmss"));
		}
		server.push(to, KdPacket.build(10001002, names, v));
	}
}
