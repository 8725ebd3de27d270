/*
 * The back-end stand-in: a small working replacement for the app's REST back end (the paths under
 * AllUrlUtil.DOMAIN that the screens call), for runs and tests on this machine. It listens on
 * 127.0.0.1 only, keeps its state in memory and computes every reply from that state.
 *
 * Start:  java -cp <compiled stubs>:<android-all jar, for org.json> server.BackEnd PORT [DATA_FILE]
 * The catalogue (catalogue.json and images/) is read from the folder named by the system property
 * server.catalogue, by default stubs/server under the working directory.
 * The JDK's HttpServer refuses a request target that starts with "//", which the app's logo and
 * avatar addresses (DOMAIN + "//" + path) have: a relay on PORT collapses the leading slashes of
 * each request line and hands it on, with "Connection: close", to the HttpServer on a loopback port
 * of its own.
 *
 * It ships no account and grants nothing: a new account's licence ends yesterday (regist answers
 * days 0), an expired account's login gets the expired reply (state 203, error:true), is_pay stays
 * "0" unless a data file says otherwise, and the share bonus (shop/add_date) is refused.
 *
 * DATA_FILE (optional) is one JSON object; each list may be left out. Ids are numbers unless shown
 * as strings; a date is yyyy-MM-dd, or "+N" / "-N" for N days from the day the stand-in starts.
 * {
 *   "accounts": [{"user": "13800000001",   11-digit phone, the login name
 *                 "passwd": "123456",
 *                 "role": "2",            "0" staff of no store, "1" staff of a store, "2" enterprise
 *                                         manager, "3" personal edition (regist's "state" values)
 *                 "group_id": "1",        its store, "" for none
 *                 "alias": "", "job": "", "motto": "", "avatar": "",   avatar: a served path,
 *                                         e.g. "catalogue/face.png"
 *                 "end_date": "+30", "is_pay": "0",   the licence of an account with no store
 *                 "token": "t1",          optional: a login token that works from the start
 *                 "bought": {"4": 1},     optional: pay plan id -> count (activity/info buy_count)
 *                 "banners": 1,           optional: how many of the catalogue's banners it is shown
 *                 "id": 1}],
 *   "groups":    [{"id": "1", "owner": "13800000001", "name": "", "slogan": "", "address": "",
 *                  "website": "", "log_img": "", "capacity": "3", "price": 30,
 *                  "end_date": "+30", "is_pay": "1",    the store's licence, for all its members
 *                  "params": {"C_remind": "1", "C_cusCount": "1", "C_order": "2",
 *                             "C_adminOrder": "2", "is_dial": "1", "C_isShow": "1",
 *                             "C_adminIsshow": "1"}}],
 *   "reminders": [{"id": 1, "user_id": "13800000001", "create_time": "-3", "client_name": "",
 *                  "client_phone": "", "client_item": 1, "client_item_name": "", "client_next": "+2",
 *                  "client_advance": 2, "client_next_item": 2, "client_next_name": "", "price": "0",
 *                  "client_image_items": "", "client_audio": ""}],
 *   "orders":    [{"id": 1, "group_id": "1", "user": "13800000002", "cus_name": "", "cus_phone": "",
 *                  "type": "1", "type_name": "", "status": "0", "day": "+1", "time": "10:00",
 *                  "is_member": "0", "sex": "0", "address": "", "is_remind": "0"}],
 *   "prices":    [{"id": 1, "group_id": "1", "category_id": "1", "title": "", "summary": "",
 *                  "price": 30, "thumb": ""}],
 *   "comments":  [{"user": "13800000002", "satisfaction": 0, "date": "-1"}],   0, 1 or 2
 *   "boards":    [{"id": 1, "group_id": "1", "kind": "culture", "image": "", "summary": ""}],
 *                                         kind: culture, system or notice
 *   "favourites": {"13800000001": [1, 2]} hairstyle ids
 *   "uploads":   {"files/1.mp3": "<base64>"}   files served as if uploaded (e.g. a client_audio)
 * }
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackEnd {
	interface Route {
		JSONObject run(Request r) throws Exception;
	}

	/** Ends a route early with this reply. */
	static class Refusal extends Exception {
		final JSONObject body;

		Refusal(JSONObject body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	static final int PAGE = 10;
	static final int HAIR_PAGE = 4;
	static final String[] KINDS = { "culture", "system", "notice" };
	static final String[] PARAMS = { "C_remind", "C_cusCount", "C_order", "C_adminOrder", "is_dial", "C_isShow",
			"C_adminIsshow" };
	static final String[] PARAM_DEFAULTS = { "1", "1", "2", "2", "1", "1", "1" };
	static final String[] DATES = { "end_date", "create_time", "client_next", "day", "date" };
	static final String[] REMINDER_TEXT = { "title", "summary", "price", "client_name", "client_phone",
			"client_item_name", "client_next", "client_next_name", "create_time" };
	static final String[] REMINDER_INT = { "client_item", "client_advance", "client_next_item" };

	private final int port;
	private final File catalogueDir;
	private final JSONObject catalogue;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final List<JSONObject> accounts = new ArrayList<JSONObject>();
	private final List<JSONObject> groups = new ArrayList<JSONObject>();
	private final List<JSONObject> reminders = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> prices = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> boards = new ArrayList<JSONObject>();
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private final Map<String, Set<Integer>> favourites = new HashMap<String, Set<Integer>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int lastId;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		// Bound first, so a caller started right after finds the port; requests wait in the backlog.
		ServerSocket relay = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		File dir = new File(System.getProperty("server.catalogue", "stubs/server"));
		final BackEnd backEnd = new BackEnd(port, dir, args.length > 1 ? new File(args[1]) : null);
		ExecutorService pool = Executors.newCachedThreadPool();
		http.createContext("/", ex -> backEnd.handle(ex));
		http.setExecutor(pool);
		http.start();
		System.out.println("back-end stand-in on http://127.0.0.1:" + port);
		int inner = http.getAddress().getPort();
		while (true) {
			Socket client = relay.accept();
			pool.execute(() -> relay(client, inner, pool));
		}
	}

	/** Hands one connection on to the HttpServer, its request line's leading slashes collapsed. */
	private static void relay(Socket client, int inner, ExecutorService pool) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), inner)) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			String h = head.toString().replaceFirst("^(\\S+ )/+", "$1/").replaceAll("(?i)\r\nConnection:[^\r]*", "");
			s.getOutputStream().write((h.substring(0, h.length() - 2) + "Connection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> {
				try {
					in.transferTo(s.getOutputStream());
				} catch (IOException e) {
					// the reply is in and the connection closed
				}
			});
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// either side went away: the connection ends
		}
	}

	BackEnd(int port, File catalogueDir, File data) throws Exception {
		this.port = port;
		this.catalogueDir = catalogueDir;
		catalogue = read(new File(catalogueDir, "catalogue.json"));
		if (data != null) {
			load(read(data));
		}
		on("account/get_version_android", this::version);
		on("account/login", this::login);
		on("account/valid", this::valid);
		on("account/pwd_valid", this::pwdValid);
		on("account/regist", this::regist);
		on("account/sumReg", r -> ok().put("total", accounts.size()));
		on("account/rest_pwd", this::restPwd);
		on("account/get_uid", this::uid);
		on("account/add_comments", this::addComment);
		on("account/items", this::monthSatisfaction);
		on("account/all_satisfy", this::satisfactionTrend);
		on("account/satisfy", this::satisfactionTotals);
		on("book/count", this::bookCount);
		on("book/add_android", this::addReminder);
		on("book/edit_android", this::editReminder);
		on("book/delete", this::deleteReminder);
		on("book/list", this::listReminders);
		on("book/search", this::searchReminders);
		on("order/info", r -> ok().put("items", orderItems(visibleOrders(me(r), true), null)));
		on("order/search", r -> ok().put("items", orderItems(visibleOrders(me(r), false), r.get("keys", ""))));
		on("order/check", r -> markOrder(r, "status"));
		on("order/remind", r -> markOrder(r, "is_remind"));
		on("family/info", this::familyInfo);
		on("family/search", this::familySearch);
		on("family/add", this::familyAdd);
		on("family/delete", this::familyDelete);
		on("family/edit", this::familyEdit);
		on("family/list", this::ranking);
		on("price/list", this::listPrices);
		on("price/add", this::addPrice);
		on("price/edit", this::editPrice);
		on("price/delete", this::deletePrice);
		on("shop/detail", this::shopDetail);
		on("shop/edit", this::shopEdit);
		on("shop/info", this::boardList);
		on("shop/add1", this::boardAdd);
		on("shop/delete", this::boardDelete);
		on("shop/cancle_shop", this::cancelShop);
		on("shop/change_manger", this::changeManager);
		on("shop/param_set", this::paramSet);
		on("shop/param_info", this::paramInfo);
		on("shop/logout", this::leaveShop);
		on("shop/fredom_chg", this::upgrade);
		// The share bonus: trial days are never granted here.
		on("shop/add_date", r -> ok().put("success", false));
		on("self/search", this::selfInfo);
		on("self/edit", this::selfEdit);
		on("self/chgpwd", this::changePassword);
		on("course/banner_info", r -> courses(r, "banners"));
		on("course/info", r -> courses(r, "courses"));
		on("dynamic/info", r -> courses(r, "news"));
		on("color/group", this::colorGroups);
		on("color/list_constant", r -> colorItems(r, "groups", r.get("gid")));
		on("color/skin/list_constant", r -> colorItems(r, "skins", r.get("sid")));
		on("hairstyle/info", this::hairstylePage);
		on("hairstyle/list", this::hairstyleFilter);
		on("hairstyle/detail", this::hairstyleDetail);
		on("hairstyle/collect", r -> collect(r, true));
		on("hairstyle/uncollect", r -> collect(r, false));
		on("hairstyle/love_info", this::loved);
		on("activity/info", this::payPlans);
		on("question/add_question", this::addQuestion);
	}

	private void on(String path, Route route) {
		routes.put(path, route);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Request r = new Request(ex, port);
			if (r.path.startsWith("rest/")) {
				Route route = routes.get(r.path.substring(5));
				JSONObject body;
				if (route == null) {
					body = new JSONObject().put("state", 404).put("error", true);
				} else {
					synchronized (this) {
						try {
							body = route.run(r);
						} catch (Refusal refusal) {
							body = refusal.body;
						}
					}
				}
				Request.send(ex, route == null ? 404 : 200, "application/json; charset=utf-8",
						ascii(body.toString()).getBytes(StandardCharsets.US_ASCII));
			} else {
				serveFile(ex, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Request.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Non-ASCII goes out as \\uXXXX, so the reply reads the same in any charset. */
	static String ascii(String json) {
		StringBuilder b = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString();
	}

	private void serveFile(HttpExchange ex, Request r) throws Exception {
		byte[] data = null;
		String name = r.path;
		if (name.startsWith("files/")) {
			synchronized (this) {
				data = uploads.get(name);
			}
		} else if (name.startsWith("catalogue/") && !name.contains("..")) {
			File f = new File(new File(catalogueDir, "images"), name.substring(10));
			data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} else if (name.startsWith("page/")) {
			String[] part = name.split("/");
			JSONObject item = part.length == 3 ? byId(catalogue.optJSONArray(part[1]), toInt(part[2])) : null;
			if (item != null) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + item.optString("title")
						+ "</title></head><body><h1>" + item.optString("title") + "</h1><p>" + item.optString("content")
						+ "</p></body></html>";
				Request.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		if (data == null) {
			Request.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		String type = ext.equals("png") ? "image/png"
				: ext.equals("jpg") ? "image/jpeg" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
		Request.send(ex, 200, type, data);
	}

	// ------------------------------------------------------------------------------ state helpers

	private static JSONObject read(File f) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	private void load(JSONObject d) throws Exception {
		String[] names = { "accounts", "groups", "reminders", "orders", "prices", "comments", "boards" };
		List<List<JSONObject>> lists = List.of(accounts, groups, reminders, orders, prices, comments, boards);
		for (int n = 0; n < names.length; n++) {
			JSONArray a = d.optJSONArray(names[n]);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				for (String key : DATES) {
					if (o.has(key)) {
						o.put(key, dateValue(o.getString(key)));
					}
				}
				lastId = Math.max(lastId, toInt(o.optString("id")));
				lists.get(n).add(o);
			}
		}
		JSONObject files = d.optJSONObject("uploads");
		for (java.util.Iterator<String> k = files == null ? null : files.keys(); k != null && k.hasNext();) {
			String path = k.next();
			uploads.put(path, java.util.Base64.getDecoder().decode(files.getString(path)));
			lastId = Math.max(lastId, toInt(path.replaceAll("^\\D*(\\d*).*$", "$1")));
		}
		for (List<JSONObject> list : lists) {
			for (JSONObject o : list) {
				if (!o.has("id") && list != comments) {
					o.put("id", nextId());
				}
			}
		}
		for (JSONObject g : groups) {
			g.put("id", g.getString("id"));
		}
		for (JSONObject a : accounts) {
			if (a.has("token")) {
				tokens.put(a.getString("token"), a.getString("user"));
			}
		}
		JSONObject f = d.optJSONObject("favourites");
		for (String user : f == null ? new HashSet<String>() : keys(f)) {
			JSONArray ids = f.getJSONArray(user);
			for (int i = 0; i < ids.length(); i++) {
				loves(user).add(ids.getInt(i));
			}
		}
	}

	private static Set<String> keys(JSONObject o) {
		Set<String> s = new LinkedHashSet<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			s.add(it.next());
		}
		return s;
	}

	private int nextId() {
		return ++lastId;
	}

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** "+N" / "-N" is N days from today; anything else stays as written. */
	static String dateValue(String s) {
		return s.matches("[+-]\\d+") ? LocalDate.now().plusDays(Integer.parseInt(s.replace("+", ""))).toString() : s;
	}

	/** Reads the date part of "2015-03-07", "2015-3-7" or "2015-03-07 10:20:00"; null if none. */
	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("state", 200);
	}

	/** An error the AsyncHttpJSONHandler screens route to doErrorCustomer (no state). */
	static JSONObject err() throws Exception {
		return new JSONObject().put("error", true);
	}

	/** An error for the screens that only test state == 200. */
	static JSONObject failed() throws Exception {
		return new JSONObject().put("state", 300).put("error", true);
	}

	static Refusal refuse(JSONObject body) {
		return new Refusal(body);
	}

	static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.optString(k));
		}
		return o;
	}

	static JSONObject byId(JSONArray list, int id) {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i).optInt("id") == id) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (id != null && o.optString("id").equals(id.trim())) {
				return o;
			}
		}
		return null;
	}

	private JSONObject account(String user) {
		for (JSONObject a : accounts) {
			if (a.optString("user").equals(user)) {
				return a;
			}
		}
		return null;
	}

	/** The account that the request's token belongs to; state 202 when there is none. */
	private JSONObject me(Request r) throws Exception {
		JSONObject a = account(tokens.get(r.get("token", "")));
		if (a == null) {
			throw refuse(new JSONObject().put("state", 202).put("error", true));
		}
		return a;
	}

	private JSONObject group(JSONObject a) {
		return a == null ? null : byId(groups, a.optString("group_id"));
	}

	/** The store that this account manages, or null. */
	private JSONObject owned(JSONObject a) {
		JSONObject g = group(a);
		return g != null && g.optString("owner").equals(a.optString("user")) ? g : null;
	}

	private List<JSONObject> members(JSONObject g) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : accounts) {
			if (g != null && a.optString("group_id").equals(g.optString("id"))) {
				list.add(a);
			}
		}
		return list;
	}

	private String param(JSONObject g, String key) {
		JSONObject p = g == null ? null : g.optJSONObject("params");
		for (int i = 0; i < PARAMS.length; i++) {
			if (PARAMS[i].equals(key)) {
				return p != null && p.has(key) ? p.optString(key) : PARAM_DEFAULTS[i];
			}
		}
		return "";
	}

	/** A store's licence covers its members; an account with no store has its own. */
	private boolean expired(JSONObject a) {
		JSONObject g = group(a);
		LocalDate end = date((g == null ? a : g).optString("end_date"));
		return end == null || end.isBefore(LocalDate.now());
	}

	private JSONObject newGroup(JSONObject owner, String name) throws Exception {
		JSONObject account = catalogue.getJSONObject("account");
		JSONObject g = new JSONObject().put("id", String.valueOf(nextId())).put("owner", owner.getString("user"))
				.put("name", name).put("slogan", "").put("address", "").put("website", "").put("log_img", "")
				.put("capacity", account.getString("capacity")).put("price", account.getInt("price"))
				.put("end_date", owner.optString("end_date")).put("is_pay", owner.optString("is_pay", "0"))
				.put("params", new JSONObject());
		groups.add(g);
		owner.put("group_id", g.getString("id"));
		return g;
	}

	private void leave(JSONObject a) throws Exception {
		a.put("group_id", "").put("role", "0");
	}

	/** Keeps an uploaded file and answers the path it is served at. */
	private String store(Request.Upload u) {
		byte[] d = u.data;
		String ext;
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			ext = "png";
		} else if (d.length > 2 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
			ext = "jpg";
		} else if (d.length > 2 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
			ext = "mp3";
		} else {
			String n = u.filename;
			ext = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
			ext = n.contains(".") && ext.matches("[a-z0-9]{1,5}") ? ext : "bin";
		}
		String path = "files/" + nextId() + "." + ext;
		uploads.put(path, d);
		return path;
	}

	/** Stores a posted file under the record's key, if one came. */
	private void keepFile(Request r, String field, JSONObject record, String key) throws Exception {
		Request.Upload u = r.files.get(field);
		if (u != null && u.data.length > 0) {
			record.put(key, store(u));
		}
	}

	// ------------------------------------------------------------------------------ account

	private JSONObject version(Request r) throws Exception {
		JSONObject v = catalogue.getJSONObject("version");
		return ok().put("version code", v.getInt("code")).put("version name", v.getString("name"))
				.put("content", v.getString("content")).put("newVersionUrl", r.url(v.getString("file")));
	}

	private JSONObject login(Request r) throws Exception {
		JSONObject a = account(r.get("uid"));
		if (a == null || !a.optString("passwd").equals(r.get("passwd"))) {
			return err();
		}
		JSONObject g = group(a);
		String capacity = g == null ? "0" : g.optString("capacity", "0");
		if (expired(a)) {
			return new JSONObject().put("state", 203).put("error", true).put("role", a.optString("role"))
					.put("capacity", capacity);
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, a.getString("user"));
		JSONObject licence = g == null ? a : g;
		int price = catalogue.getJSONObject("account").getInt("price");
		return ok().put("token", token).put("role", a.optString("role")).put("group_id", a.optString("group_id"))
				.put("capacity", capacity).put("price", g == null ? price : g.optInt("price", price))
				.put("is_pay", licence.optString("is_pay", "0")).put("end_date", licence.optString("end_date"))
				.put("name", g == null ? "" : g.optString("name")).put("slogan", g == null ? "" : g.optString("slogan"))
				.put("log_img", g == null ? "" : g.optString("log_img"));
	}

	/** The code that RegisterNextActivity compares the typed one with. */
	private String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private JSONObject valid(Request r) throws Exception {
		String mobile = r.get("mobile", "");
		if (account(mobile) != null) {
			return err().put("registed", true);
		}
		return mobile.matches("\\d{11}") ? ok().put("content", code()) : err().put("registed", false);
	}

	private JSONObject pwdValid(Request r) throws Exception {
		return account(r.get("mobile")) != null ? ok().put("content", code()) : err().put("registed", false);
	}

	private JSONObject regist(Request r) throws Exception {
		String mobile = r.get("mobile", "");
		String role = r.get("state", "");
		if (!mobile.matches("\\d{11}") || account(mobile) != null || !role.matches("[023]")) {
			return failed().put("registed", account(mobile) != null);
		}
		String passwd = mobile.substring(5);
		if ("1".equals(r.get("set_passwd"))) {
			passwd = r.get("passwd", "");
			if (passwd.isEmpty() || !passwd.equals(r.get("sur_passwd"))) {
				return failed();
			}
		}
		JSONObject a = new JSONObject().put("id", nextId()).put("user", mobile).put("passwd", passwd)
				.put("role", role).put("alias", r.get("user_name", "")).put("job", "").put("motto", "")
				.put("avatar", "").put("group_id", "").put("end_date", LocalDate.now().minusDays(1).toString())
				.put("is_pay", "0");
		for (JSONObject inviter : accounts) {
			if (inviter.optString("id").equals(r.get("id", "").trim())) {
				a.put("invited_by", inviter.getString("user"));
			}
		}
		accounts.add(a);
		if (!role.equals("0")) {
			newGroup(a, r.get("shop_name", ""));
		}
		return ok().put("days", 0);
	}

	private JSONObject restPwd(Request r) throws Exception {
		JSONObject a = account(r.get("user"));
		String pw = r.get("new_pwd", "");
		if (a == null || pw.isEmpty() || !pw.equals(r.get("sur_pwd"))) {
			return err();
		}
		a.put("passwd", pw);
		return ok();
	}

	/** The invite code: "1", zero padding, then the account id, which regist gets back unpadded. */
	private JSONObject uid(Request r) throws Exception {
		JSONObject a = account(r.get("user"));
		return a == null ? err() : ok().put("id", String.format("1%06d", a.getInt("id")));
	}

	private JSONObject addComment(Request r) throws Exception {
		JSONObject by = me(r);
		String s = r.get("satisfaction", "");
		if (account(r.get("user")) == null || !s.matches("[012]")) {
			return failed();
		}
		comments.add(new JSONObject().put("user", r.get("user")).put("satisfaction", Integer.parseInt(s))
				.put("date", today()).put("by", by.getString("user")));
		return ok();
	}

	/** Counts of "very satisfied", "satisfied" and "not satisfied" for a user, from a day on. */
	private int[] tally(String user, LocalDate from, LocalDate until) {
		int[] c = new int[3];
		for (JSONObject o : comments) {
			LocalDate d = date(o.optString("date"));
			if (o.optString("user").equals(user) && d != null && (from == null || !d.isBefore(from))
					&& (until == null || d.isBefore(until))) {
				c[Math.max(0, Math.min(2, o.optInt("satisfaction")))]++;
			}
		}
		return c;
	}

	static int percent(int part, int total) {
		return total == 0 ? 0 : Math.round(100f * part / total);
	}

	private JSONObject counts(int[] c) throws Exception {
		return ok().put("most_count", String.valueOf(c[0])).put("more_count", String.valueOf(c[1]))
				.put("less_count", String.valueOf(c[2]));
	}

	private JSONObject monthSatisfaction(Request r) throws Exception {
		me(r);
		String user = r.get("user", "");
		int[] c = tally(user, LocalDate.now().withDayOfMonth(1), null);
		int total = c[0] + c[1] + c[2];
		return counts(c).put("user", user).put("per_most_count", String.valueOf(percent(c[0], total)))
				.put("per_more_count", String.valueOf(percent(c[1], total)))
				.put("per_less_count", String.valueOf(percent(c[2], total)));
	}

	/** Six months, oldest first, each with its share of "very satisfied"; page 1 is the six before. */
	private JSONObject satisfactionTrend(Request r) throws Exception {
		me(r);
		JSONArray items = new JSONArray();
		LocalDate last = LocalDate.now().withDayOfMonth(1).minusMonths(6L * Math.max(0, toInt(r.get("pages", "0"))));
		for (int i = 5; i >= 0; i--) {
			LocalDate month = last.minusMonths(i);
			int[] c = tally(r.get("user", ""), month, month.plusMonths(1));
			items.put(new JSONObject().put("date", month.toString().substring(0, 7)).put("per_most_count",
					percent(c[0], c[0] + c[1] + c[2])));
		}
		return ok().put("items", items);
	}

	private JSONObject satisfactionTotals(Request r) throws Exception {
		me(r);
		return counts(tally(r.get("user", ""), null, null));
	}

	// ------------------------------------------------------------------------------ reminders

	/** The reminders an account handles: its own, and its staff's when it manages a store. */
	private List<JSONObject> remindersOf(JSONObject a) {
		Set<String> users = new HashSet<String>();
		users.add(a.optString("user"));
		for (JSONObject m : members(owned(a))) {
			users.add(m.optString("user"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : reminders) {
			if (users.contains(b.optString("user_id"))) {
				list.add(b);
			}
		}
		return list;
	}

	/** Due: the next visit is today or within the reminder's advance days. */
	private static boolean due(JSONObject b) {
		LocalDate next = date(b.optString("client_next"));
		long days = next == null ? -1 : ChronoUnit.DAYS.between(LocalDate.now(), next);
		return days >= 0 && days <= b.optInt("client_advance");
	}

	private JSONObject reminderItem(Request r, JSONObject b) throws Exception {
		JSONObject u = account(b.optString("user_id"));
		JSONObject item = pick(b, "title", "user_id", "price", "create_time", "client_name", "client_phone",
				"client_item_name", "client_next", "client_next_name", "client_image_items", "client_audio");
		for (String k : REMINDER_INT) {
			item.put(k, b.optInt(k));
		}
		return item.put("id", b.getInt("id")).put("user_alias", u == null ? "" : u.optString("alias"))
				.put("user_avatar", r.url(u == null ? "" : u.optString("avatar")))
				.put("is_dial", param(group(u), "is_dial"));
	}

	private JSONObject reminderList(Request r, List<JSONObject> list, int page) throws Exception {
		list.sort(Comparator.comparing((JSONObject b) -> String.valueOf(date(b.optString("create_time"))))
				.thenComparing(b -> b.optInt("id")).reversed());
		int total = 0;
		JSONArray items = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			total += toInt(list.get(i).optString("price"));
			if (page < 0 || (i >= page * PAGE && i < (page + 1) * PAGE)) {
				items.put(reminderItem(r, list.get(i)));
			}
		}
		return ok().put("totalprice", total).put("items", items);
	}

	/** Fills a reminder from the form; the pictures and the voice note are replaced by what came. */
	private void fillReminder(Request r, JSONObject b) throws Exception {
		for (String k : REMINDER_TEXT) {
			if (r.params.containsKey(k)) {
				b.put(k, r.get(k));
			}
		}
		for (String k : REMINDER_INT) {
			if (r.params.containsKey(k)) {
				b.put(k, toInt(r.get(k)));
			}
		}
		StringBuilder images = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			Request.Upload u = r.files.get("client_image_items" + i);
			if (u != null && u.data.length > 0) {
				images.append(images.length() == 0 ? "" : ",").append(store(u));
			}
		}
		b.put("client_image_items", images.toString()).put("client_audio", "");
		keepFile(r, "client_audio", b, "client_audio");
	}

	private JSONObject addReminder(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject b = new JSONObject().put("id", nextId()).put("user_id", a.getString("user"))
				.put("create_time", today());
		fillReminder(r, b);
		reminders.add(b);
		int total = 0;
		for (JSONObject o : reminders) {
			total += o.optString("user_id").equals(a.getString("user")) ? 1 : 0;
		}
		return ok().put("total", total).put("id", b.getInt("id"));
	}

	private JSONObject editReminder(Request r) throws Exception {
		JSONObject b = byId(remindersOf(me(r)), r.get("id"));
		if (b == null && byId(visibleOrders(me(r), false), r.get("id")) != null) {
			// a reminder made from an appointment (CreateRemindActivity's mode 12) comes with its id
			return addReminder(r);
		}
		if (b == null) {
			return failed();
		}
		fillReminder(r, b);
		return ok();
	}

	private JSONObject deleteReminder(Request r) throws Exception {
		JSONObject b = byId(remindersOf(me(r)), r.get("id"));
		if (b == null) {
			return err().put("success", false);
		}
		reminders.remove(b);
		return ok().put("success", true);
	}

	private JSONObject listReminders(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject target = account(r.get("user"));
		if (target == null || !(target == a || members(owned(a)).contains(target))) {
			target = a;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		if ("1".equals(r.get("all")) && target == a) {
			list = remindersOf(a);
		} else {
			for (JSONObject b : reminders) {
				if (b.optString("user_id").equals(target.optString("user"))) {
					list.add(b);
				}
			}
		}
		return reminderList(r, list, Math.max(0, toInt(r.get("pages", "0"))));
	}

	/** type=2 is the urgent tab (the due reminders); keys searches names, phones and items. */
	private JSONObject searchReminders(Request r) throws Exception {
		String keys = r.get("keys", "").trim();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : remindersOf(me(r))) {
			boolean hit = "2".equals(r.get("type")) ? due(b) : !keys.isEmpty();
			String text = b.optString("client_name") + "\n" + b.optString("client_phone") + "\n"
					+ b.optString("client_item_name") + "\n" + b.optString("client_next_name");
			if (hit && (keys.isEmpty() || text.contains(keys))) {
				list.add(b);
			}
		}
		return reminderList(r, list, -1);
	}

	private JSONObject bookCount(Request r) throws Exception {
		JSONObject a = me(r);
		int dueCount = 0;
		for (JSONObject b : remindersOf(a)) {
			dueCount += due(b) ? 1 : 0;
		}
		int pending = 0;
		for (JSONObject o : visibleOrders(a, true)) {
			LocalDate day = date(o.optString("day"));
			pending += "0".equals(o.optString("status")) && day != null && !day.isBefore(LocalDate.now()) ? 1 : 0;
		}
		return ok().put("total", dueCount).put("remind_count", pending)
				.put("course_count", catalogue.getJSONArray("courses").length())
				.put("dynamic_count", catalogue.getJSONArray("news").length());
	}

	// ------------------------------------------------------------------------------ appointments

	/** A manager sees the store's appointments, staff their own; windowed to the store's days. */
	private List<JSONObject> visibleOrders(JSONObject a, boolean window) {
		JSONObject g = owned(a);
		int days = toInt(g != null ? param(g, "C_adminOrder") : param(group(a), "C_order"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			boolean mine = g != null ? o.optString("group_id").equals(g.optString("id"))
					: o.optString("user").equals(a.optString("user"));
			LocalDate day = date(o.optString("day"));
			if (mine && (!window || day != null && Math.abs(ChronoUnit.DAYS.between(LocalDate.now(), day)) <= days)) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JSONObject o) -> String.valueOf(date(o.optString("day"))))
				.thenComparing(o -> o.optString("time")));
		return list;
	}

	private JSONArray orderItems(List<JSONObject> list, String keys) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject o : list) {
			if (keys != null && !(o.optString("cus_name") + "\n" + o.optString("cus_phone") + "\n"
					+ o.optString("type_name")).contains(keys.trim())) {
				continue;
			}
			JSONObject u = account(o.optString("user"));
			JSONObject g = byId(groups, o.optString("group_id"));
			items.put(pick(o, "id", "user", "cus_name", "group_id", "type", "type_name", "cus_phone", "status", "time",
					"day", "is_member", "sex", "address", "is_remind")
					.put("alias", u == null ? "" : u.optString("alias"))
					.put("avatar", u == null ? "" : u.optString("avatar")).put("C_isShow", param(g, "C_isShow"))
					.put("C_adminIsshow", param(g, "C_adminIsshow")));
		}
		return items;
	}

	/** order/check marks the customer arrived, order/remind marks a reminder made from it. */
	private JSONObject markOrder(Request r, String key) throws Exception {
		JSONObject o = byId(visibleOrders(me(r), false), r.get("id"));
		if (o == null) {
			return err().put("success", false);
		}
		o.put(key, "1");
		return ok().put("success", true);
	}

	// ------------------------------------------------------------------------------ staff

	private JSONObject member(Request r, JSONObject a) throws Exception {
		return pick(a, "user", "alias", "group_id", "job", "motto").put("id", a.optInt("id"))
				.put("avatar", r.url(a.optString("avatar"))).put("phone", a.getString("user"));
	}

	private int satisfied(JSONObject a) {
		int[] c = tally(a.optString("user"), null, null);
		return percent(c[0] + c[1], c[0] + c[1] + c[2]);
	}

	private JSONObject familyInfo(Request r) throws Exception {
		List<JSONObject> list = members(group(me(r)));
		list.sort(Comparator.comparing((JSONObject a) -> -satisfied(a)).thenComparing(a -> a.optInt("id")));
		JSONArray items = new JSONArray();
		for (JSONObject a : list) {
			items.put(member(r, a).put("percent_count", satisfied(a)));
		}
		return ok().put("items", items);
	}

	private JSONObject familySearch(Request r) throws Exception {
		me(r);
		JSONObject t = account(r.get("user"));
		return t == null ? err()
				: ok().put("avatar", r.url(t.optString("avatar"))).put("alias", t.optString("alias"))
						.put("user", t.getString("user")).put("group_id", t.optString("group_id"));
	}

	private JSONObject familyAdd(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject g = owned(a);
		JSONObject t = account(r.get("user"));
		if (g == null || t == null || t == a) {
			return err();
		}
		if (!t.optString("group_id").isEmpty()) {
			return err().put("role", false);
		}
		if (members(g).size() - 1 >= toInt(g.optString("capacity"))) {
			return err().put("capacity", false);
		}
		t.put("group_id", g.getString("id")).put("role", "1");
		return ok();
	}

	private JSONObject familyDelete(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject t = account(r.get("user"));
		if (t == null || t == a || !members(owned(a)).contains(t)) {
			return failed();
		}
		leave(t);
		return ok();
	}

	private JSONObject familyEdit(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject t = account(r.get("user"));
		if (t == null || !(t == a || members(owned(a)).contains(t))) {
			return failed();
		}
		for (String k : new String[] { "alias", "job" }) {
			if (r.params.containsKey(k)) {
				t.put(k, r.get(k));
			}
		}
		keepFile(r, "avatar", t, "avatar");
		return ok();
	}

	/** The ranking: reminders made by each member in the day, week or month; items 1, 2, 3 sort by
	 * customers, care (client_item 3) or hot (perm and dye, client_item 2). */
	private JSONObject ranking(Request r) throws Exception {
		String sort = r.get("sort", "day");
		LocalDate from = LocalDate.now().minusDays(sort.equals("month") ? 29 : sort.equals("week") ? 6 : 0);
		final String items = r.get("items", "1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : members(group(me(r)))) {
			int[] c = new int[3];
			for (JSONObject b : reminders) {
				LocalDate made = date(b.optString("create_time"));
				if (b.optString("user_id").equals(a.getString("user")) && made != null && !made.isBefore(from)) {
					c[0]++;
					c[1] += b.optInt("client_item") == 2 ? 1 : 0;
					c[2] += b.optInt("client_item") == 3 ? 1 : 0;
				}
			}
			rows.add(member(r, a).put("client_item_count", c[0]).put("rantang_count", c[1]).put("huli_count", c[2]));
		}
		String key = items.equals("2") ? "huli_count" : items.equals("3") ? "rantang_count" : "client_item_count";
		rows.sort(Comparator.comparing((JSONObject o) -> -o.optInt(key)).thenComparing(o -> o.optInt("id")));
		return ok().put("items", new JSONArray(rows));
	}

	// ------------------------------------------------------------------------------ prices

	private JSONObject listPrices(Request r) throws Exception {
		JSONObject g = group(me(r));
		JSONArray items = new JSONArray();
		for (JSONObject p : prices) {
			if (g != null && p.optString("group_id").equals(g.optString("id"))
					&& (!r.has("cat") || p.optString("category_id").equals(r.get("cat")))) {
				items.put(pick(p, "title", "summary").put("id", p.getInt("id"))
						.put("price", toInt(p.optString("price")))
						.put("thumb", r.url(p.optString("thumb"))));
			}
		}
		return ok().put("items", items);
	}

	private JSONObject addPrice(Request r) throws Exception {
		JSONObject g = owned(me(r));
		if (g == null || !r.get("category_id", "").matches("[1-8]") || r.get("title", "").trim().isEmpty()) {
			return err();
		}
		JSONObject p = new JSONObject().put("id", nextId()).put("group_id", g.getString("id"))
				.put("category_id", r.get("category_id")).put("title", r.get("title"))
				.put("summary", r.get("summary", ""))
				.put("price", toInt(r.get("price", "0"))).put("thumb", "");
		keepFile(r, "thumb", p, "thumb");
		prices.add(p);
		return ok().put("id", p.getInt("id"));
	}

	private JSONObject ownPrice(Request r) throws Exception {
		JSONObject g = owned(me(r));
		JSONObject p = byId(prices, r.get("id"));
		if (g == null || p == null || !p.optString("group_id").equals(g.optString("id"))) {
			throw refuse(err());
		}
		return p;
	}

	private JSONObject editPrice(Request r) throws Exception {
		JSONObject p = ownPrice(r);
		for (String k : new String[] { "title", "summary" }) {
			if (r.params.containsKey(k)) {
				p.put(k, r.get(k));
			}
		}
		if (r.params.containsKey("price")) {
			p.put("price", toInt(r.get("price")));
		}
		keepFile(r, "thumb", p, "thumb");
		return ok();
	}

	private JSONObject deletePrice(Request r) throws Exception {
		prices.remove(ownPrice(r));
		return ok();
	}

	// ------------------------------------------------------------------------------ shop

	private JSONObject shopDetail(Request r) throws Exception {
		JSONObject g = group(me(r));
		return g == null ? err()
				: ok().put("website", g.optString("website")).put("slogan", g.optString("slogan"))
						.put("name", g.optString("name")).put("log_img", r.url(g.optString("log_img")))
						.put("address", g.optString("address")).put("is_pay", g.optString("is_pay", "0"));
	}

	private JSONObject shopEdit(Request r) throws Exception {
		JSONObject g = owned(me(r));
		if (g == null) {
			return failed();
		}
		for (String k : new String[] { "name", "slogan", "address", "website" }) {
			if (r.params.containsKey(k)) {
				g.put(k, r.get(k));
			}
		}
		keepFile(r, "log_img", g, "log_img");
		return ok();
	}

	/** Which picture board (culture, system or notice) a request names through key + suffix. */
	private static String kind(Request r, String suffix) {
		for (String k : KINDS) {
			if (r.has(k + suffix)) {
				return k;
			}
		}
		return null;
	}

	private JSONObject boardList(Request r) throws Exception {
		JSONObject g = group(me(r));
		String kind = kind(r, "_user");
		JSONArray items = new JSONArray();
		for (JSONObject b : boards) {
			if (g != null && b.optString("group_id").equals(g.optString("id")) && b.optString("kind").equals(kind)) {
				items.put(new JSONObject().put("id", b.getInt("id")).put(kind, r.url(b.optString("image")))
						.put("summary", b.optString("summary")));
			}
		}
		return ok().put("items", items);
	}

	private JSONObject boardAdd(Request r) throws Exception {
		JSONObject g = owned(me(r));
		String kind = kind(r, "");
		if (g == null || kind == null || !r.files.containsKey(kind)) {
			return failed();
		}
		// a board holds at most 20 pictures
		if (boards.stream().filter(o -> o.optString("group_id").equals(g.optString("id")) && o.optString("kind").equals(kind)).count() >= 20) {
			return failed().put("canAdd", false);
		}
		JSONObject b = new JSONObject().put("id", nextId()).put("group_id", g.getString("id")).put("kind", kind)
				.put("summary", r.get(kind + "_summary", ""));
		keepFile(r, kind, b, "image");
		boards.add(b);
		return ok();
	}

	private JSONObject boardDelete(Request r) throws Exception {
		JSONObject g = owned(me(r));
		String kind = kind(r, "_id");
		JSONObject b = kind == null ? null : byId(boards, r.get(kind + "_id"));
		if (g == null || b == null || !b.optString("group_id").equals(g.optString("id"))) {
			return failed();
		}
		boards.remove(b);
		return ok();
	}

	/** A store on trial may close; a paid one answers error with the role. */
	private JSONObject cancelShop(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject g = owned(a);
		if (g == null) {
			return err();
		}
		if (!"0".equals(g.optString("is_pay", "0"))) {
			return err().put("role", a.optString("role"));
		}
		for (JSONObject m : members(g)) {
			leave(m);
		}
		groups.remove(g);
		prices.removeIf(p -> p.optString("group_id").equals(g.optString("id")));
		boards.removeIf(b -> b.optString("group_id").equals(g.optString("id")));
		orders.removeIf(o -> o.optString("group_id").equals(g.optString("id")));
		return ok();
	}

	private JSONObject changeManager(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject g = owned(a);
		JSONObject t = account(r.get("user"));
		if (g == null || t == null || t == a || !members(g).contains(t)) {
			return err();
		}
		t.put("role", a.optString("role"));
		a.put("role", "1");
		g.put("owner", t.getString("user"));
		return ok();
	}

	private JSONObject paramSet(Request r) throws Exception {
		JSONObject g = owned(me(r));
		if (g == null) {
			return err();
		}
		if (!g.has("params")) {
			g.put("params", new JSONObject());
		}
		for (String k : PARAMS) {
			if (r.params.containsKey(k)) {
				g.getJSONObject("params").put(k, r.get(k));
			}
		}
		return ok();
	}

	private JSONObject paramInfo(Request r) throws Exception {
		JSONObject g = group(me(r));
		if (g == null) {
			return err();
		}
		JSONObject reply = ok();
		for (String k : PARAMS) {
			reply.put(k, param(g, k));
		}
		return reply;
	}

	/** A staff member leaves the store; its manager can't. */
	private JSONObject leaveShop(Request r) throws Exception {
		JSONObject a = me(r);
		if (group(a) == null || owned(a) != null) {
			return err();
		}
		leave(a);
		return ok();
	}

	/** A staff member of no store becomes a personal edition, with its own licence unchanged. */
	private JSONObject upgrade(Request r) throws Exception {
		JSONObject a = me(r);
		if (!"0".equals(a.optString("role")) || group(a) != null) {
			return err();
		}
		newGroup(a, a.optString("alias"));
		a.put("role", "3");
		return ok();
	}

	// ------------------------------------------------------------------------------ self

	private JSONObject selfInfo(Request r) throws Exception {
		JSONObject a = me(r);
		JSONObject g = group(a);
		return ok().put("group_id", a.optString("group_id")).put("role", toInt(a.optString("role")))
				.put("user", a.getString("user")).put("alias", a.optString("alias"))
				.put("avatar", r.url(a.optString("avatar"))).put("job", a.optString("job"))
				.put("phone", a.getString("user")).put("motto", a.optString("motto"))
				.put("name", g == null ? "" : g.optString("name"));
	}

	private JSONObject selfEdit(Request r) throws Exception {
		JSONObject a = me(r);
		for (String k : new String[] { "alias", "motto", "job" }) {
			if (r.params.containsKey(k)) {
				a.put(k, r.get(k));
			}
		}
		keepFile(r, "avatar", a, "avatar");
		return ok();
	}

	private JSONObject changePassword(Request r) throws Exception {
		JSONObject a = me(r);
		String pw = r.get("newpwd", "");
		if (!a.optString("passwd").equals(r.get("oldpwd")) || pw.isEmpty()) {
			return failed();
		}
		a.put("passwd", pw);
		return ok();
	}

	// ------------------------------------------------------------------------------ catalogue

	/** Courses, news and banners; icon and banner_image are paths the app puts its own host before. */
	private JSONObject courses(Request r, String list) throws Exception {
		JSONObject a = me(r);
		JSONArray from = catalogue.getJSONArray(list);
		JSONArray items = new JSONArray();
		for (int i = 0; i < (list.equals("banners") ? a.optInt("banners", from.length()) : from.length()); i++) {
			JSONObject c = from.getJSONObject(i);
			items.put(pick(c, "title", "content", "icon", "banner_image").put("id", c.getInt("id")).put("clickUrl",
					r.url("page/" + list + "/" + c.getInt("id"))));
		}
		return ok().put("items", items);
	}

	/** thumb is a served path made a URL, or (url false) kept as it is written. */
	private JSONArray pictures(Request r, JSONArray from, boolean url) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; from != null && i < from.length(); i++) {
			JSONObject c = from.getJSONObject(i);
			String thumb = c.getString("thumb");
			items.put(new JSONObject().put("id", c.getInt("id")).put("title", c.getString("title"))
					.put("thumb", url ? r.url(thumb) : thumb));
		}
		return items;
	}

	private JSONObject colorGroups(Request r) throws Exception {
		me(r);
		return ok().put("items", pictures(r, catalogue.getJSONArray("groups"), true));
	}

	/** A colour group's pictures (gid = its id) or a skin tone's (sid = 0..3, its place); their
	 * thumbs name pictures that ship with the app (its assets), which ColorDetailActivity opens. */
	private JSONObject colorItems(Request r, String list, String id) throws Exception {
		me(r);
		JSONArray from = catalogue.getJSONArray(list);
		JSONObject c = list.equals("skins") ? from.optJSONObject(toInt(id == null ? "-1" : id)) : byId(from, toInt(id));
		return ok().put("items", pictures(r, c == null ? null : c.getJSONArray("items"), false));
	}

	private Set<Integer> loves(String user) {
		Set<Integer> s = favourites.get(user);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			favourites.put(user, s);
		}
		return s;
	}

	private JSONObject hairstyles(Request r, JSONObject a, List<JSONObject> list) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject h : list) {
			items.put(new JSONObject().put("id", h.getInt("id")).put("thumb", r.url(h.getString("thumb")))
					.put("is_loved", loves(a.getString("user")).contains(h.getInt("id")) ? 1 : 0));
		}
		return ok().put("items", items);
	}

	private List<JSONObject> allHairstyles() throws Exception {
		JSONArray all = catalogue.getJSONArray("hairstyles");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	private JSONObject hairstylePage(Request r) throws Exception {
		List<JSONObject> all = allHairstyles();
		int from = Math.min(all.size(), Math.max(0, toInt(r.get("pages", "0"))) * HAIR_PAGE);
		return hairstyles(r, me(r), all.subList(from, Math.min(all.size(), from + HAIR_PAGE)));
	}

	/** cid is the sex (1, 2); face 10 means every face; the length counts for women only. */
	private JSONObject hairstyleFilter(Request r) throws Exception {
		int cid = toInt(r.get("cid", "0"));
		int face = toInt(r.get("face", "0"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject h : allHairstyles()) {
			if (h.getInt("cid") == cid && (face == 10 || h.getInt("face") == 10 || h.getInt("face") == face)
					&& h.getInt("style") == toInt(r.get("style", "0"))
					&& (cid != 2 || h.getInt("length") == toInt(r.get("length", "0")))) {
				list.add(h);
			}
		}
		return hairstyles(r, me(r), list);
	}

	private JSONObject hairstyleDetail(Request r) throws Exception {
		me(r);
		JSONObject h = byId(catalogue.getJSONArray("hairstyles"), toInt(r.get("hid", "0")));
		JSONArray items = new JSONArray();
		JSONArray pics = h == null ? new JSONArray() : h.getJSONArray("pictures");
		for (int i = 0; i < pics.length(); i++) {
			String url = r.url(pics.getString(i));
			items.put(new JSONObject().put("id", h.getInt("id") * 10 + i).put("image", url).put("big_image", url)
					.put("summary", h.getString("summary")));
		}
		return ok().put("result_items", items);
	}

	/** collect / uncollect one hairstyle by id; uncollect with all=1 clears the favourites. */
	private JSONObject collect(Request r, boolean add) throws Exception {
		Set<Integer> s = loves(me(r).getString("user"));
		if (!add && "1".equals(r.get("all"))) {
			s.clear();
			return ok().put("success", true);
		}
		int id = toInt(r.get("id", "0"));
		if (byId(catalogue.getJSONArray("hairstyles"), id) == null) {
			return err().put("success", false);
		}
		if (add) {
			s.add(id);
		} else {
			s.remove(id);
		}
		return ok().put("success", true);
	}

	private JSONObject loved(Request r) throws Exception {
		JSONObject a = me(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int id : loves(a.getString("user"))) {
			JSONObject h = byId(catalogue.getJSONArray("hairstyles"), id);
			if (h != null) {
				list.add(h);
			}
		}
		return hairstyles(r, a, list);
	}

	/** The pay plans, with what the account holds of each: its purchases (only a data file sets
	 * them) and, for the invite plan, the accounts registered with its invite code. */
	private JSONObject payPlans(Request r) throws Exception {
		JSONObject a = account(tokens.get(r.get("token", "")));
		if (a == null) {
			a = account(r.get("uid", r.get("user", "")));
		}
		JSONArray plans = catalogue.getJSONArray("plans");
		JSONArray items = new JSONArray();
		for (int i = 0; i < plans.length(); i++) {
			JSONObject p = plans.getJSONObject(i);
			int count = 0;
			if (a != null && "invite".equals(p.optString("kind"))) {
				for (JSONObject o : accounts) {
					count += o.optString("invited_by").equals(a.getString("user")) ? 1 : 0;
				}
			} else if (a != null && a.optJSONObject("bought") != null) {
				count = a.getJSONObject("bought").optInt(String.valueOf(p.getInt("id")));
			}
			items.put(pick(p, "price", "date", "type", "description", "name").put("id", p.getInt("id"))
					.put("buy_count", String.valueOf(count)));
		}
		return ok().put("items", items);
	}

	private JSONObject addQuestion(Request r) throws Exception {
		JSONObject a = me(r);
		if (r.get("question", "").trim().isEmpty()) {
			return err();
		}
		questions.add(new JSONObject().put("user", a.getString("user")).put("contact", r.get("contact", ""))
				.put("question", r.get("question")).put("date", today()));
		return ok();
	}
}
