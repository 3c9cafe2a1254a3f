// Backend stand-in (stubs/): the "more" and tool actions of the app's server (news, feedback,
// versions, suggestions, exchange rates, the freight price table).
package stub.server;

import static stub.server.Store.d;
import static stub.server.Store.money;
import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import stub.server.Store.Fail;
import stub.server.StubServer.Action;

final class MoreActions {
	private MoreActions() {
	}

	static void register(Map<String, Action> u, Map<String, Action> p) {
		u.put("phoneGTrackCoNews", (req, st) -> {
			List<JsonObject> l = st.all("news");
			l.sort((a, b) -> s(b, "at").compareTo(s(a, "at")));
			JsonArray a = new JsonArray();
			for (JsonObject n : l) a.add(n);
			JsonObject r = new JsonObject();
			r.add("data", a);
			return r;
		});
		// the user's feedback thread: its first message is the title, the rest follow in order
		u.put("phoneGTrackFeeBacks", (req, st) -> {
			List<JsonObject> l = st.mine("feebacks", s(st.user(req), "uid"));
			JsonArray title = new JsonArray(), dtl = new JsonArray();
			for (int i = 0; i < l.size(); i++) (i == 0 ? title : dtl).add(Store.out(l.get(i)));
			JsonObject r = new JsonObject();
			r.add("data_title", title);
			r.add("data_dtl", dtl);
			return r;
		});
		u.put("phoneUMgrKhan", (req, st) -> {
			JsonObject us = st.user(req);
			if ("".equals(s(req, "rem").trim())) throw new Fail("400", "请输入反馈内容");
			JsonObject f = new JsonObject();
			f.addProperty("id", st.newId("f"));
			f.addProperty("uid", s(us, "uid"));
			f.addProperty("k_no", st.kno());
			f.addProperty("rem", s(req, "rem"));
			f.addProperty("u_id", s(us, "uname_id"));
			f.addProperty("u_name", "".equals(s(us, "linkman")) ? s(us, "uname") : s(us, "linkman"));
			f.addProperty("u_at", Store.now());
			st.add("feebacks", f);
			return new JsonObject();
		});
		u.put("phoneGMaxVersion", (req, st) -> {
			JsonObject r = new JsonObject();
			r.add("data", highestVersion(st).deepCopy());
			return r;
		});
		u.put("phoneGCommitSuggest", (req, st) -> {
			JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
			if ("".equals(s(data, "content").trim())) throw new Fail("400", "请输入建议内容");
			JsonObject sg = data.deepCopy();
			sg.addProperty("uid", s(req, "uid"));
			sg.addProperty("at", Store.now());
			st.add("suggests", sg);
			return new JsonObject();
		});

		// ReqJson findRate: params Currency {currentCurrency, convertCurrency, date, money}
		p.put("findRate", (c, st) -> {
			String from = s(c, "currentCurrency"), to = s(c, "convertCurrency"), date = s(c, "date");
			double amount = d(s(c, "money"));
			if (amount <= 0) throw new Fail("400", "请输入正确的金额");
			if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("1208", "日期格式错误");
			Double rate = rate(st, from, to, date);
			String base = s(st.company(), "rate_base");
			if (rate == null && !from.equals(base) && !to.equals(base)) {
				Double a = rate(st, from, base, date), b = rate(st, base, to, date);
				if (a != null && b != null) rate = a * b;
			}
			if (rate == null) throw new Fail("300", date + "没有" + from + "兑" + to + "的汇率");
			JsonObject r = new JsonObject();
			r.addProperty("data", String.format("%s %s = %s %s（%s 汇率 %.4f）", s(c, "money"), from, money(amount * rate), to, date, rate));
			return r;
		});
		// ReqJson findFare: params Fare {sendAddr, receiverAddr, fWeight}; cities of the price table
		p.put("findFare", (c, st) -> {
			double kg = d(s(c, "fWeight"));
			if (kg <= 0) throw new Fail("400", "请输入正确的重量");
			String from = city(s(c, "sendAddr")), to = city(s(c, "receiverAddr"));
			JsonObject route = route(st, from, to);
			JsonObject data = new JsonObject();
			if (route == null) {
				data.addProperty("fFees", "0");
				data.addProperty("sRetMsg", "暂不支持该线路：" + from + "→" + to);
				data.addProperty("ftimeeffect", "");
			} else {
				data.addProperty("fFees", money(fare(route, kg)));
				data.addProperty("sRetMsg", "");
				data.addProperty("ftimeeffect", s(route, "timeeffect"));
			}
			JsonObject r = new JsonObject();
			r.add("data", data);
			return r;
		});
	}

	static JsonObject highestVersion(Store st) {
		JsonObject top = null;
		for (com.google.gson.JsonElement e : st.company().getAsJsonObject("versions").getAsJsonArray("list")) {
			JsonObject v = e.getAsJsonObject();
			if (top == null || v.get("id").getAsInt() > top.get("id").getAsInt()) top = v;
		}
		return top;
	}

	/** The price-table route between two cities, either way; null when not served. */
	static JsonObject route(Store st, String from, String to) {
		from = city(from);
		to = city(to);
		if ("".equals(from) || "".equals(to)) return null;
		for (JsonObject f : st.all("fares"))
			if ((from.equals(city(s(f, "from"))) && to.equals(city(s(f, "to"))))
					|| (from.equals(city(s(f, "to"))) && to.equals(city(s(f, "from")))))
				return f;
		return null;
	}

	/** First-kg price plus each further started kg at the next-kg price. */
	static double fare(JsonObject route, double kg) {
		return d(s(route, "first")) + Math.ceil(Math.max(kg, 1) - 1) * d(s(route, "next"));
	}

	/** The rate of a pair on or before the date; the reverse pair counts as 1/rate. */
	private static Double rate(Store st, String from, String to, String date) {
		String best = "";
		Double rate = null;
		for (JsonObject r : st.all("rates")) {
			String at = s(r, "date");
			if (at.compareTo(date) > 0 || at.compareTo(best) < 0) continue;
			if (from.equals(s(r, "from")) && to.equals(s(r, "to"))) rate = d(s(r, "rate"));
			else if (to.equals(s(r, "from")) && from.equals(s(r, "to"))) rate = 1 / d(s(r, "rate"));
			else continue;
			best = at;
		}
		return rate;
	}

	static String city(String name) {
		name = name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
