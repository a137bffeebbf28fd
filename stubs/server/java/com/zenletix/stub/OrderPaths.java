// Stand-in for the app's server (more paths of StubServer): purchase list, quotes, price history, orders and their states, a seller-side
// path no screen of the app calls (it moves an order on and leaves the user a message), and delivery addresses.
package com.zenletix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenletix.stub.StubServer.*;

import java.text.DecimalFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zenletix.stub.StubServer.*;

public class OrderPaths {
	/** One row of a user's purchase list; buyStaus (the app's spelling) "0" pending, "1" bought (then orderId, buyTime, inPrice = price paid). */
	public static class Buy { public String buyListId, userId, shopGoodsId, shopId, planCount, realCount, note = "", buyStaus = "0", createTime, buyTime, orderId, inPrice; }
	/** Order status: 1 placed, 6 accepted (to ship), 2 shipped, 3 received (payStatus "1" unpaid, "2" paid), 4 cancelled, 5 refused. */
	public static class Order { public String orderId, userId, shopId, orderStatus = "1", payStatus = "0", receiver, phone, address, note, sendTime, createTime; public List<Item> items = new ArrayList<>(); }
	/** Item status: 1 to confirm, 4 to ship, 5 shipped, 6 done, 7 cancelled, 8 refused; refundStatus: 1 none, 2 asked, 3 refused, 4 refunded. */
	public static class Item { public String orderGoodsId, shopGoodsId, goodsId, goodsCount, realGoodsCount, singlePrice, unit, shopGoodsParams, note, status = "1", refundStatus = "1", refundCount = "0", refundReason; }
	public static class Address { public String addressId, userId, name, mobile, city, area, address, defaultFlg; }

	public final List<Buy> buys = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Address> addresses = new ArrayList<>();
	final StubServer s;
	final State st;
	static final DecimalFormat MONEY = new DecimalFormat("0.00"), QTY = new DecimalFormat("0.##");
	static final Pattern ENTRY = Pattern.compile("(\\d+),([^,;]*),(.*?);(?=\\d+,[^,;]*,|$)", Pattern.DOTALL);

