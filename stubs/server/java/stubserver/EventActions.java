// Stub server actions for the event button and customer support: EventButton.show, Cskh.show.
//   /mto do=EventButton.show (os, userID): the event button of event.json for a logged-in user.
//     Answers {"show": "true", "data": [{"show", "timestamp", "link", "index"}, ...]} with the
//     items of event.json "data" as they are (an item's "show" "false" is left for the SDK to drop;
//     timestamp "-1" marks the customer-support entry), links made absolute on this server.
//     Answers {"show": "false", "message"} when userID is missing or event.json "show" is not "true".
//   GET <page path> (event.json "pages", e.g. /event/news): the item's page, with a close link
//     mto://close.
//   GET /mto?do=Cskh.show (token, accType, userId, os, packageName, deviceId, rolename, level,
//     guild, content, serverid, sig, ts): the customer-support page showing the player's details;
//     sig must be the lib352 signature of userId, accType, ts (else 403 "invalid signature").
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

class EventActions {
    static void register(StubServer s) {
        final JSONObject event = StubServer.data("event");
        final String base = "http://127.0.0.1:" + StubServer.PORT;

        s.on("/mto", "EventButton.show", r -> {
            String user = r.get("userID");
            if (user == null || user.isEmpty() || user.equals("null")) {
                return new JSONObject().put("show", "false").put("message", "userID is required");
            }
            if (!"true".equals(event.getString("show"))) {
                return new JSONObject().put("show", "false").put("message", "no event button");
            }
            JSONArray data = new JSONArray();
            JSONArray items = event.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = new JSONObject(items.getJSONObject(i).toString());
                String link = item.getString("link");
                if (link.startsWith("/")) item.put("link", base + link);
                data.put(item);
            }
            return new JSONObject().put("show", "true").put("data", data);
        });

        JSONObject pages = event.optJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            final String path = it.next();
            final JSONObject page = pages.optJSONObject(path);
            s.on(path, null, r -> "<html><body><h1>" + html(page.getString("title")) + "</h1><p>"
                    + html(page.getString("body")) + "</p><a href=\"mto://close\">Close</a></body></html>");
        }

        s.on("/mto", "Cskh.show", r -> {
            StubServer.checkSig(r, "sig", "userId", "accType", "ts");
            StringBuilder b = new StringBuilder("<html><body><h1>Customer support</h1><table>");
            String[] fields = {"userId", "accType", "packageName", "deviceId", "rolename", "level", "guild",
                    "serverid", "content"};
            for (String f : fields) {
                b.append("<tr><td>").append(f).append("</td><td>").append(html(r.get(f))).append("</td></tr>");
            }
            return b.append("</table></body></html>").toString();
        });
    }

    private static String html(String v) {
        if (v == null) return "";
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
