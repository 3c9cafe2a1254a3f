// Backend stand-in (stubs/): the parcel and order actions of the app's server (parcels at the
// warehouse, carriers and quotes, placing an order, the order list and detail, tracking, paying).
package stub.server;

import static stub.server.Store.d;
import static stub.server.Store.money;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stub.server.Store.Fail;
import stub.server.StubServer.Action;

final class OrderActions {
	static final String AT_WAREHOUSE = "已入库";
	static final String VOID = "已作废";

	private OrderActions() {
	}

	static void register(Map<String, Action> u, Map<String, Action> p) {
		// the user's parcels at the warehouse and in no order
		u.put("phoneGTrackBags", (req, st) -> {
			JsonArray a = new JsonArray();
			for (JsonObject b : st.mine("bags", s(st.user(req), "uid")))
				if (AT_WAREHOUSE.equals(s(b, "cc_status")) && "".equals(s(b, "bill_id"))) a.add(bagOut(b));
			JsonObject r = new JsonObject();
			r.add("data", a);
			r.add("data_kvs", st.kvs());
			return r;
		});
		u.put("phoneGCommitBagCB", (req, st) -> {
			JsonObject b = myBag(st, req);
			b.addProperty("b_cb", "1".equals(s(req, "b_cb")) ? "1" : "0");
			JsonObject o = new JsonObject();
			o.addProperty("id", s(b, "id"));
			o.addProperty("cc", s(b, "cc"));
			o.addProperty("b_cb", s(b, "b_cb"));
			JsonArray a = new JsonArray();
			a.add(o);
			JsonObject r = new JsonObject();
			r.add("data", a);
			return r;
		});
		// voids a parcel, which takes it out of the order being placed
		u.put("phoneGDeleteBag", (req, st) -> {
			JsonObject b = myBag(st, req);
			if (!"".equals(s(b, "bill_id"))) throw new Fail("400", "该包裹已发货，不能作废");
			b.addProperty("cc_status", VOID);
			return new JsonObject();
		});
		u.put("phoneGTrackDos", OrderActions::quotes);
		u.put("phoneGCommitOrder", OrderActions::commitOrder);
		// the user's orders, newest first (by rec_at, later-created first on a tie), in pages
		u.put("phoneGTrackBillsOpt", (req, st) -> {
			List<JsonObject> bills = st.mine("bills", s(st.user(req), "uid"));
			Collections.reverse(bills);
			bills.sort(Comparator.comparing((JsonObject b) -> s(b, "rec_at")).reversed());
			int size = st.company().get("page_size").getAsInt();
			int pages = Math.max(1, (bills.size() + size - 1) / size);
			int page = Math.max(1, (int) d(s(req, "rpage")));
			List<JsonObject> part = page > pages ? new ArrayList<>()
					: bills.subList((page - 1) * size, Math.min(bills.size(), page * size));
			JsonArray kvs = st.kvs();
			kvs.add(Store.kv("total_page", String.valueOf(pages)));
			kvs.add(Store.kv("total_cnt", String.valueOf(bills.size())));
			JsonArray a = new JsonArray();
			for (JsonObject b : part) a.add(billOut(b));
			JsonObject r = new JsonObject();
			r.add("data", a);
			r.add("data_kvs", kvs);
			return r;
		});
		u.put("phoneGTrackBillsDtl", (req, st) -> {
			JsonObject bill = myBill(st, req, "order_id");
			JsonArray bags = new JsonArray();
			for (JsonObject b : st.all("bags"))
				if (s(bill, "id").equals(s(b, "bill_id"))) bags.add(bagOut(b));
			JsonObject r = new JsonObject();
			r.add("data_main", one(billOut(bill)));
			r.add("data", bags);
			r.add("data_kvs", st.kvs());
			return r;
		});
		u.put("phoneGTrackDtl", (req, st) -> {
			JsonObject bill = myBill(st, req, "order_id");
			JsonObject r = new JsonObject();
			r.add("data_main", one(billOut(bill)));
			r.add("data", bill.getAsJsonArray("tracks").deepCopy());
			return r;
		});
		// waybill tracking by number (TrackDao): the bill's lines, else the scans of that number
		u.put("phoneGTrackBill", (req, st) -> {
			String no = s(req, "bill_no").trim();
			JsonObject bill = "".equals(no) ? null : st.find("bills", "cc", no);
			JsonArray lines = bill != null ? bill.getAsJsonArray("tracks").deepCopy() : new JsonArray();
			if (bill == null)
				for (JsonObject sc : st.all("scans"))
					if (no.equals(s(sc, "bill_no"))) lines.add(ScanActions.line(sc));
			if (lines.size() == 0) throw new Fail("404", "未查到该运单号的物流信息");
			JsonObject r = new JsonObject();
			r.add("data", lines);
			return r;
		});
		u.put("phoneGTrackDoWeb", OrderActions::payInfo);
		u.put("phoneGCommitPay", OrderActions::pay);
		// online payment reported done: pay_id names the order
		u.put("phoneGPayed", (req, st) -> {
			JsonObject us = st.user(req);
			JsonObject bill = st.find("bills", "id", s(req, "pay_id"));
			if (bill == null || !s(us, "uid").equals(s(bill, "uid"))) throw new Fail("300", "订单不存在");
			bill.addProperty("out_id", s(req, "out_id"));
			markPaid(bill);
			return new JsonObject();
		});

		// ReqJson sendOrder: a send draft (params = SenderDrafts, custId = uid) becomes an order,
		// priced from the freight table by the two cities ("province/city/area") and the weight;
		// a route the table doesn't serve is refused with findFare's message
		p.put("sendOrder", (c, st) -> {
			JsonObject us = st.find("users", "uid", s(c, "custId"));
			if (us == null) throw new Fail("1102", "账号不存在");
			if ("".equals(s(c, "receiverName")) || "".equals(s(c, "receiverPhone")))
				throw new Fail("400", "请填写收件人信息");
			String from = part(s(c, "senderArea")), to = part(s(c, "receiverArea"));
			double kg = d(s(c, "weight"));
			JsonObject route = MoreActions.route(st, from, to);
			if (route == null) throw new Fail("300", "暂不支持该线路：" + MoreActions.city(from) + "→" + MoreActions.city(to));
			double fee = MoreActions.fare(route, kg);
			JsonObject bill = newBill(st, us, "");
			bill.addProperty("order_type", "寄件");
			bill.addProperty("piece", "".equals(s(c, "piece")) ? "1" : s(c, "piece"));
			bill.addProperty("weight", money(kg));
			bill.addProperty("weight_bill", money(kg));
			bill.addProperty("fee_freight", money(fee));
			bill.addProperty("fee_bill", money(fee));
			bill.addProperty("accept_man", s(c, "receiverName"));
			bill.addProperty("accept_man_phone", s(c, "receiverPhone"));
			bill.addProperty("accept_man_address", (s(c, "receiverArea") + " " + s(c, "receiverAddress")).trim());
			bill.addProperty("dest_name_src", to);
			bill.addProperty("goodstype", s(c, "goodsName"));
			bill.addProperty("rem", s(c, "rem"));
			bill.addProperty("bill_status", "待揽收");
			bill.add("draft", c.deepCopy());
			track(bill, "订单已提交，寄件人：" + s(c, "senderName") + "（" + from + "），等待揽收");
			JsonObject r = new JsonObject();
			r.addProperty("data", s(bill, "cc"));
			return r;
		});
	}

