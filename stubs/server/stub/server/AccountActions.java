// Backend stand-in (stubs/): the account actions of the app's server (login, register, passwords,
// profile, account summary, share links, contact kvs, warehouse address).
package stub.server;

import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import stub.server.Store.Fail;
import stub.server.StubServer.Action;

final class AccountActions {
	private AccountActions() {
	}

	/**
	 * Fills the u map with the phone* actions and the p map with the ReqJson actions register and
	 * updateCustInfo. Each action gets the request object and the Store, and either returns the
	 * reply object or throws Fail with a code and message to reject the request.
	 */
	static void register(Map<String, Action> u, Map<String, Action> p) {
		u.put("phoneGLogon", AccountActions::login);
		// records a password request; the password goes to the account's e-mail, else its phone
		u.put("phoneGCommitPwdEmail", (req, st) -> {
			// The name loses any _appex or _app suffix, as at login, so the same account is found.
			JsonObject us = st.userByName(stripSuffix(s(req, "uname")));
			if (us == null) throw new Fail("1102", "账号不存在");
			// An empty email value sends the request to the phone instead; the action only records
			// it in pwd_requests and replies with the matching text.
			boolean mail = !"".equals(s(us, "email"));
			JsonObject sent = new JsonObject();
			sent.addProperty("uid", s(us, "uid"));
			sent.addProperty("to", mail ? s(us, "email") : s(us, "phone"));
			sent.addProperty("at", Store.now());
			st.add("pwd_requests", sent);
			JsonObject r = new JsonObject();
			r.addProperty("message", mail ? "稍后将密码以邮件方式发送致您的邮箱" : "稍后将密码以短信方式发送致您的手机");
			return r;
		});
		u.put("phoneGMgrUInfo", (req, st) -> {
			JsonObject us = st.user(req);
			JsonObject row = new JsonObject();
			// k_no comes from the store, not the user record; the other fields are copied as
			// stored.
			row.addProperty("k_no", st.kno());
			for (String k : new String[] { "phone", "linkman", "address", "nation", "city", "post_code", "email", "b_email" })
				row.addProperty(k, s(us, k));
			JsonObject r = new JsonObject();
			JsonArray a = new JsonArray();
			a.add(row);
			r.add("data", a);
			return r;
		});
		u.put("phoneUMgrUInfo", (req, st) -> {
			JsonObject us = st.user(req);
			// Only keys present in the request are written, so omitted fields keep their values,
			// while an empty value for any key other than nation or city does overwrite.
			for (String k : new String[] { "phone", "linkman", "address", "nation", "city", "post_code", "email", "b_email" })
				// the e-mail screen always sends nation and city empty: keep what is stored then
				if (req.has(k) && !(("nation".equals(k) || "city".equals(k)) && "".equals(s(req, k))))
					us.addProperty(k, s(req, k));
			return new JsonObject();
		});
		u.put("phoneUMgrUPwd", (req, st) -> {
			JsonObject us = st.user(req);
			// The old password is checked before the new one, so a wrong old password gives 1103
			// even when the new one is empty.
			if (!s(us, "upwd").equals(s(req, "upwd"))) throw new Fail("1103", "原密码错误");
			if ("".equals(s(req, "new_upwd"))) throw new Fail("400", "新密码不能为空");
			us.addProperty("upwd", s(req, "new_upwd"));
			return new JsonObject();
		});
		u.put("phoneGMyInfo", AccountActions::myInfo);
		u.put("phoneGMyShareLink", (req, st) -> {
			JsonObject us = st.user(req);
			String ch = s(req, "uchannel");
			JsonObject r = new JsonObject();
			r.addProperty("uchannel", ch);
			JsonArray a = new JsonArray();
			// Example: ucode 会员A12, channel wx and share_url S give S?code=A12&ch=wx; the channel
			// is appended exactly as sent.
			a.add(Store.kv("link", s(st.company(), "share_url") + "?code=" + s(us, "ucode").replace("会员", "") + "&ch=" + ch));
			r.add("data", a);
			return r;
		});
		u.put("phoneGWebkvs", (req, st) -> {
			JsonObject r = new JsonObject();
			r.add("data", st.list("contacts"));
			r.add("data_areacode", st.list("custservice"));
			return r;
		});
		u.put("phoneGTrackSiteAddr", (req, st) -> {
			JsonObject us = st.user(req);
			String code = s(us, "ucode").replace("会员", "");
			JsonArray a = new JsonArray();
			for (JsonObject d : st.all("depots")) {
				// The copy keeps the stored depot unchanged; writing into d itself would append
				// the code again on every call, e.g. linkman 张三 becoming 张三(A12)(A12).
				JsonObject o = d.deepCopy();
				// the customer's own receiving address: the warehouse with the member code on it
				o.addProperty("linkman", s(d, "linkman") + "(" + code + ")");
				o.addProperty("addr", s(d, "addr") + " " + code);
				a.add(o);
			}
			JsonObject r = new JsonObject();
			r.add("data", a);
			return r;
		});

		// ReqJson family: params = CustomerInfo {custId, custPass, custName, telephone, email,
		// province, city, area, address, loginAccount}; codes from the client's returnDesc.
		// register: a new customer at the company's first warehouse; duplicates get 1105 / 1107 / 1108
		p.put("register", (c, st) -> {
			String name = s(c, "loginAccount"), pwd = s(c, "custPass"), phone = s(c, "telephone"), email = s(c, "email");
			if ("".equals(name)) throw new Fail("1101", "账号格式错误");
			// The account name must be 11 digits starting with 1, or contain one @ with a dot
			// after it: 13800000001 passes, abc gives 1106.
			if (!name.matches("^1\\d{10}$") && !name.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))
				throw new Fail("1106", "邮箱或者手机号码格式错误");
			if ("".equals(pwd)) throw new Fail("400", "密码不能为空");
			// an account name is 1105; another account's phone or e-mail is 1107 / 1108 (checkUnused)
			if (st.find("users", "uname", name) != null) throw new Fail("1105", "账号已被注册");
			// The name fills an empty phone or e-mail, so checkUnused also tests the name against
			// other accounts.
			if (name.contains("@") && "".equals(email)) email = name;
			if (!name.contains("@") && "".equals(phone)) phone = name;
			// With self null, no user is skipped.
			checkUnused(st, null, phone, email);
			// The store must hold at least one depot; new customers are always placed at the
			// first.
			JsonObject site = st.all("depots").get(0);
			JsonObject us = new JsonObject();
			// One id feeds uid, uname_id and ucode: if newId gives 12 they become u12, n12 and
			// 会员A12, and share links and warehouse addresses later use A12.
			String n = st.newId("");
			us.addProperty("uid", "u" + n);
			us.addProperty("uname", name);
			us.addProperty("upwd", pwd);
			us.addProperty("uname_id", "n" + n);
			us.addProperty("employee_id", "");
			us.addProperty("employee_name", name);
			us.addProperty("site_id", s(site, "id"));
			us.addProperty("site_name", s(site, "name"));
			us.addProperty("b_guoji", "1");
			us.addProperty("b_more_depot", "0");
			us.addProperty("b_valid", "1");
			us.addProperty("ucode", "会员A" + n);
			us.addProperty("phone", phone);
			us.addProperty("email", email);
			us.addProperty("b_email", "1");
			st.add("users", us);
			// This family replies with a code field (1200 here, 220 for updates) rather than a
			// message.
			return code("1200");
		});
		p.put("updateCustInfo", (c, st) -> {
			JsonObject us = st.find("users", "uid", s(c, "custId"));
			// The customer is looked up by custId first, then by loginAccount with its suffix
			// stripped.
			if (us == null) us = st.userByName(s(c, "loginAccount"));
			if (us == null) throw new Fail("1102", "账号不存在");
			// Passing the found user as self lets a customer resend their own phone or e-mail
			// without getting 1107 or 1108.
			checkUnused(st, us, s(c, "telephone"), s(c, "email"));
			String[][] map = { { "custName", "linkman" }, { "telephone", "phone" }, { "email", "email" },
					{ "province", "province" }, { "city", "city" }, { "area", "area" }, { "address", "address" } };
			// Client field names map to stored keys; only fields present in the request are
			// copied.
			for (String[] m : map)
				if (c.has(m[0])) us.addProperty(m[1], s(c, m[0]));
			return code("220");
		});
	}

	/** phoneGLogon: the name may still carry the _appex / _app suffix. */
	private static JsonObject login(JsonObject req, Store st) {
		JsonObject vers = st.company().getAsJsonObject("versions");
		String ver = s(req, "app_ver");
		// The version gate runs before any credential check, and an empty app_ver skips it. A
		// too-old client gets status 707, with the newest version's name and p_url in data_upinfo,
		// instead of a Fail.
		if (!"".equals(ver) && compareVersions(ver, s(vers, "lowest")) < 0) {
			JsonObject top = MoreActions.highestVersion(st);
			JsonObject r = new JsonObject();
			r.addProperty("status", "707");
			r.addProperty("message", "当前版本过低，请升级到最新版本" + s(top, "version_name"));
			r.add("data", new JsonObject());
			JsonObject up = new JsonObject();
			up.addProperty("p_url", s(top, "p_url"));
			up.addProperty("ver", s(top, "version_name"));
			r.add("data_upinfo", up);
			return r;
		}
		// Errors come in order: an empty name or password gives 1101, an unknown account 1102, a
		// wrong password 1103.
		String name = stripSuffix(s(req, "uname"));
		if ("".equals(name) || "".equals(s(req, "upwd"))) throw new Fail("1101", "请输入用户名和密码");
		JsonObject us = st.userByName(name);
		if (us == null) throw new Fail("1102", "账号不存在");
		if (!s(us, "upwd").equals(s(req, "upwd"))) throw new Fail("1103", "密码错误");
		JsonObject d = new JsonObject();
		// The reply copies identity and flag fields only; upwd, phone and e-mail are not returned.
		for (String k : new String[] { "uid", "uname", "uname_id", "employee_id", "employee_name", "site_id", "site_name" })
			d.addProperty(k, s(us, k));
		d.addProperty("kno", st.kno());
		d.addProperty("kconame", s(st.company(), "kconame"));
		d.addProperty("uweb_name", s(st.company(), "uweb_name"));
		for (String k : new String[] { "b_guoji", "b_more_depot", "b_valid" })
			d.addProperty(k, s(us, k));
		JsonObject r = new JsonObject();
		r.addProperty("message", "登录成功");
		r.add("data", d);
		r.add("datacds", st.company().get("datacds"));
		return r;
	}

	static String stripSuffix(String name) {
		// _appex is removed before _app, because the other order would turn 138_appex into 138ex.
		// Each replace removes every occurrence, not only a trailing one.
		return name.replace("_appex", "").replace("_app", "");
	}

	/** -1, 0 or 1, comparing dotted version names part by part as numbers. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		// A name with fewer parts is padded with 0, and the first unequal part decides.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Double.compare(i < x.length ? Store.d(x[i]) : 0, i < y.length ? Store.d(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * Throws 1107 if another user already has this phone as their phone or account name, or 1108
	 * for the e-mail likewise. Empty values are not checked, a user is skipped only when it is the
	 * same object as self, and for each user the phone is tested before the e-mail.
	 */
	private static void checkUnused(Store st, JsonObject self, String phone, String email) {
		for (JsonObject o : st.all("users")) {
			if (o == self) continue;
			if (!"".equals(phone) && (phone.equals(s(o, "phone")) || phone.equals(s(o, "uname"))))
				throw new Fail("1107", "手机号已经被使用");
			if (!"".equals(email) && (email.equals(s(o, "email")) || email.equals(s(o, "uname"))))
				throw new Fail("1108", "邮箱已经被使用");
		}
	}

	private static JsonObject code(String c) {
		JsonObject r = new JsonObject();
		r.addProperty("code", c);
		return r;
	}

	/** phoneGMyInfo: member code, valid coupons (count, sum), score and prepaid balances. */
	private static JsonObject myInfo(JsonObject req, Store st) {
		JsonObject us = st.user(req);
		String uid = s(us, "uid");
		int cnt = 0;
		double sum = 0;
		// Only coupons that LedgerActions counts as valid enter the count and the sum.
		for (JsonObject c : LedgerActions.validCoupons(st, uid)) {
			cnt++;
			sum += Store.d(s(c, "money"));
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", uid);
		row.addProperty("k_no", st.kno());
		row.addProperty("uname", s(us, "uname"));
		row.addProperty("ucode", s(us, "ucode"));
		// Points are cut to a whole number by the cast: 12.9 shows as 12.
		row.addProperty("uscore", String.valueOf((long) st.balance("score", uid)));
		row.addProperty("uc_cnt", String.valueOf(cnt));
		row.addProperty("uc_money", Store.money(sum));
		// unew_money is always 0.
		row.addProperty("unew_money", "0");
		row.addProperty("uyfk", Store.money(st.balance("prepay", uid)));
		JsonArray a = new JsonArray();
		a.add(row);
		JsonObject r = new JsonObject();
		r.add("data", a);
		r.add("data_itemnews", st.list("itemnews"));
		return r;
	}

	/** The page that an itemnews entry links (wrem), from its title and text; null if no entry links the path. */
	static String page(Store st, String path) {
		// The first entry whose wrem URL has exactly this path wins; a wrem that is not a valid
		// URI makes URI.create throw IllegalArgumentException. Title and text pass through
		// OrderActions.esc before going into the page.
		for (JsonObject n : st.all("itemnews"))
			if (path.equals(java.net.URI.create(s(n, "wrem")).getPath()))
				return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + OrderActions.esc(s(n, "title"))
						+ "</title></head><body><h3>" + OrderActions.esc(s(n, "title")) + "</h3><p>"
						+ OrderActions.esc(s(n, "text")) + "</p></body></html>";
		return null;
	}
}