	OrderPaths(StubServer srv) {
		s = srv;
		st = srv.st;
		// ---- purchase list ----
		s.on("buy/add_buy_list.do", r -> {
			String uid = r.p("userId");
			ShopGoods g = st.sg(r.p("shopGoodsId", ""));
			double n = num(r.p("planCount"));
			if (st.user(uid) == null) return fail("10001", "用户不存在，请重新登录");
			if (g == null || r.p("shopId") != null && !g.shopId.equals(r.p("shopId"))) return fail("20001", "商品不存在");
			if (!onSale(g)) return fail("20002", "店铺暂无商品出售");
			if (!(n > 0)) return fail("20003", "请输入正确的采购数量");
			Buy b = State.find(buys, x -> x.userId.equals(uid) && "0".equals(x.buyStaus) && x.shopGoodsId.equals(g.shopGoodsId));
			if (b == null) {
				buys.add(b = new Buy());
				b.buyListId = st.id(); b.userId = uid; b.shopGoodsId = g.shopGoodsId; b.shopId = g.shopId; b.createTime = st.now();
			}
			b.planCount = QTY.format(num(b.planCount) + n);
			b.realCount = QTY.format(num(b.realCount) + n);
			return ok("buyListId", b.buyListId);
		});
		s.on("buy/get_buy_list.do", r -> {
			String uid = r.p("userId"), status = r.p("buyStatus", "0"), type = r.p("goodsType"), name = r.p("goodsName"), date = r.p("buyDate");
			List<Buy> l = new ArrayList<>();
			for (Buy b : buys) {
				Goods g = st.goods(st.sg(b.shopGoodsId).goodsId);
				if (b.userId.equals(uid) && b.buyStaus.equals(status) && (type == null || type.equals(g.goodsType))
						&& (name == null || g.goodsName.contains(name)) && (date == null || b.buyTime != null && b.buyTime.startsWith(date))) l.add(b);
			}
			if ("2".equals(r.p("sortType"))) // newest first (added, or bought)
				l.sort(Comparator.comparing((Buy b) -> b.buyTime == null ? b.createTime : b.buyTime).thenComparing(b -> Long.parseLong(b.buyListId)).reversed());
			else // smart: grouped by shop, then goods name
				l.sort(Comparator.comparing((Buy b) -> st.shop(b.shopId).nickName).thenComparing(b -> st.goods(st.sg(b.shopGoodsId).goodsId).goodsName));
			return ok("buyListInfoList", buyList(r, page(l, r)));
		});
		s.on("buy/del_selected_buy_list.do", r -> {
			List<String> ids = Arrays.asList(r.p("buyListIds", "").split(";"));
			String uid = r.p("userId");
			return buys.removeIf(b -> ids.contains(b.buyListId) && b.userId.equals(uid) && "0".equals(b.buyStaus)) ? ok() : fail("20005", "采购单不存在或已下单");
		});
		s.on("buy/immediate_purchase.do", r -> { // "id,realCount,note;..." with each note URL-encoded by the app
			Matcher m = ENTRY.matcher(r.p("buyListStr", ""));
			List<Buy> l = new ArrayList<>();
			List<String[]> vals = new ArrayList<>();
			while (m.find()) {
				Buy b = pending(m.group(1));
				if (b == null) return fail("20005", "采购单不存在或已下单");
				if (!(num(m.group(2)) > 0)) return fail("20003", "请输入正确的采购数量");
				l.add(b);
				vals.add(new String[] {m.group(2), m.group(3)});
			}
			if (l.isEmpty()) return fail("20006", "请先选择下单商品");
			for (int i = 0; i < l.size(); i++) { l.get(i).realCount = vals.get(i)[0]; l.get(i).note = vals.get(i)[1]; }
			return ok("buyListInfoList", buyList(r, l));
		});
		// ---- quotes and price history ----
		s.on("buy/get_quoted_price_list.do", r -> {
			ShopGoods cur = st.sg(r.p("shopGoodsId", ""));
			if (cur == null) return fail("20001", "商品不存在");
			String city = r.p("city");
			List<ShopGoods> l = new ArrayList<>();
			for (ShopGoods g : st.shopGoods) {
				Shop sh = st.shop(g.shopId);
				if (g.goodsId.equals(cur.goodsId) && new HashSet<>(g.values).equals(new HashSet<>(cur.values)) && onSale(g)
						&& (city == null || sh.city == null || city.contains(sh.city) || sh.city.contains(city))) l.add(g);
			}
			l.sort(Comparator.comparingDouble((ShopGoods g) -> num(g.sellPrice)).thenComparingDouble(g -> metres(r, st.shop(g.shopId).lat, st.shop(g.shopId).lng)));
			JsonArray a = new JsonArray();
			for (ShopGoods g : page(l, r)) a.add(sgJson(r, g));
			return ok("shopGoodsInfoList", a);
		});
		s.on("buy/exchange_quoted_price.do", r -> {
			Buy b = pending(r.p("buyListId"));
			ShopGoods g = st.sg(r.p("shopGoodsId", ""));
			if (b == null) return fail("20005", "采购单不存在或已下单");
			if (g == null || !g.shopId.equals(r.p("shopId")) || !g.goodsId.equals(st.sg(b.shopGoodsId).goodsId)) return fail("20001", "该报价不存在");
			if (!onSale(g)) return fail("20002", "店铺暂无商品出售");
			b.shopGoodsId = g.shopGoodsId;
			b.shopId = g.shopId;
			return ok();
		});
		s.on("buy/get_parity_list.do", r -> { // what the user paid for this goods, in any shop, newest first
			ShopGoods cur = st.sg(r.p("shopGoodsId", ""));
			if (cur == null) return fail("20001", "商品不存在");
			JsonArray a = new JsonArray();
			List<JsonObject> l = new ArrayList<>();
			for (int k = orders.size() - 1; k >= 0; k--) {
				Order o = orders.get(k);
				if (o.userId.equals(r.p("userId")) && !"4".equals(o.orderStatus) && !"5".equals(o.orderStatus))
					for (Item i : o.items) if (i.goodsId.equals(cur.goodsId)) l.add(itemJson(i));
			}
			for (JsonObject j : page(l, r)) a.add(j);
			return ok("orderGoodsList", a);
		});
		// ---- orders ----
		s.on("order/immediate_order.do", r -> {
			List<Buy> l = new ArrayList<>();
			for (String id : r.p("buyListIds", "").split(";"))
				if (!id.isEmpty()) {
					Buy b = pending(id);
					if (b == null || !l.isEmpty() && !b.userId.equals(l.get(0).userId)) return fail("20005", "采购单不存在或已下单");
					l.add(b);
				}
			String sendTime = r.p("sendTime", "");
			if (l.isEmpty()) return fail("30001", "请选择下单商品");
			if (r.p("receiver") == null || r.p("phone") == null || r.p("address") == null) return fail("30002", "请选择地址");
			if (sendTime.isEmpty() || "请选择配送时间".equals(sendTime)) return fail("30003", "请选择配送时间");
			for (Buy b : l)
				if (!onSale(st.sg(b.shopGoodsId))) return fail("20002", st.goods(st.sg(b.shopGoodsId).goodsId).goodsName + "：店铺暂无商品出售");
			Map<String, Order> byShop = new LinkedHashMap<>();
			String now = st.now();
			for (Buy b : l) {
				Order o = byShop.get(b.shopId);
				if (o == null) {
					orders.add(o = new Order());
					byShop.put(b.shopId, o);
					o.orderId = st.id(); o.userId = b.userId; o.shopId = b.shopId; o.createTime = now; o.sendTime = sendTime;
					o.receiver = r.p("receiver"); o.phone = r.p("phone"); o.address = r.p("address"); o.note = r.p("note", "");
				}
				ShopGoods g = st.sg(b.shopGoodsId);
				Item i = new Item();
				i.orderGoodsId = st.id(); i.shopGoodsId = g.shopGoodsId; i.goodsId = g.goodsId; i.goodsCount = b.planCount;
				i.realGoodsCount = b.realCount; i.singlePrice = g.sellPrice; i.unit = g.unit; i.note = b.note;
				i.shopGoodsParams = s.sgInfo(r, g).get("shopGoodsParams").getAsString();
				o.items.add(i);
				b.buyStaus = "1"; b.buyTime = now; b.orderId = o.orderId; b.inPrice = g.sellPrice;
			}
			return ok();
		});
		s.on("order/get_last_order_time_note.do", r -> {
			User u = st.user(r.p("userId", ""));
			if (u == null) return fail("10001", "用户不存在，请重新登录");
			Order last = null;
			for (Order o : orders) if (o.userId.equals(u.userId)) last = o;
			JsonObject j = s.userInfo(u);
			j.addProperty("lastDeliveryTime", last == null ? "" : last.sendTime);
			j.addProperty("lastOrderNote", last == null ? "" : last.note);
			return ok("userInfo", j);
		});
		s.on("order/get_order_info_list.do", r -> {
			String f = r.p("orderStatus"), date = r.p("orderDate"), name = r.p("nickName");
			JsonArray a = new JsonArray();
			List<Order> l = new ArrayList<>();
			for (int k = orders.size() - 1; k >= 0; k--) {
				Order o = orders.get(k);
				// the tab's filter values: 5 is its 待付款 (received, unpaid), 3 its 已完成 (received, paid)
				boolean st3 = "3".equals(o.orderStatus), unpaid = "1".equals(o.payStatus);
				boolean match = f == null || ("5".equals(f) ? st3 && unpaid : "3".equals(f) ? st3 && !unpaid : f.equals(o.orderStatus));
				if (o.userId.equals(r.p("userId")) && match && (date == null || o.createTime.startsWith(date))
						&& (name == null || st.shop(o.shopId).nickName.contains(name))) l.add(o);
			}
			for (Order o : page(l, r)) a.add(orderJson(r, o));
			return ok("orderList", a);
		});
		s.on("order/get_order_detail.do", r -> {
			Order o = order(r.p("orderId"));
			return o == null ? fail("30004", "订单不存在") : ok("orderInfo", orderJson(r, o));
		});
		s.on("order/cancel_order.do", r -> move(order(r.p("orderId")), "16", "4", "7", "取消"));
		s.on("order/confirm_receipt.do", r -> {
			Order o = order(r.p("orderId"));
			if (o != null && !o.shopId.equals(r.p("shopId"))) return fail("30004", "订单不存在");
			Map<String, Object> res = move(o, "2", "3", "6", "确认收货");
			if ("00000".equals(res.get("error_code"))) o.payStatus = "1"; // received, not yet paid: 待付款
			return res;
		});
		s.on("order/refund_apply.do", r -> {
			Order o = orderOf(r.p("orderGoodsId"));
			Item i = o == null ? null : item(o, r.p("orderGoodsId"));
			double n = num(r.p("refundCount"));
			if (i == null) return fail("30004", "订单商品不存在");
			if (!"2".equals(o.orderStatus) || !"1".equals(i.refundStatus)) return fail("30005", "该商品当前不能退货");
			if (!(n > 0) || n > num(i.realGoodsCount)) return fail("30006", "退货数量应大于0且不超过" + i.realGoodsCount);
			if (r.p("refundReason") == null) return fail("30007", "请输入退货理由");
			i.refundStatus = "2"; i.refundCount = QTY.format(n); i.refundReason = r.p("refundReason");
			return ok();
		});
		s.on("order/cancel_refund_apply.do", r -> cancelRefund(r.p("orderGoodsId"), true));
		s.on("order/cancel_refund_apply_nopay.do", r -> cancelRefund(r.p("orderGoodsId"), false));
		// ---- the seller's side (stub only): seller/order_action.do?orderId=&action=accept|refuse|ship|paid|refund_accept|refund_refuse[&orderGoodsId=]
		s.on("seller/order_action.do", r -> {
			Order o = order(r.p("orderId"));
			String a = r.p("action", ""), shop = o == null ? "" : st.shop(o.shopId).nickName;
			Object res;
			String title, text;
			switch (a) {
			case "accept": res = move(o, "1", "6", "4", "接单"); title = "订单已接单"; text = shop + "已接受您的订单，正在备货"; break;
			case "refuse": res = move(o, "16", "5", "8", "拒绝"); title = "卖家拒绝了订单"; text = shop + "拒绝了您的订单"; break;
			case "ship": res = move(o, "6", "2", "5", "发货"); title = "订单已发货"; text = shop + "已发货，请注意收货"; break;
			case "paid":
				if (o == null) return fail("30004", "订单不存在");
				if (!"3".equals(o.orderStatus) || !"1".equals(o.payStatus)) return fail("30005", "订单当前状态不能确认收款");
				o.payStatus = "2"; res = ok(); title = "订单已付款"; text = shop + "已确认收到货款"; break;
			case "refund_accept": case "refund_refuse":
				if (o == null) return fail("30004", "订单不存在");
				boolean yes = a.equals("refund_accept");
				int n = 0;
				for (Item i : o.items)
					if ("2".equals(i.refundStatus) && (r.p("orderGoodsId") == null || i.orderGoodsId.equals(r.p("orderGoodsId")))) { i.refundStatus = yes ? "4" : "3"; n++; }
				if (n == 0) return fail("30005", "没有待处理的退货");
				res = ok(); title = yes ? "退货已同意" : "退货被拒绝"; text = shop + (yes ? "同意了" : "拒绝了") + "您的" + n + "项退货申请"; break;
			default: return fail("30008", "未知操作：" + a);
			}
			if ("00000".equals(((Map<?, ?>) res).get("error_code"))) st.message(o.userId, "2", title, text + "（订单号" + o.orderId + "）", o.orderId);
			return res;
		});
		// ---- delivery addresses ----
		s.on("user/get_user_address_list.do", r -> {
			List<Address> l = new ArrayList<>();
			for (Address a : addresses) if (a.userId.equals(r.p("userId"))) l.add(a);
			l.sort(Comparator.comparing((Address a) -> !"1".equals(a.defaultFlg)).thenComparing(a -> -Long.parseLong(a.addressId)));
			return ok("userAddressInfos", page(l, r));
		});
		s.on("user/add_user_address.do", r -> {
			Address a = G.fromJson(r.p("userAddressJson", "{}"), Address.class);
			a.userId = r.p("userId", a.userId);
			if (st.user(a.userId) == null) return fail("10001", "用户不存在，请重新登录");
			a.addressId = st.id();
			return save(a, a);
		});
		s.on("user/update_user_address.do", r -> {
			Address old = State.find(addresses, x -> x.addressId.equals(r.p("addressId")));
			if (old == null) return fail("40001", "地址不存在");
			Address a = G.fromJson(r.p("userAddressJson", "{}"), Address.class);
			a.addressId = old.addressId;
			a.userId = old.userId;
			return save(a, old);
		});
		s.on("user/delete_user_address.do", r ->
				addresses.removeIf(a -> a.addressId.equals(r.p("addressId"))) ? ok() : fail("40001", "地址不存在"));
	}