	// ---- quotes and orders ----

	/** Fee = first-weight price + each further (started) kg at the next-weight price. */
	static double fee(JsonObject carrier, double kg) {
		return d(s(carrier, "w_first")) + Math.ceil(Math.max(kg, 1) - 1) * d(s(carrier, "w_next"));
	}

	private static JsonObject quotes(JsonObject req, Store st) {
		st.user(req);
		// no weight (the freight calculator's first call): the lists without quotes
		double kg = d(s(req, "weight"));
		String dest = s(req, "dest");
		JsonArray traffic = new JsonArray(), fees = new JsonArray(), sites = new JsonArray();
		for (JsonObject c : st.all("carriers")) {
			JsonObject t = Store.out(c, "dests");
			t.addProperty("k_no", st.kno());
			traffic.add(t);
			for (com.google.gson.JsonElement e : c.getAsJsonArray("dests")) {
				if (kg <= 0 || (!"".equals(dest) && !dest.equals(e.getAsString()))) continue;
				JsonObject f = new JsonObject();
				f.addProperty("co", s(c, "name"));
				f.addProperty("fee", money(fee(c, kg)));
				f.addProperty("rem", s(c, "rem"));
				f.addProperty("wt", s(req, "weight"));
				f.addProperty("dt", e.getAsString());
				f.addProperty("imgname", "");
				fees.add(f);
			}
		}
		for (JsonObject dp : st.all("depots")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(dp, "id"));
			o.addProperty("name", s(dp, "name"));
			sites.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("data_dest", st.list("dests"));
		r.add("data_traffic", traffic);
		r.add("data_fee", fees);
		r.add("data_site", sites);
		r.add("data_kvs", st.kvs());
		return r;
	}

