// Stands in for the club ("coterie") back end's clubs, topics and replies (/api/mobile/coterie/...,
// /api/mobile/topic/...) and the images it serves (uploaded topic pictures, the user avatars
// /head_N). State in memory; every answer is computed from the requests. Accounts are ClubApi's.
package kdstub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import kdstub.HttpStub.Request;
import kdstub.HttpStub.Response;

/** Lists come in pages of PAGE rows; a page past the last one answers with the last one. */
public class CoterieApi {
	public static final int PAGE = 10;
	/** The picture keys that the app offers for a club. */
	static final List<String> IMGS = List.of("coterie_1.png", "coterie_2.png", "coterie_3.png", "coterie_4.png",
			"coterie_5.png", "coterie_6.png");

	public static class Club {
		public final long id;
		public final long createUser;
		public volatile String name, address, descr, img;
		/** Followers, the creator first. */
		public final Set<Long> members = new LinkedHashSet<>();

		Club(long id, long createUser) {
			this.id = id;
			this.createUser = createUser;
			members.add(createUser);
		}
	}

	public static class Topic {
		public final long id, coterieId, createUser;
		public final String cotent, createDate;
		public volatile String images;
		public final Set<Long> likes = new LinkedHashSet<>();
		/** Set by the back end's admins, not through this API: essence (精华) and pinned (置顶). */
		public volatile boolean jing, top;

		Topic(long id, long coterieId, long createUser, String cotent) {
			this.id = id;
			this.coterieId = coterieId;
			this.createUser = createUser;
			this.cotent = cotent;
			this.createDate = now();
		}
	}

	public static class Reply {
		public final long id, topicId, createUser;
		public final String content, createDate;

		Reply(long id, long topicId, long createUser, String content) {
			this.id = id;
			this.topicId = topicId;
			this.createUser = createUser;
			this.content = content;
			this.createDate = now();
		}
	}

	private final ClubApi accounts;
	private final Map<Long, Club> clubs = new LinkedHashMap<>();
	private final Map<Long, Topic> topics = new LinkedHashMap<>();
	private final Map<Long, Reply> replies = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long nextClub = 1, nextTopic = 1, nextReply = 1;

	public CoterieApi(HttpStub http, ClubApi accounts) {
		this.accounts = accounts;
		String c = "/api/mobile/coterie/", t = "/api/mobile/topic/";
		http.route(c + "getMainPageUserFocus/{uid}", r -> ok(page(clubs(x -> x.members.contains(id(r.arg(0)))), r.param("currentPageNum"))));
		http.route(c + "getFocusByPage/{uid}", r -> ok(page(clubs(x -> x.members.contains(id(r.arg(0)))), r.param("currentPageNum"))));
		http.route(c + "selfRecommend/{uid}", r -> ok(page(clubs(x -> !x.members.contains(id(r.arg(0)))), r.param("currentPageNum"))));
		http.route(c + "search", this::search);
		http.route(c + "create", r -> save(r, null));
		http.route(c + "edit", r -> save(r, id(r.param("id"))));
		http.route(c + "focus", r -> focus(r, true));
		http.route(c + "unfocus", r -> focus(r, false));
		http.route(c + "{cid}", this::info);
		http.route(t + "list/{cid}", this::topicList);
		http.route(t + "saveNoImg", this::post);
		http.route(t + "save", this::post);
		http.route(t + "zan/{tid}", this::zan);
		http.route(t + "{tid}", this::topic);
		http.route(t + "reply/list/{tid}", this::replyList);
		http.route(t + "reply/save", this::reply);
		http.route(t + "delete", this::deleteTopic);
		http.route(t + "deleteReply", this::deleteReply);
		http.route(t + "user/page/{uid}", r -> ok(page(topics(x -> x.createUser == id(r.arg(0))), r.param("pageNum"))));
		http.route("/upload/topic/{file}", this::file);
		for (int n = 1; n <= 55; n++) {
			byte[] png = png(Color.getHSBColor(n / 55f, 0.6f, 0.9f));
			http.route("/head_" + n, r -> Response.bytes("image/png", png));
		}
	}

	/** A club as another user creates it; the creator follows it. */
	public synchronized Club createClub(long userId, String name, String address, String descr, String img) {
		Club k = new Club(nextClub++, userId);
		k.name = name;
		k.address = address;
		k.descr = descr;
		k.img = img;
		clubs.put(k.id, k);
		return k;
	}

	/** A topic as its poster posts it. */
	public synchronized Topic post(long userId, long clubId, String text) {
		Topic p = new Topic(nextTopic++, clubId, userId, text);
		topics.put(p.id, p);
		return p;
	}

