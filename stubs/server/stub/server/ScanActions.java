// Backend stand-in (stubs/): the staff-scan actions of the app's server (scan upload, which adds
// tracking lines to the scanned bills, and the base data: sites and dicts).
package stub.server;

import static stub.server.Store.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import stub.server.Store.Fail;
import stub.server.StubServer.Action;

final class ScanActions {
	private ScanActions() {
	}

	static void register(Map<String, Action> u, Map<String, Action> p) {
		// {'uid','status':'0','data':[scan rows]}: keeps each row once (by id) and adds it to the
		// tracking lines of the bill with that number
		u.put("pdaGCommitScan", (req, st) -> {
			st.user(req);
			if (!req.has("data") || !req.get("data").isJsonArray()) throw new Fail("400", "请求参数格式错误");
			int n = 0;
			for (JsonElement e : req.getAsJsonArray("data")) {
				JsonObject sc = e.getAsJsonObject().deepCopy();
				if (!"".equals(s(sc, "id")) && st.find("scans", "id", s(sc, "id")) != null) continue;
				sc.addProperty("uid", s(req, "uid"));
				st.add("scans", sc);
				n++;
				JsonObject bill = st.find("bills", "cc", s(sc, "bill_no"));
				if (bill == null) continue;
				bill.getAsJsonArray("tracks").add(line(sc));
				if (s(sc, "scan_type").contains("签收")) {
					bill.addProperty("b_sign", "1");
					bill.addProperty("bill_status", "已签收");
				} else {
					bill.addProperty("bill_status", s(sc, "scan_type"));
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("message", "上传" + n + "条");
			return r;
		});
		u.put("phoneGTrackSites", (req, st) -> {
			JsonObject r = new JsonObject();
			r.add("data", st.list("sites"));
			return r;
		});
		u.put("phoneGTrackDicts", (req, st) -> {
			JsonObject r = new JsonObject();
			r.add("data", st.list("dicts"));
			return r;
		});
	}

	/** The tracking line {time, context} that a scan row stands for. */
	static JsonObject line(JsonObject sc) {
		String type = s(sc, "scan_type");
		StringBuilder c = new StringBuilder();
		if (!"".equals(s(sc, "site_name"))) c.append("【").append(s(sc, "site_name")).append("】");
		c.append(type);
		if (type.contains("签收") && !"".equals(s(sc, "sign_man"))) c.append("，签收人：").append(s(sc, "sign_man"));
		else if (type.contains("发") && !"".equals(s(sc, "pre_next_site_name")))
			c.append("，下一站：").append(s(sc, "pre_next_site_name"));
		else if (type.contains("到") && !"".equals(s(sc, "rec_man"))) c.append("，接货人：").append(s(sc, "rec_man"));
		if (!"".equals(s(sc, "rem"))) c.append("，").append(s(sc, "rem"));
		JsonObject t = new JsonObject();
		String at = s(sc, "scan_at");
		t.addProperty("time", at.length() > 19 ? at.substring(0, 19) : at);
		t.addProperty("context", c.toString());
		return t;
	}
}