	/**
	 * A bill for the parcels in ccs (joined by "OK"). Parcels that are unknown, not at the
	 * warehouse, already shipped, or over the box limit without b_cb answer 304 with data_bag;
	 * voided parcels are left out.
	 */
	private static JsonObject commitOrder(JsonObject req, Store st) {
		JsonObject us = st.user(req);
		String uid = s(us, "uid");
		JsonObject carrier = st.find("carriers", "name", s(req, "co"));
		if (carrier == null) throw new Fail("400", "请选择承运商");
		double limit = st.company().get("box_limit").getAsDouble();
		List<JsonObject> bags = new ArrayList<>();
		JsonArray refused = new JsonArray();
		StringBuilder why = new StringBuilder();
		for (String cc : s(req, "ccs").split("OK")) {
			if ("".equals(cc.trim())) continue;
			JsonObject b = st.find("bags", "cc", cc.trim());
			if (b != null && !uid.equals(s(b, "uid"))) b = null;
			String reason = null;
			if (b == null) {
				reason = "不存在";
				b = new JsonObject();
				b.addProperty("id", "");
				b.addProperty("k_no", st.kno());
				b.addProperty("cc", cc.trim());
				b.addProperty("cc_status", reason);
				for (String k : new String[] { "comes_at", "goods_type", "traffic_co_name", "rem", "imgname", "site_id", "site_name" })
					b.addProperty(k, "");
				b.addProperty("weight", "0");
				b.addProperty("b_cb", "0");
			} else if (VOID.equals(s(b, "cc_status"))) {
				continue;
			} else if (!"".equals(s(b, "bill_id"))) {
				reason = "已发货";
			} else if (!AT_WAREHOUSE.equals(s(b, "cc_status"))) {
				reason = "未入库";
			} else if (d(s(b, "weight")) > limit && !"1".equals(s(b, "b_cb"))) {
				reason = "超过" + (int) limit + "公斤，请确认超限";
			}
			if (reason != null) {
				refused.add(bagOut(b));
				why.append(why.length() == 0 ? "" : "；").append(s(b, "cc")).append(reason);
			} else {
				bags.add(b);
			}
		}
		if (refused.size() > 0) {
			JsonObject r = new JsonObject();
			r.addProperty("status", "304");
			r.addProperty("message", "以下包裹不能发货：" + why);
			r.add("data_bag", refused);
			return r;
		}
		if (bags.isEmpty()) throw new Fail("400", "请选择要发货的包裹");
		double kg = 0;
		for (JsonObject b : bags) kg += d(s(b, "weight"));
		double freight = fee(carrier, kg);
		boolean needPay = "1".equals(s(st.company().getAsJsonObject("kvs"), "b_order_need_pay"));
		JsonObject bill = newBill(st, us, s(carrier, "name"));
		bill.addProperty("piece", String.valueOf(bags.size()));
		bill.addProperty("weight", money(kg));
		bill.addProperty("weight_bill", money(kg));
		bill.addProperty("fee_freight", money(freight));
		// feeinsured is the declared (insured) value, not a charge: the bill is the quoted freight
		bill.addProperty("fee_bill", money(freight));
		bill.addProperty("accept_man", s(req, "accman"));
		bill.addProperty("accept_man_phone", s(req, "accphone"));
		bill.addProperty("accept_man_address", s(req, "accaddr"));
		bill.addProperty("rem", s(req, "rem"));
		bill.addProperty("dest_name_src", s(req, "dt"));
		bill.addProperty("pro", s(req, "pro"));
		bill.addProperty("bill_status", needPay ? "待付款" : "已下单");
		for (String k : new String[] { "cctype", "accco", "city", "pc", "idcard", "goodstype", "feeinsured", "insured_gt",
				"feeno", "cc_site_id" })
			bill.addProperty(k, s(req, k));
		for (JsonObject b : bags) {
			b.addProperty("bill_id", s(bill, "id"));
			b.addProperty("cc_status", "已下单");
		}
		track(bill, "订单已提交，承运商：" + s(carrier, "name") + "，目的地：" + s(req, "dt"));
		JsonArray kvs = st.kvs();
		for (int i = 0; i < kvs.size(); i++) {
			JsonObject kv = kvs.get(i).getAsJsonObject();
			if ("pay_link".equals(s(kv, "k"))) kv.addProperty("v", s(kv, "v") + "?oid=" + s(bill, "id"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("message", "下单成功");
		r.addProperty("orderid", s(bill, "id"));
		r.add("data", one(billOut(bill)));
		r.add("data_kvs", kvs);
		return r;
	}

	static JsonObject newBill(Store st, JsonObject us, String co) {
		JsonObject bill = new JsonObject();
		String n = st.newId("");
		bill.addProperty("id", "b" + n);
		bill.addProperty("uid", s(us, "uid"));
		bill.addProperty("k_no", st.kno());
		bill.addProperty("cc", "XD" + st.kno() + String.format("%06d", Integer.parseInt(n)));
		bill.addProperty("co_name", co);
		bill.addProperty("piece", "1");
		for (String k : new String[] { "weight", "weight_bill", "fee_freight", "fee_bill" })
			bill.addProperty(k, "0.00");
		bill.addProperty("rec_at", Store.now());
		bill.addProperty("order_type", "集运");
		for (String k : new String[] { "opt_at", "opt_content", "bill_status", "accept_man", "accept_man_phone",
				"accept_man_address", "rem", "bill_rem", "dest_name_src", "pro", "imgname" })
			bill.addProperty(k, "");
		bill.addProperty("b_pay", "0");
		bill.addProperty("b_pay_cust", "0");
		bill.addProperty("b_web", "0");
		bill.addProperty("b_sign", "0");
		bill.addProperty("cnt_f", "1");
		bill.addProperty("bfee_unit", "RMB");
		bill.add("tracks", new JsonArray());
		return st.add("bills", bill);
	}

	/** Appends a tracking line (oldest first) to the bill. */
	static void track(JsonObject bill, String context) {
		JsonObject t = new JsonObject();
		t.addProperty("time", Store.now());
		t.addProperty("context", context);
		bill.getAsJsonArray("tracks").add(t);
	}

	// ---- paying ----

	/** Coupons usable for this fee: valid, with money_mini not above the fee. */
	private static List<JsonObject> usable(Store st, String uid, double fee) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : LedgerActions.validCoupons(st, uid))
			if (d(s(c, "money_mini")) <= fee) l.add(c);
		return l;
	}

	private static JsonObject payInfo(JsonObject req, Store st) {
		JsonObject bill = myBill(st, req, "order_id");
		String uid = s(bill, "uid");
		double fee = d(s(bill, "fee_bill"));
		JsonObject best = null;
		JsonArray coupons = new JsonArray();
		for (JsonObject c : usable(st, uid, fee)) {
			coupons.add(LedgerActions.couponOut(c));
			if (best == null || d(s(c, "money")) > d(s(best, "money"))) best = c;
		}
		double left = Math.max(0, fee - d(s(best, "money")));
		double rate = st.company().get("score_rate").getAsDouble();
		double scoreMoney = Math.min(Math.floor(st.balance("score", uid)) / rate, left);
		JsonObject r = new JsonObject();
		r.addProperty("fee_bill", money(fee));
		r.addProperty("coupon_id", s(best, "id"));
		r.addProperty("coupon_money", money(d(s(best, "money"))));
		r.addProperty("fee_last", money(left));
		r.addProperty("i_score", String.valueOf((long) Math.ceil(scoreMoney * rate - 1e-9)));
		r.addProperty("d_feescore", money(scoreMoney));
		r.addProperty("rem", s(bill, "pay_rem"));
		r.add("data", coupons);
		JsonArray kvs = new JsonArray();
		for (com.google.gson.JsonElement e : st.kvs()) {
			JsonObject kv = e.getAsJsonObject();
			if ("pay_link".equals(s(kv, "k"))) kv.addProperty("v", s(kv, "v") + "?oid=" + s(bill, "id"));
			kvs.add(kv);
		}
		r.add("data_kvs", kvs);
		JsonArray ch = new JsonArray();
		for (JsonObject c : st.all("channels")) {
			JsonObject o = c.deepCopy();
			o.addProperty("mount", money(left * d(s(c, "rate"))));
			ch.add(o);
		}
		r.add("data_channel", ch);
		return r;
	}

	/**
	 * Marks the bill paid: the coupon (cid) is used, the points (b_score '1') and then the prepaid
	 * balance are spent on what is left, each with its ledger row.
	 */
	private static JsonObject pay(JsonObject req, Store st) {
		JsonObject bill = myBill(st, req, "orderid");
		String uid = s(bill, "uid"), cc = s(bill, "cc");
		if ("1".equals(s(bill, "b_pay"))) throw new Fail("400", "该订单已付款");
		double left = d(s(bill, "fee_bill"));
		String cid = s(req, "cid");
		JsonObject coupon = null;
		if (!"".equals(cid)) {
			for (JsonObject c : usable(st, uid, left))
				if (cid.equals(s(c, "id"))) coupon = c;
			if (coupon == null) throw new Fail("400", "该优惠券不可用");
			coupon.addProperty("used", "1");
			coupon.addProperty("used_cc", cc);
			left = Math.max(0, left - d(s(coupon, "money")));
		}
		bill.addProperty("coupon_id", cid);
		bill.addProperty("coupon_money", money(coupon == null ? 0 : d(s(coupon, "money"))));
		double rate = st.company().get("score_rate").getAsDouble();
		long points = 0;
		if ("1".equals(s(req, "b_score")) && left > 0) {
			points = (long) Math.min(Math.floor(st.balance("score", uid)), Math.ceil(left * rate - 1e-9));
			if (points > 0) {
				st.ledgerRow("score", uid, "积分抵扣运费", -points, "订单付款", cc);
				left = Math.max(0, left - points / rate);
			}
		}
		bill.addProperty("i_score", String.valueOf(points));
		bill.addProperty("d_feescore", money(points / rate));
		double prepaid = Math.min(Math.max(0, st.balance("prepay", uid)), left);
		if (prepaid > 0.005) {
			st.ledgerRow("prepay", uid, "运费支付", -prepaid, "订单付款", cc);
			left -= prepaid;
		}
		bill.addProperty("fee_last", money(left));
		bill.addProperty("b_pay_cust", "1".equals(s(req, "b_pay_cust")) ? "1" : "0");
		bill.addProperty("pay_rem", s(req, "rem"));
		bill.addProperty("feeno", s(req, "feeno"));
		markPaid(bill);
		return new JsonObject();
	}

	private static void markPaid(JsonObject bill) {
		bill.addProperty("b_pay", "1");
		bill.addProperty("bill_status", "已付款");
		track(bill, "订单已付款，等待发货");
	}

	// ---- records out ----

	private static JsonObject myBag(Store st, JsonObject req) {
		JsonObject us = st.user(req);
		JsonObject b = st.find("bags", "id", s(req, "id"));
		if (b == null || !s(us, "uid").equals(s(b, "uid"))) throw new Fail("300", "包裹不存在");
		return b;
	}

	private static JsonObject myBill(Store st, JsonObject req, String key) {
		JsonObject us = st.user(req);
		JsonObject b = st.find("bills", "id", s(req, key));
		if (b == null || !s(us, "uid").equals(s(b, "uid"))) throw new Fail("300", "订单不存在");
		return b;
	}

	static JsonObject bagOut(JsonObject b) {
		return Store.out(b, "bill_id");
	}

	/** A bill as the client reads it: the latest tracking line is its opt_at / opt_content. */
	static JsonObject billOut(JsonObject bill) {
		JsonObject o = Store.out(bill, "tracks", "draft");
		JsonArray t = bill.getAsJsonArray("tracks");
		if (t.size() > 0) {
			JsonObject last = t.get(t.size() - 1).getAsJsonObject();
			o.addProperty("opt_at", s(last, "time"));
			o.addProperty("opt_content", s(last, "context"));
		}
		return o;
	}

	private static JsonArray one(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	/** The city of a "province/city/area" text (the text itself when it has no "/"). */
	private static String part(String area) {
		String[] p = area.split("/");
		return p.length > 1 ? p[1] : area;
	}

	/** phoneTrackDtlWeb.action?uid=..&oid=..: the order's tracking lines as a small page. */
	static String trackHtml(Store st, String uid, String oid) {
		JsonObject bill = st.find("bills", "id", String.valueOf(oid));
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		if (bill == null || !s(bill, "uid").equals(uid))
			return h.append("订单不存在</title></head><body><p>订单不存在</p></body></html>").toString();
		h.append(esc(s(bill, "cc"))).append("</title></head><body><h3>").append(esc(s(bill, "cc"))).append(" ")
				.append(esc(s(bill, "co_name"))).append("</h3><p>").append(esc(s(bill, "bill_status"))).append("</p><ul>");
		JsonArray t = bill.getAsJsonArray("tracks");
		for (int i = t.size() - 1; i >= 0; i--) {
			JsonObject l = t.get(i).getAsJsonObject();
			h.append("<li>").append(esc(s(l, "time"))).append(" ").append(esc(s(l, "context"))).append("</li>");
		}
		return h.append("</ul></body></html>").toString();
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