	// ---- helpers ----
	/** StubServer keeps goodsStatus "1" for goods on sale; the app reads "1" as 店铺暂无商品出售 (not on sale). */
	static boolean onSale(ShopGoods g) { return "1".equals(g.goodsStatus) && num(g.kucun) > 0; }

	JsonObject sgJson(Req r, ShopGoods g) {
		JsonObject j = s.sgInfo(r, g);
		j.addProperty("goodsStatus", onSale(g) ? "0" : "1");
		return j;
	}

	Buy pending(String id) { return State.find(buys, b -> b.buyListId.equals(id) && "0".equals(b.buyStaus)); }

	JsonArray buyList(Req r, List<Buy> l) {
		JsonArray a = new JsonArray();
		for (Buy b : l) {
			ShopGoods g = st.sg(b.shopGoodsId);
			JsonObject j = G.toJsonTree(b).getAsJsonObject(), sj = sgJson(r, g);
			if (b.inPrice != null) sj.addProperty("sellPrice", b.inPrice); // bought: the price paid
			j.add("shopGoodsInfo", sj);
			j.add("userInfo", s.shopUser(st.shop(b.shopId)));
			j.addProperty("isSelect", "0");
			// "1": the user bought this shop's goods before
			j.addProperty("buyFlag", State.find(buys, x -> x != b && x.userId.equals(b.userId) && x.shopGoodsId.equals(b.shopGoodsId) && "1".equals(x.buyStaus)) != null ? "1" : "0");
			a.add(j);
		}
		return a;
	}

