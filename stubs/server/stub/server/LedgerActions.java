// Backend stand-in (stubs/): the account ledgers of the app's server (coupons, prepaid balance,
// points), computed from the user's records.
package stub.server;

import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Action;

final class LedgerActions {
	private LedgerActions() {
	}

	static void register(Map<String, Action> u, Map<String, Action> p) {
		u.put("phoneGTrackCoupon", (req, st) -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : validCoupons(st, s(st.user(req), "uid"))) a.add(couponOut(c));
			JsonObject r = new JsonObject();
			r.add("data", a);
			return r;
		});
		// Prepaid and points share ledger(), differing only in the record list read.
		u.put("phoneGTrackMyPrepay", (req, st) -> ledger(st, "prepay", s(st.user(req), "uid")));
		u.put("phoneGTrackMyScore", (req, st) -> ledger(st, "score", s(st.user(req), "uid")));
	}

	/** total = the current balance; rows newest first; points in whole numbers. */
	private static JsonObject ledger(Store st, String name, String uid) {
		List<JsonObject> rows = st.mine(name, uid);
		JsonArray a = new JsonArray();
		// Walks the stored rows from the end, so the last-added row is listed first.
		for (int i = rows.size() - 1; i >= 0; i--) {
			JsonObject o = Store.out(rows.get(i));
			if ("score".equals(name))
				for (String k : new String[] { "before_money", "cur_money", "after_money" })
					o.addProperty(k, String.valueOf(Math.round(Store.d(s(o, k)))));
			a.add(o);
		}
		JsonObject r = new JsonObject();
		double b = st.balance(name, uid);
		r.addProperty("total", "score".equals(name) ? String.valueOf((long) b) : Store.money(b));
		r.add("data", a);
		return r;
	}

	/** Valid = not used and not yet expired. */
	static List<JsonObject> validCoupons(Store st, String uid) {
		String now = Store.now();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : st.mine("coupons", uid))
			if (!"1".equals(s(c, "used")) && s(c, "at_e").compareTo(now) > 0) l.add(c);
		return l;
	}

	static JsonObject couponOut(JsonObject c) {
		return Store.out(c, "used", "used_cc");
	}
}
