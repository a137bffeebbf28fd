// Stand-in for the app's server (the HTTP JSON server under <host>/zenletix/ that the client calls):
// the JDK's HttpServer with Gson, state in memory, seeded from stubserver/seed.json on the class path.
// More paths: OrderPaths (own file) has a constructor OrderPaths(StubServer s), called once per server
// (reachable as server.orderPaths; its collections are its instance fields). In it:
//   s.on("area/name.do", r -> ok("key", value));   GET query and form/multipart POST params alike:
//   r.p("k") (null when absent, "" or "null"), r.p("k", def), r.i("k", def), r.d("k") (NaN when absent).
//   ok(k1, v1, ...) -> {"error_code":"00000", k1:v1, ...}; fail(code, msg) -> {"error_code":code, "error":msg}.
//   page(list, r) applies index/count; distance(r, lat, lng) = metres from the request's lat/lng ("" if unknown).
//   s.st = state: users, cities, goodsTypes, goods, params, shops, shopGoods, messages, feedback, version;
//   lookups s.st.user(id), goods(id), shop(id), sg(id), value(id); s.st.id() = a fresh id; s.st.now().
//   Builders (JsonObjects with the beans' keys): s.userInfo(u), s.goodsInfo(g), s.shopInfo(r, shop, full), s.sgInfo(r, sg).
//   A string value starting "@/" goes out as the server's own base (e.g. "@/img/goods_1.png"; images live in data/stubserver/img).
//   s.st.message(toUserId, type, title, content, orderId) adds a message for get_message_list.
package com.zenletix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	public interface Handler { Object handle(Req r) throws Exception; }

	public static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final String BASE = "/zenletix/";
	final HttpServer http;
	final Map<String, Handler> paths = new HashMap<>();
	public final State st;
	public final OrderPaths orderPaths;

	StubServer(int port) throws IOException {
		st = State.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(BASE, this::serve);
		registerPaths();
		orderPaths = new OrderPaths(this);
		http.start();
	}

	public static StubServer start(int port) throws IOException { return new StubServer(port); }
	public int port() { return http.getAddress().getPort(); }
	public String baseUrl() { return "http://127.0.0.1:" + port() + BASE; }
	public void stop() { http.stop(0); }
	public void on(String path, Handler h) { paths.put(path, h); }
	public Handler handler(String path) { return paths.get(path); }

	public static void main(String[] args) throws IOException {
		System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8000).baseUrl());
	}

	// ---- HTTP ----
	public static class Req {
		public final Map<String, String> q = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public String base, path, type = "application/octet-stream";
		public String p(String k) { String v = q.get(k); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
		public String p(String k, String d) { String v = p(k); return v == null ? d : v; }
		public int i(String k, int d) { try { return Integer.parseInt(q.get(k).trim()); } catch (Exception e) { return d; } }
		public double d(String k) { try { return Double.parseDouble(q.get(k).trim()); } catch (Exception e) { return Double.NaN; } }
	}

	void serve(HttpExchange x) throws IOException {
		Req r = new Req();
		String host = x.getRequestHeaders().getFirst("Host"), ct = x.getRequestHeaders().getFirst("Content-Type");
		r.base = host == null ? baseUrl() : "http://" + host + BASE;
		r.path = x.getRequestURI().getPath().substring(BASE.length());
		form(x.getRequestURI().getRawQuery(), r.q);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		if (ct != null && ct.startsWith("multipart/")) multipart(bo.toByteArray(), ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
		else form(bo.toString("UTF-8"), r.q);
		Handler h = paths.get(r.path);
		for (Map.Entry<String, Handler> e : paths.entrySet())
			if (h == null && e.getKey().endsWith("*") && r.path.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) h = e.getValue();
		Object out;
		int code = 200;
		try {
			out = h == null ? null : h.handle(r);
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("50000", "服务器错误：" + e);
			code = 500;
		}
		if (out == null) { out = fail("40400", "没有这个地址：" + r.path); code = 404; }
		byte[] b = out instanceof byte[] ? (byte[]) out : G.toJson(out).replace("\"@/", "\"" + r.base).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", out instanceof byte[] ? r.type : "application/json; charset=utf-8");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	static void multipart(byte[] body, String boundary, Req r) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			if (head.contains("filename=")) r.files.put(name.group(1), data.getBytes(ISO_8859_1));
			else r.q.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
		}
	}

	// ---- reply helpers ----
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error_code", "00000");
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static Map<String, Object> fail(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error_code", code);
		m.put("error", msg);
		return m;
	}

	public static <T> List<T> page(List<T> all, Req r) {
		int n = all.size(), i = Math.min(Math.max(r.i("index", 0), 0), n);
		return new ArrayList<>(all.subList(i, (int) Math.min(n, (long) i + Math.max(r.i("count", n), 0))));
	}

	/** Metres from the request's lat/lng to a place; NaN when the request holds no position. */
	public static double metres(Req r, double lat, double lng) {
		double a = r.d("lat"), b = r.d("lng");
		if (Double.isNaN(a) || Double.isNaN(b) || Math.abs(a) < 1e-6 && Math.abs(b) < 1e-6) return Double.NaN;
		double p1 = Math.toRadians(a), p2 = Math.toRadians(lat), dp = p2 - p1, dl = Math.toRadians(lng - b);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	public static String distance(Req r, double lat, double lng) {
		double m = metres(r, lat, lng);
		return Double.isNaN(m) ? "" : String.valueOf(Math.round(m));
	}

	// ---- state ----
	public static class User { public String userId, mobile, password, loginIdentifier, userName, nickName, userImage, tokenId, lastDeliveryTime, lastOrderNote; }
	public static class City { public String city; public double lat, lng; }
	public static class GoodsType { public String goodsTypeId, goodsType, typeName, typeIcon, homepageShow, showSort, createTime; }
	public static class Goods { public String goodsID, goodsName, showIcon, goodsType, intro; public List<String> images = new ArrayList<>(); }
	public static class Value { public String paramValueID, goodsParamID, paramValue, note, showSort; }
	public static class Param { public String goodsParamId, paramTitle; public List<Value> values = new ArrayList<>(); }
	public static class Shop {
		public String shopId, userId, nickName, userName, showImage, address, phone, city, area, description;
		public double lat, lng, score; public boolean preferred; public List<String> images = new ArrayList<>();
	}
	/** One variant (one set of param values) of a goods in a shop, with its own price and note. */
	public static class ShopGoods {
		public String shopGoodsId, shopId, goodsId, sellPrice, inPrice, kucun, sellCount, orderCount, unit, note, isXuan, goodsStatus = "1";
		public double score;
		public List<String> values = new ArrayList<>();
	}
	public static class Message { public String messageID, messageType, messageTitle, messageContent, sendUserID, receiveUserID, orderID, createTime, messageStatus = "0"; transient boolean sent; }
	public static class Version { public String versonNum, file; }

	public static class State {
		public List<User> users = new ArrayList<>();
		public List<City> cities = new ArrayList<>();
		public List<GoodsType> goodsTypes = new ArrayList<>();
		public List<Goods> goods = new ArrayList<>();
		public List<Param> params = new ArrayList<>();
		public List<Shop> shops = new ArrayList<>();
		public List<ShopGoods> shopGoods = new ArrayList<>();
		public List<Message> messages = new ArrayList<>();
		public List<Map<String, String>> feedback = new ArrayList<>();
		public Map<String, String> checkCodes = new HashMap<>();
		public Map<String, byte[]> avatars = new HashMap<>();
		public Version version;
		int seq = 1000;

		static State load() throws IOException {
			try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"), UTF_8)) {
				return G.fromJson(in, State.class);
			}
		}

		public synchronized String id() { return String.valueOf(++seq); }
		public String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
		public static <T> T find(List<T> l, Predicate<T> p) { for (T t : l) if (p.test(t)) return t; return null; }
		public User user(String id) { return find(users, u -> u.userId.equals(id)); }
		public Goods goods(String id) { return find(goods, g -> g.goodsID.equals(id)); }
		public Shop shop(String id) { return find(shops, s -> s.shopId.equals(id)); }
		public ShopGoods sg(String id) { return find(shopGoods, g -> g.shopGoodsId.equals(id)); }
		public Param param(String id) { return find(params, p -> p.goodsParamId.equals(id)); }
		public Value value(String id) {
			for (Param p : params) for (Value v : p.values) if (v.paramValueID.equals(id)) return v;
			return null;
		}

		public synchronized Message message(String to, String type, String title, String content, String orderId) {
			Message m = new Message();
			m.messageID = id(); m.messageType = type; m.messageTitle = title; m.messageContent = content;
			m.sendUserID = "0"; m.receiveUserID = to; m.orderID = orderId; m.createTime = now();
			messages.add(m);
			return m;
		}
	}

	// ---- builders: JSON objects with the keys the app's beans read ----
	public JsonObject userInfo(User u) {
		JsonObject j = G.toJsonTree(u).getAsJsonObject();
		j.remove("password");
		j.remove("tokenId");
		j.addProperty("passwordIsEmpty", u.password == null || u.password.isEmpty() ? "1" : "0");
		return j;
	}

	public JsonObject goodsInfo(Goods g) {
		JsonObject j = G.toJsonTree(g).getAsJsonObject();
		j.remove("images");
		return j;
	}

	JsonObject shopUser(Shop s) {
		JsonObject j = new JsonObject();
		j.addProperty("userId", s.userId);
		j.addProperty("nickName", s.nickName);
		j.addProperty("userName", s.userName);
		j.addProperty("userImage", s.showImage);
		return j;
	}

	public JsonObject shopInfo(Req r, Shop s, boolean full) {
		JsonObject j = new JsonObject();
		Set<String> all = new LinkedHashSet<>(), normal = new HashSet<>();
		int orders = 0;
		for (ShopGoods g : st.shopGoods)
			if (g.shopId.equals(s.shopId)) {
				all.add(g.goodsId);
				if ("1".equals(g.goodsStatus) && num(g.kucun) > 0) normal.add(g.goodsId);
				orders += (int) num(g.orderCount);
			}
		JsonObject t = G.toJsonTree(s).getAsJsonObject();
		for (String k : new String[] {"shopId", "nickName", "showImage", "address", "phone"}) j.add(k, t.get(k));
		j.addProperty("distance", distance(r, s.lat, s.lng));
		j.addProperty("goodsCount", String.valueOf(all.size()));
		j.addProperty("normalGoodsCount", String.valueOf(normal.size()));
		j.addProperty("orderCount", String.valueOf(orders));
		j.add("userInfo", shopUser(s));
		if (!full) return j;
		JsonArray gl = new JsonArray(), il = new JsonArray();
		for (String id : all) gl.add(goodsInfo(st.goods(id)));
		for (String img : s.images) { JsonObject i = new JsonObject(); i.addProperty("imageUrl", img); il.add(i); }
		j.add("goodsInfoList", gl);
		j.add("shopImageInfoList", il);
		return j;
	}

	public JsonObject sgInfo(Req r, ShopGoods sg) {
		Goods g = st.goods(sg.goodsId);
		Shop s = st.shop(sg.shopId);
		JsonObject j = G.toJsonTree(sg).getAsJsonObject();
		j.remove("values");
		j.addProperty("goodsType", g.goodsType);
		j.addProperty("goodsName", g.goodsName);
		j.addProperty("showIcon", g.showIcon);
		j.addProperty("nickName", s.nickName);
		j.addProperty("distance", distance(r, s.lat, s.lng));
		j.addProperty("flag", "1");
		StringBuilder text = new StringBuilder();
		JsonArray pl = new JsonArray(), il = new JsonArray();
		for (String vid : sg.values) {
			Value v = st.value(vid);
			Param p = st.param(v.goodsParamID);
			JsonObject sp = new JsonObject();
			sp.addProperty("shopGoodsParamId", sg.shopGoodsId + "_" + vid);
			sp.add("goodsParamInfo", paramInfo(p));
			sp.add("goodsParamValueInfo", G.toJsonTree(v));
			pl.add(sp);
			text.append(text.length() > 0 ? " " : "").append(p.paramTitle).append("：").append(v.paramValue);
		}
		for (String img : g.images) {
			JsonObject i = new JsonObject();
			i.addProperty("imageID", g.goodsID + "_" + il.size());
			i.addProperty("goodsID", g.goodsID);
			i.addProperty("imageURL", img);
			il.add(i);
		}
		j.addProperty("shopGoodsParams", text.toString());
		j.add("goodsInfo", goodsInfo(g));
		j.add("shopInfo", shopInfo(r, s, false));
		j.add("userInfo", shopUser(s));
		j.add("goodsImageInfoList", il);
		j.add("shopGoodsParamInfoList", pl);
		return j;
	}

	JsonObject paramInfo(Param p) {
		JsonObject j = new JsonObject();
		j.addProperty("goodsParamId", p.goodsParamId);
		j.addProperty("paramTitle", p.paramTitle);
		return j;
	}

	public static double num(String s) {
		try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
	}

	// ---- paths: accounts, system, home, goods, shops ----
	User byMobile(String m) { return State.find(st.users, u -> u.mobile.equals(m)); }

	User newUser(String mobile) {
		User u = new User();
		u.userId = st.id();
		u.mobile = mobile;
		u.nickName = "用户" + mobile.substring(mobile.length() - 4);
		u.userName = u.userImage = "";
		st.users.add(u);
		st.message(u.userId, "1", "欢迎使用", "您的账号已开通，附近的店铺和商品都在首页。", "");
		return u;
	}

	JsonObject login(User u) {
		u.loginIdentifier = UUID.randomUUID().toString().replace("-", "");
		return userInfo(u);
	}

	static String cityKey(String c) { return c == null ? null : c.trim().replaceAll("市$", ""); }
	boolean inCity(Shop s, Req r) { return r.p("city") == null || cityKey(s.city).equals(cityKey(r.p("city"))); }
	static double km(Req r, Shop s) { double m = metres(r, s.lat, s.lng); return Double.isNaN(m) ? 1e6 : m / 1000; }

	byte[] resource(String path) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + path)) {
			if (in == null) return null;
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
			return o.toByteArray();
		}
	}

	JsonObject sender(String userId) {
		Shop s = State.find(st.shops, x -> x.userId.equals(userId));
		if (s != null) return shopUser(s);
		JsonObject j = new JsonObject();
		j.addProperty("userId", "0");
		j.addProperty("nickName", "系统消息");
		j.addProperty("userName", "系统");
		j.addProperty("userImage", "@/img/logo.png");
		return j;
	}

	/** On-sale offers passing f in the request's city, one row per shop and goods (its cheapest variant), in the order rangeType names. */
	List<ShopGoods> offers(Req r, Predicate<ShopGoods> f, String rangeType) {
		Map<String, ShopGoods> best = new LinkedHashMap<>();
		for (ShopGoods g : st.shopGoods) {
			ShopGoods b = best.get(g.shopId + "/" + g.goodsId);
			if ("1".equals(g.goodsStatus) && f.test(g) && inCity(st.shop(g.shopId), r) && (b == null || num(g.sellPrice) < num(b.sellPrice)))
				best.put(g.shopId + "/" + g.goodsId, g);
		}
		List<ShopGoods> l = new ArrayList<>(best.values());
		Comparator<ShopGoods> near = Comparator.comparingDouble(g -> km(r, st.shop(g.shopId)));
		switch (rangeType) {
			case "2": l.sort(near); break; // 离我最近
			case "3": l.sort(Comparator.comparingDouble((ShopGoods g) -> -g.score).thenComparing(near)); break; // 好评优先
			case "4": l.sort(Comparator.comparingDouble((ShopGoods g) -> -num(g.orderCount)).thenComparing(near)); break; // 人气最高
			default: l.sort(Comparator.comparingDouble(g -> -g.score * Math.log(num(g.orderCount) + 2) / (1 + Math.min(km(r, st.shop(g.shopId)), 100)))); // 智能排序
		}
		return l;
	}

	Object sgList(Req r, List<ShopGoods> l) {
		List<JsonObject> out = new ArrayList<>();
		for (ShopGoods g : page(l, r)) out.add(sgInfo(r, g));
		return ok("shopGoodsInfoList", out);
	}

	Predicate<ShopGoods> ofType(Req r) { return g -> r.p("goodsType") == null || r.p("goodsType").equals(st.goods(g.goodsId).goodsType); }

	List<Shop> shops(Req r, Predicate<Shop> f, Comparator<Shop> order) {
		List<Shop> l = new ArrayList<>();
		for (Shop s : st.shops) if (inCity(s, r) && f.test(s)) l.add(s);
		l.sort(order);
		return page(l, r);
	}

	Object shopList(Req r, List<Shop> l) {
		List<JsonObject> out = new ArrayList<>();
		for (Shop s : l) out.add(shopInfo(r, s, false));
		return ok("shopInfoList", out);
	}

	void registerPaths() {
		Random rnd = new Random();
		for (String kind : new String[] {"", "_register", "_forget_password"})
			on("register/send_checkcode" + kind + ".do", r -> {
				String m = r.p("mobile", "");
				User u = byMobile(m);
				if (!m.matches("1\\d{10}")) return fail("10001", "请输入正确的手机号");
				if (kind.equals("_register") && u != null && u.password != null) return fail("10002", "该手机号已注册，请直接登录");
				if (kind.equals("_forget_password") && u == null) return fail("10003", "该手机号尚未注册");
				String code = String.format("%06d", rnd.nextInt(1000000));
				st.checkCodes.put(m, code); // the reply stands in for the SMS
				return ok("checkCode", code);
			});
		on("register/login.do", r -> {
			String m = r.p("mobile", ""), id = r.p("identifier"), pw = r.p("password");
			User u = byMobile(m);
			if (id != null) // auto-login
				return u != null && id.equals(u.loginIdentifier) ? ok("userInfo", userInfo(u)) : fail("10004", "登录已失效，请重新登录");
			if (pw != null) { // account login
				if (u == null || !pw.equals(u.password)) return fail("10005", "手机号或密码错误");
			} else if (!st.checkCodes.containsKey(m)) return fail("10006", "请先获取验证码");
			else if (u == null) u = newUser(m);
			return ok("userInfo", login(u));
		});
		on("register/do_register.do", r -> {
			String m = r.p("mobile", ""), pw = r.p("password");
			User u = byMobile(m);
			if (pw == null) return fail("10007", "请输入密码");
			if (u != null && u.password != null) return fail("10002", "该手机号已注册，请直接登录");
			if (st.checkCodes.remove(m) == null) return fail("10006", "请先获取验证码");
			if (u == null) u = newUser(m);
			u.password = pw;
			return ok("userInfo", login(u));
		});
		on("register/change_password.do", r -> {
			User u = byMobile(r.p("mobile", ""));
			if (u == null) return fail("10003", "该手机号尚未注册");
			if (r.p("password") == null) return fail("10007", "请输入密码");
			if (st.checkCodes.remove(u.mobile) == null) return fail("10006", "请先获取验证码");
			u.password = r.p("password");
			return ok();
		});
		on("register/change_login_password.do", r -> {
			User u = st.user(r.p("userId", ""));
			if (u == null || !Objects.equals(r.p("identifier"), u.loginIdentifier)) return fail("10004", "登录已失效，请重新登录");
			if (!Objects.equals(r.p("oldPassword"), u.password)) return fail("10008", "旧密码错误");
			if (r.p("newPassword") == null) return fail("10007", "请输入新密码");
			u.password = r.p("newPassword");
			return ok();
		});
		on("register/exchange_user_detail.do", r -> {
			User u = st.user(r.p("userId", ""));
			if (u == null) return fail("10009", "用户不存在");
			if (r.p("nickName") != null) u.nickName = r.p("nickName");
			if (r.p("userImage") != null) u.userImage = r.p("userImage").replace(r.base, "@/");
			return ok("userInfo", userInfo(u));
		});
		on("user_icon_upload", r -> {
			byte[] img = r.files.get("avatar");
			if (img == null || img.length == 0) return fail("10010", "没有收到图片");
			String name = st.id() + (img[0] == (byte) 0x89 ? ".png" : ".jpg");
			st.avatars.put(name, img);
			return ok("user_image", "@/avatar/" + name);
		});
		on("avatar/*", r -> {
			r.type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
			return st.avatars.get(r.path.substring(7));
		});
		on("img/*", r -> {
			r.type = "image/png";
			return resource(r.path);
		});
		on("download/*", r -> {
			r.type = "application/vnd.android.package-archive";
			return resource(r.path);
		});
		on("token/exchange_token.do", r -> {
			User u = st.user(r.p("userId", ""));
			if (u == null) return fail("10009", "用户不存在");
			u.tokenId = r.p("tokenId"); // "" on logout clears it
			return ok();
		});
		on("system/get_sys_verson.do", r -> {
			JsonObject v = new JsonObject();
			v.addProperty("versonNum", st.version.versonNum);
			v.addProperty("updateUrl", "@/download/" + st.version.file);
			return ok("systemVerson", v);
		});
		on("system/get_city_list.do", r -> ok("citys", page(st.cities, r)));
		on("system/get_city_info.do", r -> {
			City c = State.find(st.cities, x -> cityKey(x.city).equals(cityKey(r.p("city"))));
			for (City x : st.cities) { // not opened by name: the nearest opened city within 100 km
				double m = metres(r, x.lat, x.lng);
				if (c == null && m < 100000) c = x;
			}
			return c == null ? fail("10011", "该城市暂未开通") : ok("city", c);
		});
		on("system/yijian_fankui.do", r -> {
			if (r.p("message") == null) return fail("10012", "请填写您的意见");
			Map<String, String> f = new LinkedHashMap<>();
			f.put("userId", r.p("userId", ""));
			f.put("message", r.p("message"));
			f.put("createTime", st.now());
			st.feedback.add(f);
			return ok();
		});
		on("system/get_message_list.do", r -> { // each message goes out once (the app stores what it gets)
			List<Message> mine = new ArrayList<>();
			for (Message m : st.messages) if (!m.sent && m.receiveUserID.equals(r.p("userId"))) mine.add(m);
			List<JsonObject> out = new ArrayList<>();
			for (Message m : page(mine, r)) {
				m.sent = true;
				JsonObject j = G.toJsonTree(m).getAsJsonObject();
				j.addProperty("messageTitle", URLEncoder.encode(m.messageTitle, "UTF-8"));
				j.addProperty("messageContent", URLEncoder.encode(m.messageContent, "UTF-8"));
				j.add("userInfo", sender(m.sendUserID));
				out.add(j);
			}
			return ok("messageList", out);
		});
		on("home/get_goods_type_list.do", r -> {
			List<GoodsType> l = new ArrayList<>(st.goodsTypes);
			l.sort(Comparator.comparingDouble(t -> num(t.showSort)));
			return ok("goodsTypeInfoList", page(l, r));
		});
		on("home/get_near_shop_list.do", r -> shopList(r, shops(r, s -> true, Comparator.comparingDouble(s -> km(r, s)))));
		on("home/get_perfered_shop_list.do", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (Shop s : shops(r, s -> s.preferred, Comparator.comparingDouble(s -> -s.score))) {
				JsonObject j = new JsonObject();
				j.addProperty("name", s.nickName);
				j.addProperty("shopName", s.nickName);
				j.addProperty("description", s.description);
				j.addProperty("showIcon", s.showImage);
				j.addProperty("area", s.area);
				out.add(j);
			}
			return ok("shopPreferInfoList", out);
		});
		on("home/get_selected_goods_info_list.do", r -> sgList(r, offers(r, g -> "1".equals(g.isXuan), "2")));
		on("goods/get_shop_goods_info_list.do", r -> sgList(r, offers(r, ofType(r), r.p("rangeType", "1"))));
		on("goods/get_in_shop_goods_info_list.do", r -> sgList(r, offers(r, ofType(r).and(g -> g.shopId.equals(r.p("shopId"))), r.p("rangeType", "1"))));
		on("goods/get_shop_goods_detail.do", r -> {
			ShopGoods g = st.sg(r.p("shopGoodsId", ""));
			return g == null ? fail("10013", "商品不存在") : ok("shopGoodsInfo", sgInfo(r, g));
		});
		on("goods/get_goods_param_list.do", r -> {
			JsonArray variants = new JsonArray(), params = new JsonArray();
			Map<String, JsonArray> values = new LinkedHashMap<>();
			for (ShopGoods g : st.shopGoods) {
				if (!g.shopId.equals(r.p("shopId")) || !g.goodsId.equals(r.p("goodsId")) || !"1".equals(g.goodsStatus)) continue;
				variants.add(sgInfo(r, g));
				for (String vid : g.values) {
					Value v = st.value(vid);
					JsonArray vl = values.computeIfAbsent(v.goodsParamID, k -> new JsonArray());
					JsonObject vj = new JsonObject();
					vj.add("goodsParamValueInfo", G.toJsonTree(v));
					if (!vl.contains(vj)) vl.add(vj);
				}
			}
			if (variants.size() == 0) return fail("10013", "该店铺没有这个商品");
			for (Map.Entry<String, JsonArray> e : values.entrySet()) {
				JsonObject p = new JsonObject();
				p.add("goodsParamInfo", paramInfo(st.param(e.getKey())));
				p.add("shopGoodsParamValueList", e.getValue());
				params.add(p);
			}
			JsonObject m = new JsonObject();
			m.add("shopGoodsInfoList", variants);
			m.add("shopGoodsParamInfoList", params);
			return ok("shopGoodsParamModel", m);
		});
		on("goods/get_shop_goods_list.do", r -> { // goodsId: an id or the searched name; "null" = every goods
			String q = r.p("goodsId");
			List<Goods> found = new ArrayList<>();
			for (Goods g : st.goods) if (q == null || g.goodsID.equals(q) || g.goodsName.contains(q)) found.add(g);
			List<ShopGoods> l = offers(r, sg -> found.contains(st.goods(sg.goodsId)), "2");
			List<JsonObject> out = new ArrayList<>();
			for (ShopGoods sg : l) out.add(sgInfo(r, sg));
			for (Goods g : found)
				if (State.find(l, sg -> sg.goodsId.equals(g.goodsID)) == null) { // flag 0: nobody near sells it
					JsonObject j = new JsonObject();
					j.addProperty("goodsId", g.goodsID);
					j.addProperty("goodsName", g.goodsName);
					j.addProperty("showIcon", g.showIcon);
					j.addProperty("goodsType", g.goodsType);
					j.addProperty("nickName", "暂无店铺出售");
					j.addProperty("kucun", "");
					j.addProperty("flag", "0");
					j.add("goodsInfo", goodsInfo(g));
					out.add(j);
				}
			return ok("shopGoodsInfoList", page(out, r));
		});
		on("goods/get_goods_down_list.do", r -> {
			String q = r.p("goodsName", "");
			List<JsonObject> out = new ArrayList<>();
			for (Goods g : st.goods) if (!q.isEmpty() && g.goodsName.startsWith(q)) out.add(goodsInfo(g));
			for (Goods g : st.goods) if (!q.isEmpty() && g.goodsName.contains(q) && !g.goodsName.startsWith(q)) out.add(goodsInfo(g));
			return ok("goodsInfos", page(out, r));
		});
		on("shop/get_shop_detail_info.do", r -> {
			Shop s = st.shop(r.p("shopID", ""));
			return s == null ? fail("10014", "店铺不存在") : ok("shopInfo", shopInfo(r, s, true));
		});
		on("shop/get_shop_info_list.do", r -> { // nickName (or shopName): part of the name; area; paixuType "2": preferred shops, best rated first; else nearest first
			boolean pref = "2".equals(r.p("paixuType"));
			String name = r.p("nickName", r.p("shopName"));
			return shopList(r, shops(r, s -> (name == null || s.nickName.contains(name))
					&& (r.p("area") == null || r.p("area").equals(s.area)) && (!pref || s.preferred),
					pref ? Comparator.comparingDouble((Shop s) -> -s.score) : Comparator.comparingDouble((Shop s) -> km(r, s))));
		});
	}
}
