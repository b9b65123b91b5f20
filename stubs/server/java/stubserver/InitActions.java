// Stub server actions for the SDK init: DeviceToken.push, Log.writeLog, Log.writeLogOpenApp, the age check.
//   /mto do=DeviceToken.push (os, package_name, devicetoken, lang or country): keeps the token of the
//     package; answers {"returnCode": 1, "message": "OK"}, or returnCode 0 when package_name or
//     devicetoken is missing (the first init of an install sends none). The SDK only logs the answer.
//   /mto do=Log.writeLog (userID, type, device, iid, package_name, referrer, channel, ...) and
//     do=Log.writeLogOpenApp (the same without userID/type): the entry stays in the server's request
//     log; answers returnCode 1, or 0 when package_name (or, for writeLog, userID) is missing.
//   /mto do=Age.check (gameID, birthday as yyyy-MM-dd): the player's age in whole years against the
//     game's minimum age in init.json "ageCheck" ("minimumAge" by lower-case game id, else
//     "defaultMinimumAge"). Answers {"errorCode", "errorMessage"}: "1" old enough (message ""),
//     "0" too young, "-1" birthday missing or not a date, "-2" gameID missing.
package stubserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class InitActions {
    static void register(StubServer s) {
        final JSONObject age = StubServer.data("init").optJSONObject("ageCheck");
        final Map<String, String> tokens = new HashMap<String, String>();

        s.on("/mto", "DeviceToken.push", r -> {
            String pkg = r.get("package_name"), token = r.get("devicetoken");
            if (empty(pkg) || empty(token)) return reply(0, "package_name and devicetoken are required");
            synchronized (tokens) {
                tokens.put(pkg, token);
            }
            return reply(1, "OK");
        });

        s.on("/mto", "Log.writeLog", r -> {
            if (empty(r.get("package_name")) || empty(r.get("userID"))) {
                return reply(0, "package_name and userID are required");
            }
            return reply(1, "OK");
        });

        s.on("/mto", "Log.writeLogOpenApp", r -> {
            if (empty(r.get("package_name"))) return reply(0, "package_name is required");
            return reply(1, "OK");
        });

        s.on("/mto", "Age.check", r -> {
            String game = r.get("gameID");
            if (empty(game)) return ageReply("-2", "The game is not known.");
            LocalDate birthday;
            try {
                birthday = LocalDate.parse(String.valueOf(r.get("birthday")));
            } catch (DateTimeParseException e) {
                return ageReply("-1", "Please enter your date of birth.");
            }
            int min = age.getJSONObject("minimumAge").optInt(game.toLowerCase(Locale.ENGLISH),
                    age.getInt("defaultMinimumAge"));
            if (Period.between(birthday, LocalDate.now()).getYears() < min) {
                return ageReply("0", "You must be at least " + min + " years old to play this game.");
            }
            return ageReply("1", "");
        });
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static JSONObject reply(int code, String message) throws Exception {
        return new JSONObject().put("returnCode", code).put("message", message);
    }

    private static JSONObject ageReply(String code, String message) throws Exception {
        return new JSONObject().put("errorCode", code).put("errorMessage", message);
    }
}
