// Stub server actions for the login. Data: login.json (config()); accounts: Accounts.
//   /mto do=FilterIP.active (os, package_name, network, pay_3, sdk_version): {"country": <config
//     "country", a country name such as "Vietnam">}.
//   /mto do=Bootstrap.show (os, package, sdk_version): {"notify": {"show", "notify", "CreatedDate"
//     (seconds)}, "bann": {"banned", "url", "notify", "button", "counter"}, "login_channel": {"list":
//     [{"line", "index", "name": GU|LO|RE|FB|GG}], "logo_url", "align"}, "local_push": [{"id" (int),
//     "title", "message", "timer" (seconds from now until the notification)}]}.
//   /mto do=Notify.show (os, package, lang): the "notify" object; do=Bannedv2.Bann (os, package):
//     the "bann" object ("counter": guest logins before an unbound guest is asked to bind).
//   /mto do=Createv2.RequestLogin (timestamp, lang, type GU_<cc>, device_id, sig = sig(timestamp)):
//     a new guest account. do=Createv2.SendUserID (timestamp, userID, sessionID, type, lang,
//     device_id, sig = sig(timestamp, userID, type)): type GU_<cc> logs the guest "<n>-<suffix>" in
//     again (its session must match); FB_<cc> / GG_<cc> with the Facebook / Google id as userID
//     finds or makes that account. Both answer {"returnCode": "1", "message", "data": {"userID",
//     "sessionID", "map": 1 bound / 0 unbound}} or returnCode -1 bad sig, -2 unknown account,
//     -3 wrong session, -4 unknown type.
//   /mto do=Popup.show (os, lang, userID, package): {"show": config popup "show", "notify": the URL
//     of the promotion page}; GET /promotion?userID=: the page, whose links are the store and
//     mto://close. GET /login/logo.png: the logo of login_channel.
//   /mto do=Tracking.submitTracking (firstInstallTime, package, userID): kept in the request log;
//     {"returnCode": "1"}, "0" when package or userID is missing.
package stubserver;

import org.json.JSONObject;

import java.io.InputStream;

public class LoginActions {
    private static volatile JSONObject config;

    /** login.json as this reset read it; a test may change it to change what the server answers. */
    public static JSONObject config() {
        return config;
    }

    static void register(StubServer s) {
        final JSONObject data = StubServer.data("login");
        config = data;
        JSONObject guest = data.optJSONObject("guest");
        Accounts.reset(guest.optInt("firstId"), guest.optString("suffix"));

        s.on("/mto", "FilterIP.active", r -> new JSONObject().put("country", data.getString("country")));

        s.on("/mto", "Bootstrap.show", r -> new JSONObject()
                .put("notify", notify(data))
                .put("bann", data.getJSONObject("bann"))
                .put("login_channel", data.getJSONObject("login_channel"))
                .put("local_push", data.getJSONArray("local_push")));

        s.on("/mto", "Notify.show", r -> notify(data));

        s.on("/mto", "Bannedv2.Bann", r -> data.getJSONObject("bann"));

        s.on("/mto", "Createv2.RequestLogin", r -> {
            if (!StubServer.sigMatches(r, "sig", "timestamp")) return error(-1, "Invalid signature");
            String type = r.get("type");
            if (type == null || !type.startsWith("GU_")) return error(-4, "Unknown type " + type);
            return login(Accounts.current().createGuest(type, r.get("device_id")));
        });

        s.on("/mto", "Createv2.SendUserID", r -> {
            if (!StubServer.sigMatches(r, "sig", "timestamp", "userID", "type")) return error(-1, "Invalid signature");
            String type = r.get("type"), userID = r.get("userID");
            Accounts accounts = Accounts.current();
            if (type != null && type.startsWith("GU_")) {
                Accounts.Account a = accounts.find(userID);
                if (a == null || a.socialID != null) return error(-2, "Unknown account " + userID);
                if (!a.sessionID.equals(r.get("sessionID"))) return error(-3, "Invalid session");
                return login(a);
            }
            if (type != null && (type.startsWith("FB_") || type.startsWith("GG_"))) {
                if (userID == null || userID.isEmpty()) return error(-2, "Missing userID");
                return login(accounts.social(type, userID, r.get("device_id")));
            }
            return error(-4, "Unknown type " + type);
        });

        s.on("/mto", "Popup.show", r -> new JSONObject()
                .put("show", data.getJSONObject("popup").getString("show"))
                .put("notify", "http://127.0.0.1:" + StubServer.PORT + "/promotion?userID=" + r.get("userID")));

        s.on("/promotion", null, r -> {
            JSONObject p = data.getJSONObject("popup");
            return "<html><body><h1>" + p.getString("title") + "</h1><p>" + p.getString("text") + "</p>"
                    + "<p><a id=\"store\" href=\"" + p.getString("store") + "\">Get it</a></p>"
                    + "<p><a id=\"close\" href=\"mto://close\">Close</a></p></body></html>";
        });

        s.on("/login/logo.png", null, r -> {
            try (InputStream in = LoginActions.class.getResourceAsStream("/stubserver/login_logo.png")) {
                return in.readAllBytes();
            }
        });

        s.on("/mto", "Tracking.submitTracking", r -> {
            if (r.get("package") == null || r.get("package").isEmpty() || r.get("userID") == null
                    || r.get("userID").isEmpty()) {
                return error(0, "package and userID are required");
            }
            return new JSONObject().put("returnCode", "1");
        });
    }

    private static JSONObject notify(JSONObject data) throws Exception {
        return new JSONObject(data.getJSONObject("notify").toString())
                .put("CreatedDate", System.currentTimeMillis() / 1000);
    }

    private static JSONObject login(Accounts.Account a) throws Exception {
        return new JSONObject().put("returnCode", "1").put("message", "OK").put("data", new JSONObject()
                .put("userID", a.userID).put("sessionID", a.sessionID).put("map", a.isMapped() ? 1 : 0));
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("returnCode", String.valueOf(code)).put("message", message);
    }
}
