// Backend stand-in (stubs/): the in-memory data of the app's server, which cannot be had.
// Seeded from stubs/server/seed.json at start; changes last for the run.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The whole seed document, kept as a Gson tree: every list is an array of records, and each
 * record belongs to a user through its "uid" field. Text is stored exactly as the client sent it.
 */
public class Store {
	/** A refused request: the status (or ReqJson code) and the message the client shows. */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final String status;

		public Fail(String status, String message) {
			super(message);
			this.status = status;
		}
	}

	public final JsonObject db;
	private int seq = 5000;

	public Store(JsonObject db) {
		this.db = db;
		// the ledgers' before/after columns follow from the amounts, in order
		for (JsonObject u : all("users")) {
			runLedger("prepay", s(u, "uid"));
			runLedger("score", s(u, "uid"));
		}
	}

	/** Reads the seed stubs/server/seed.json. */
	public static Store load() {
		File f = new File("stubs/server/seed.json");
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(r).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed " + f.getAbsolutePath(), e);
		}
	}

	public JsonObject company() {
		return db.getAsJsonObject("company");
	}

	public int kno() {
		return company().get("kno").getAsInt();
	}

	public JsonArray list(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	public List<JsonObject> all(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : list(name)) l.add(e.getAsJsonObject());
		return l;
	}

	/** The records of one user, in stored order. */
	public List<JsonObject> mine(String name, String uid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(name)) if (uid.equals(s(o, "uid"))) l.add(o);
		return l;
	}

	public JsonObject find(String name, String key, String value) {
		for (JsonObject o : all(name)) if (value.equals(s(o, key))) return o;
		return null;
	}

	public JsonObject add(String name, JsonObject rec) {
		list(name).add(rec);
		return rec;
	}

	public String newId(String prefix) {
		return prefix + (++seq);
	}

	/** The user named by the request's uid; every keyed action starts here. */
	public JsonObject user(JsonObject req) {
		JsonObject u = find("users", "uid", s(req, "uid"));
		if (u == null) throw new Fail("1102", "账号不存在，请重新登录");
		return u;
	}

	public JsonObject userByName(String name) {
		if ("".equals(name)) return null;
		for (JsonObject u : all("users"))
			if (name.equals(s(u, "uname")) || name.equals(s(u, "phone")) || name.equals(s(u, "email"))) return u;
		return null;
	}

	/** Balance of a ledger ("prepay" or "score") = the sum of its amounts. */
	public double balance(String ledger, String uid) {
		double b = 0;
		for (JsonObject r : mine(ledger, uid)) b += d(s(r, "cur_money"));
		return b;
	}

	/** Appends a ledger row with its before/after columns. */
	public JsonObject ledgerRow(String ledger, String uid, String tye, double amount, String rem, String cc) {
		double before = balance(ledger, uid);
		JsonObject r = new JsonObject();
		r.addProperty("id", newId(ledger.substring(0, 2)));
		r.addProperty("uid", uid);
		r.addProperty("at", now());
		r.addProperty("tye", tye);
		r.addProperty("before_money", money(before));
		r.addProperty("cur_money", money(amount));
		r.addProperty("after_money", money(before + amount));
		r.addProperty("rem", rem);
		r.addProperty("cc", cc);
		return add(ledger, r);
	}

	private void runLedger(String ledger, String uid) {
		double b = 0;
		for (JsonObject r : mine(ledger, uid)) {
			double cur = d(s(r, "cur_money"));
			r.addProperty("before_money", money(b));
			r.addProperty("after_money", money(b + cur));
			b += cur;
		}
	}

	// ---- small helpers shared by the actions ----

	/** The text of a key; "" when missing or null. */
	public static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A copy of a record without the stand-in's own keys (owner, links, tracking lines). */
	public static JsonObject out(JsonObject rec, String... drop) {
		JsonObject c = rec.deepCopy();
		c.remove("uid");
		for (String k : drop) c.remove(k);
		return c;
	}

	/** The company's config as a [{k,v}] array. */
	public JsonArray kvs() {
		JsonArray a = new JsonArray();
		for (String k : company().getAsJsonObject("kvs").keySet()) a.add(kv(k, s(company().getAsJsonObject("kvs"), k)));
		return a;
	}

	public static JsonObject kv(String k, String v) {
		JsonObject o = new JsonObject();
		o.addProperty("k", k);
		o.addProperty("v", v);
		return o;
	}
}
