// Backend stand-in (stubs/): the delivery-address actions of the app's server (list, one, add,
// edit, set the default, delete). Address text is kept exactly as the client encoded it.
package stub.server;

import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import stub.server.Store.Fail;
import stub.server.StubServer.Action;

final class AddressActions {
	private static final String[] FIELDS = { "phone", "linkman", "address", "post_code", "nation", "city", "coname",
			"pro", "idcard", "nationtye" };

	private AddressActions() {
	}

	static void register(Map<String, Action> u, Map<String, Action> p) {
		// the address book, plus what the order flow's address step reads
		u.put("phoneGTrackDoaccs", (req, st) -> {
			String uid = s(st.user(req), "uid");
			JsonArray def = new JsonArray(), all = new JsonArray();
			for (JsonObject a : st.mine("addrs", uid)) {
				if ("1".equals(s(a, "b_def"))) def.add(Store.out(a));
				all.add(Store.out(a));
			}
			JsonObject r = new JsonObject();
			r.add("data_def", def);
			r.add("data_addr", all);
			r.add("data_kjlx", st.list("packtypes"));
			r.add("data_kvs", st.kvs());
			return r;
		});
		u.put("phoneGCustAddr", (req, st) -> {
			JsonObject a = mine(st, req, false);
			JsonArray d = new JsonArray();
			if (a != null) d.add(Store.out(a));
			JsonObject r = new JsonObject();
			r.add("data", d);
			r.add("data_tye", st.list("regiontypes"));
			return r;
		});
		u.put("phoneGCommitCustAddr", (req, st) -> {
			String uid = s(st.user(req), "uid");
			check(req);
			JsonObject a = new JsonObject();
			a.addProperty("id", st.newId("a"));
			a.addProperty("uid", uid);
			a.addProperty("k_no", st.kno());
			for (String k : FIELDS) a.addProperty(k, s(req, k));
			a.addProperty("b_def", "0");
			st.add("addrs", a);
			if ("1".equals(s(req, "b_def"))) makeDefault(st, a);
			return new JsonObject();
		});
		u.put("phoneUCustAddr", (req, st) -> {
			JsonObject a = mine(st, req, true);
			check(req);
			// only the keys sent change; b_def '1' moves the default here, '0' clears this one's flag
			for (String k : FIELDS)
				if (req.has(k)) a.addProperty(k, s(req, k));
			if ("1".equals(s(req, "b_def"))) makeDefault(st, a);
			else if ("0".equals(s(req, "b_def"))) a.addProperty("b_def", "0");
			return new JsonObject();
		});
		u.put("phoneGDeleteCustAddr", (req, st) -> {
			st.list("addrs").remove(mine(st, req, true));
			return new JsonObject();
		});
	}

	private static JsonObject mine(Store st, JsonObject req, boolean required) {
		String uid = s(st.user(req), "uid");
		JsonObject a = st.find("addrs", "id", s(req, "addr_id"));
		if (a != null && !uid.equals(s(a, "uid"))) a = null;
		if (a == null && required) throw new Fail("300", "该地址不存在");
		return a;
	}

	private static void check(JsonObject req) {
		if ("".equals(s(req, "linkman"))) throw new Fail("400", "请填写收件人");
		if ("".equals(s(req, "phone"))) throw new Fail("400", "请填写收件人电话");
	}

	/** At most one default per user: setting one clears the others. */
	private static void makeDefault(Store st, JsonObject a) {
		for (JsonObject o : st.mine("addrs", s(a, "uid")))
			o.addProperty("b_def", o == a ? "1" : "0");
	}
}
