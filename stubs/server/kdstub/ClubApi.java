// Stands in for the club ("coterie") back end's HTTP API (/api/mobile/...): its accounts here,
// its clubs, topics and replies in CoterieApi. State in memory; each endpoint is one handler on HttpStub.
package kdstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kdstub.HttpStub.Request;
import kdstub.HttpStub.Response;

/** Replies are {"code":"SUCCESS","data":...} or {"code":"FAIL","msg":...}. */
public class ClubApi {

	/** A club account (the app logs in with the KD nickname and the plain KD password). */
	public static class ClubUser {
		public final long id;
		public final String username;
		public volatile String password;
		public volatile String userImg; // drawable name, e.g. "head_3"
		public volatile String realname;

		ClubUser(long id, String username, String password, String userImg, String realname) {
			this.id = id;
			this.username = username;
			this.password = password;
			this.userImg = userImg;
			this.realname = realname;
		}
	}

	private final Map<String, ClubUser> users = new LinkedHashMap<>();
	private long nextUserId = 1;
	/** The clubs, topics and replies. */
	public final CoterieApi coteries;

	public ClubApi(HttpStub http) {
		http.route("/api/mobile/user/login", this::login);
		http.route("/api/mobile/user/register", this::register);
		coteries = new CoterieApi(http, this);
	}

	public synchronized ClubUser user(String username) {
		return users.get(username);
	}

	public synchronized ClubUser user(long id) {
		for (ClubUser u : users.values()) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<ClubUser> users() {
		return new ArrayList<>(users.values());
	}

	/**
	 * Creates the account, or sets the password, image and real name of an existing one: the app
	 * logs in again after every register reply, so the next login has to succeed.
	 */
	public synchronized ClubUser addUser(String username, String password, String userImg, String realname) {
		ClubUser u = users.get(username);
		if (u == null) {
			u = new ClubUser(nextUserId++, username, password, userImg, realname);
			users.put(username, u);
		} else {
			u.password = password;
			u.userImg = userImg;
			u.realname = realname;
		}
		return u;
	}

	/** POST username, password -> data {id}. */
	private Response login(Request r) {
		ClubUser u;
		synchronized (this) {
			u = users.get(r.param("username"));
		}
		if (u == null || r.param("password") == null || !r.param("password").equals(u.password)) {
			return fail("用户名或密码错误");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", u.id);
		data.put("username", u.username);
		data.put("realname", u.realname);
		data.put("userImg", u.userImg);
		return ok(data);
	}

	/** POST username, userImg, password, realname -> data {id}. */
	private Response register(Request r) {
		String name = r.param("username");
		if (name == null || name.isEmpty() || r.param("password") == null) {
			return fail("用户名和密码不能为空");
		}
		ClubUser u = addUser(name, r.param("password"), r.param("userImg") == null ? "" : r.param("userImg"),
				r.param("realname") == null ? name : r.param("realname"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", u.id);
		return ok(data);
	}

	public static Response ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", "SUCCESS");
		m.put("data", data);
		return Response.json(m);
	}

	public static Response fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", "FAIL");
		m.put("msg", msg);
		return Response.json(m);
	}
}