	/** A reply as its writer writes it. */
	public synchronized Reply reply(long userId, long topicId, String text) {
		Reply y = new Reply(nextReply++, topicId, userId, text);
		replies.put(y.id, y);
		return y;
	}

	public synchronized Club club(long id) {
		return clubs.get(id);
	}

	public synchronized Topic topic(long id) {
		return topics.get(id);
	}

	public synchronized List<Reply> replies(long topicId) {
		List<Reply> out = new ArrayList<>();
		for (Reply y : replies.values()) {
			if (y.topicId == topicId) {
				out.add(y);
			}
		}
		return out;
	}

	/** Newest first. */
	private synchronized List<Object> clubs(Predicate<Club> which) {
		List<Object> rows = new ArrayList<>();
		for (Club k : clubs.values()) {
			if (which.test(k)) {
				rows.add(0, row(k));
			}
		}
		return rows;
	}

	/** Pinned first, then newest first. */
	private synchronized List<Object> topics(Predicate<Topic> which) {
		List<Object> rows = new ArrayList<>(), pinned = new ArrayList<>();
		for (Topic p : topics.values()) {
			if (which.test(p)) {
				(p.top ? pinned : rows).add(0, row(p));
			}
		}
		pinned.addAll(rows);
		return pinned;
	}

	private static Map<String, Object> page(List<Object> all, String pageNum) {
		int total = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		int p = Math.max(1, Math.min(total, pageNum == null ? 1 : Integer.parseInt(pageNum)));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("currentPageNum", p);
		data.put("totalHasPage", total);
		data.put("rows", all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE)));
		return data;
	}

	/** POST name: the clubs whose name holds it, letter case aside. */
	private Response search(Request r) {
		String q = r.param("name") == null ? "" : r.param("name").trim().toLowerCase();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("rows", clubs(k -> !q.isEmpty() && k.name.toLowerCase().contains(q)));
		return ok(data);
	}

	/** POST name, address, descr, createUser, img (and id for an edit, by the creator only). */
	private synchronized Response save(Request r, Long editId) {
		String name = r.param("name"), address = r.param("address"), descr = r.param("descr"), img = r.param("img");
		long user = id(r.param("createUser"));
		if (blank(name) || blank(address) || blank(descr) || !IMGS.contains(img) || accounts.user(user) == null) {
			return fail("信息不完整");
		}
		Club k = editId == null ? createClub(user, name, address, descr, img) : clubs.get(editId);
		if (k == null || k.createUser != user) {
			return fail("只有圈主能修改圈子");
		}
		k.name = name;
		k.address = address;
		k.descr = descr;
		k.img = img;
		return ok(Map.of("id", k.id));
	}

	/** POST userId, coterieId. */
	private synchronized Response focus(Request r, boolean on) {
		Club k = clubs.get(id(r.param("coterieId")));
		long user = id(r.param("userId"));
		if (k == null || accounts.user(user) == null) {
			return fail("圈子不存在");
		}
		if (on) {
			k.members.add(user);
		} else {
			k.members.remove(user);
		}
		return ok(Map.of("id", k.id));
	}

	/** POST userId -> the club with its members and whether userId follows it. */
	private synchronized Response info(Request r) {
		Club k = clubs.get(id(r.arg(0)));
		if (k == null) {
			return fail("圈子不存在");
		}
		Map<String, Object> data = row(k);
		data.put("membersNum", k.members.size());
		data.put("curUserIsFocus", k.members.contains(id(r.param("userId"))));
		data.put("createUserObj", user(k.createUser));
		List<Object> members = new ArrayList<>();
		for (long m : k.members) {
			members.add(user(m));
		}
		data.put("members", members);
		return ok(data);
	}

	/** POST pageNum, and isJing=1 for the essence topics only. */
	private Response topicList(Request r) {
		long club = id(r.arg(0));
		boolean jing = "1".equals(r.param("isJing"));
		return ok(page(topics(p -> p.coterieId == club && (!jing || p.jing)), r.param("pageNum")));
	}

	/** POST coterieId, createUser, cotent, form-encoded or as multipart with the picture in "file". */
	private synchronized Response post(Request r) throws IOException {
		Map<String, String> f = new HashMap<>(r.params);
		Map<String, byte[]> parts = new HashMap<>();
		if (r.contentType != null && r.contentType.startsWith("multipart/form-data")) {
			parts = multipart(r.contentType, r.body, f);
		}
		String text = f.get("cotent");
		long user = id(f.get("createUser"));
		if (blank(text) || !clubs.containsKey(id(f.get("coterieId"))) || accounts.user(user) == null) {
			return fail("内容不能为空");
		}
		Topic p = post(user, id(f.get("coterieId")), text);
		if (parts.containsKey("file")) {
			String name = f.getOrDefault("file", "");
			p.images = "/upload/topic/" + p.id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
			files.put(p.images, parts.get("file"));
		}
		return ok(Map.of("id", p.id));
	}

	/** POST userId: likes the topic, or takes the like back. */
	private synchronized Response zan(Request r) {
		Topic p = topics.get(id(r.arg(0)));
		long user = id(r.param("userId"));
		if (p == null || accounts.user(user) == null) {
			return fail("帖子不存在");
		}
		if (!p.likes.remove(user)) {
			p.likes.add(user);
		}
		return ok(Map.of("focusNum", p.likes.size()));
	}

	private synchronized Response topic(Request r) {
		Topic p = topics.get(id(r.arg(0)));
		return p == null ? fail("帖子不存在") : ok(row(p));
	}

	/** POST pageNum: the replies, oldest first. */
	private synchronized Response replyList(Request r) {
		List<Object> rows = new ArrayList<>();
		for (Reply y : replies(id(r.arg(0)))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", y.id);
			m.put("topicId", y.topicId);
			m.put("content", y.content);
			m.put("createDate", y.createDate);
			m.put("createUserObj", user(y.createUser));
			rows.add(m);
		}
		return ok(page(rows, r.param("pageNum")));
	}

	/** POST createUser, coterieId, topicId, content. */
	private synchronized Response reply(Request r) {
		Topic p = topics.get(id(r.param("topicId")));
		long user = id(r.param("createUser"));
		if (p == null || blank(r.param("content")) || accounts.user(user) == null) {
			return fail("回复失败");
		}
		return ok(Map.of("id", reply(user, p.id, r.param("content")).id));
	}

	/** POST userId, id: only the poster deletes a topic, and its replies go with it. */
	private synchronized Response deleteTopic(Request r) {
		Topic p = topics.get(id(r.param("id")));
		if (p == null || p.createUser != id(r.param("userId"))) {
			return fail("只能删除自己的帖子");
		}
		topics.remove(p.id);
		replies.values().removeIf(y -> y.topicId == p.id);
		return ok(Map.of("id", p.id));
	}

	/** POST userId, id: only the replier deletes a reply. */
	private synchronized Response deleteReply(Request r) {
		Reply y = replies.get(id(r.param("id")));
		if (y == null || y.createUser != id(r.param("userId"))) {
			return fail("只能删除自己的回复");
		}
		replies.remove(y.id);
		return ok(Map.of("id", y.id));
	}

	private synchronized Response file(Request r) {
		byte[] b = files.get(r.path);
		return b == null ? Response.notFound() : Response.bytes(r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
	}

	private synchronized Map<String, Object> row(Club k) {
		int n = 0;
		for (Topic p : topics.values()) {
			n += p.coterieId == k.id ? 1 : 0;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", k.id);
		m.put("createUser", k.createUser);
		m.put("img", k.img);
		m.put("name", k.name);
		m.put("address", k.address);
		if (k.descr != null) {
			m.put("descr", k.descr);
		}
		m.put("contextNum", n);
		return m;
	}

	private synchronized Map<String, Object> row(Topic p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", p.id);
		m.put("coterieId", p.coterieId);
		if (p.cotent != null) { // a picture-only post
			m.put("cotent", p.cotent);
		}
		if (p.images != null) {
			m.put("images", p.images);
		}
		m.put("createDate", p.createDate);
		m.put("replyNum", replies(p.id).size());
		m.put("focusNum", p.likes.size());
		m.put("isZhiding", p.top ? 1 : 0);
		if (accounts.user(p.createUser) != null) { // a poster whose account is gone is left out
			m.put("createUserObj", user(p.createUser));
		}
		return m;
	}

	private Map<String, Object> user(long id) {
		ClubApi.ClubUser u = accounts.user(id);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("username", u == null ? String.valueOf(id) : u.username);
		m.put("realname", u == null ? "" : u.realname);
		if (u == null || u.userImg != null) { // an account without a picture has none
			m.put("userImg", u == null ? "" : u.userImg);
		}
		return m;
	}

	/** The parts of a multipart/form-data body: text fields go into fields, and every part's bytes are returned by name. */
	private static Map<String, byte[]> multipart(String contentType, byte[] body, Map<String, String> fields) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int file = part.indexOf("filename=\"");
			if (file >= 0 && file < head) {
				fields.put(key, part.substring(file + 10, part.indexOf('"', file + 10)));
			} else {
				fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static byte[] png(Color c) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static long id(String s) {
		try {
			return s == null ? -1 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Response ok(Object data) {
		return ClubApi.ok(data);
	}

	private static Response fail(String msg) {
		return ClubApi.fail(msg);
	}
}