	Order order(String id) { return State.find(orders, o -> o.orderId.equals(id)); }

	Order orderOf(String orderGoodsId) { return State.find(orders, o -> item(o, orderGoodsId) != null); }

	static Item item(Order o, String id) { return State.find(o.items, i -> i.orderGoodsId.equals(id)); }

	/** Moves an order from one of the statuses in {@code from} to {@code to}, its items to {@code itemStatus}. */
	static Map<String, Object> move(Order o, String from, String to, String itemStatus, String verb) {
		if (o == null) return fail("30004", "订单不存在");
		if (!from.contains(o.orderStatus)) return fail("30005", "订单当前状态不能" + verb);
		o.orderStatus = to;
		for (Item i : o.items) i.status = itemStatus;
		return ok();
	}

	Object cancelRefund(String id, boolean shipped) {
		Order o = orderOf(id);
		if (o == null) return fail("30004", "订单商品不存在");
		Item i = item(o, id);
		if (!"2".equals(i.refundStatus) || shipped != "2".equals(o.orderStatus)) return fail("30005", "该商品当前没有可取消的退货");
		i.refundStatus = "1";
		i.refundCount = "0";
		i.refundReason = null;
		return ok();
	}

	/** What an item costs after an accepted refund. */
	static double total(Item i) {
		return num(i.singlePrice) * (num(i.realGoodsCount) - ("4".equals(i.refundStatus) ? num(i.refundCount) : 0));
	}

