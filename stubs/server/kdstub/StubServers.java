// Stands in for all of the app's own servers at once: starts the access server (UDP 8711), the
// KD server (TCP, the port the access server hands out) and the HTTP server (8980) in-process on
// loopback, for the start and for the tests.
package kdstub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;

/** StubServers.start() is idempotent; all threads are daemons. */
public final class StubServers {
	private static KdStore store;
	private static KdServer kd;
	private static AccessServer access;
	private static HttpStub http;
	private static ClubApi club;

	private StubServers() {
	}

	/** Starts the three servers once; returns the KD server's TCP port. */
	public static synchronized int start() {
		if (kd == null) {
			try {
				KdStore st = new KdStore();
				KdServer k = new KdServer(st);
				int port = k.start();
				AccessServer a = new AccessServer(st, port);
				a.start();
				HttpStub h = new HttpStub();
				ClubApi c = new ClubApi(h);
				new UpdateFiles(h);
				// the KD web site's home page, which the friend detail opens in webActivity
				h.route("/", r -> HttpStub.Response.bytes("text/html; charset=UTF-8",
						"<html><head><title>KD</title></head><body><h1>KD</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
				h.start();
				store = st;
				kd = k;
				access = a;
				http = h;
				club = c;
			} catch (BindException e) {
				throw new IllegalStateException("UDP " + AccessServer.PORT + " or TCP " + HttpStub.PORT
						+ " is taken: the stubs run already in another process or in another class loader of this JVM"
						+ " (a second Robolectric sandbox loads its own copy of kdstub unless the runner does not acquire it)", e);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return kd.port();
	}

	public static synchronized int kdPort() {
		return start();
	}

	/** Accounts, friends, sport records, offline queues. */
	public static synchronized KdStore store() {
		start();
		return store;
	}

	public static synchronized KdServer kd() {
		start();
		return kd;
	}

	public static synchronized AccessServer access() {
		start();
		return access;
	}

	public static synchronized HttpStub http() {
		start();
		return http;
	}

	public static synchronized ClubApi club() {
		start();
		return club;
	}

	/** Runs the servers until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		System.out.println("KD stub servers: access udp 127.0.0.1:" + AccessServer.PORT + ", kd tcp 127.0.0.1:" + start()
				+ ", http 127.0.0.1:" + HttpStub.PORT);
		Thread.currentThread().join();
	}
}
