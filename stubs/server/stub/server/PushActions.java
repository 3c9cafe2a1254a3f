// Backend stand-in (stubs/): the push-message actions of the app's server (one message's content,
// marking it read).
package stub.server;

import static stub.server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import stub.server.Store.Fail;
import stub.server.StubServer.Action;

final class PushActions {
	private PushActions() {
	}

	static void register(Map<String, Action> u, Map<String, Action> p) {
		// {<uparam_base>,'msg_id'}: data [{msg_content}], empty for a message that is not the user's
		u.put("phoneGTrackPush", (req, st) -> {
			JsonObject m = find(st, req);
			JsonArray a = new JsonArray();
			if (m != null) {
				JsonObject o = new JsonObject();
				o.addProperty("msg_content", s(m, "rem"));
				a.add(o);
			}
			JsonObject r = new JsonObject();
			r.add("data", a);
			return r;
		});
		u.put("phoneGCommitPushRead", (req, st) -> {
			JsonObject m = find(st, req);
			if (m == null) throw new Fail("300", "消息不存在");
			m.addProperty("b_readed", "1");
			return new JsonObject();
		});
	}

	private static JsonObject find(Store st, JsonObject req) {
		String uid = s(st.user(req), "uid");
		JsonObject m = st.find("pushes", "id", s(req, "msg_id"));
		return m != null && uid.equals(s(m, "uid")) ? m : null;
	}
}