	JsonObject itemJson(Item i) {
		JsonObject j = G.toJsonTree(i).getAsJsonObject();
		j.add("goodsInfo", s.goodsInfo(st.goods(i.goodsId)));
		j.addProperty("totalPrice", MONEY.format(total(i)));
		j.addProperty("delFlg", "0");
		return j;
	}

	JsonObject orderJson(Req r, Order o) {
		JsonObject j = G.toJsonTree(o).getAsJsonObject();
		JsonArray a = new JsonArray();
		double sum = 0;
		for (Item i : o.items) { a.add(itemJson(i)); sum += total(i); }
		Shop sh = st.shop(o.shopId);
		j.remove("items");
		j.addProperty("orderPrice", Math.round(sum * 100) / 100.0);
		j.add("userInfo", s.shopUser(sh)); // the order list shows this name as the shop's
		j.add("shopInfo", s.shopInfo(r, sh, false));
		j.add("orderGoodsInfoList", a);
		return j;
	}

	Object save(Address a, Address into) {
		if (a.name == null || a.name.trim().isEmpty()) return fail("40002", "请输入姓名");
		if (a.mobile == null || a.mobile.isEmpty()) return fail("40002", "请输入手机号码");
		if (a.address == null || a.address.trim().isEmpty()) return fail("40002", "请输入详细地址");
		if (a.area == null) a.area = ""; // the address list shows area + address
		boolean first = State.find(addresses, x -> x.userId.equals(a.userId) && x != into) == null;
		if ("1".equals(a.defaultFlg) || first) {
			a.defaultFlg = "1";
			for (Address x : addresses) if (x.userId.equals(a.userId)) x.defaultFlg = "0";
		} else a.defaultFlg = "0";
		if (into == a) addresses.add(a);
		else { into.name = a.name; into.mobile = a.mobile; into.city = a.city; into.area = a.area; into.address = a.address; into.defaultFlg = a.defaultFlg; }
		return ok("addressId", a.addressId);
	}
}
