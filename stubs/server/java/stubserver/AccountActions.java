// Stub server actions for the email account: Mappingv2.updateInfo, Mappingv2.recoverData,
// Forget.Password. Data: account.json (the reset mail); accounts: Accounts (shared with LoginActions).
//   password is always the client's transform nH.transformText(password): 32 lower-case hex digits (MD5), else -5.
//   /mto do=Mappingv2.updateInfo (timestamp, userID "<n>-<suffix>", sessionID, email, password, lang,
//     sig = sig(timestamp, email, password)): binds the email and password to the guest.
//     {"returnCode": "1", "message", "data": {"userID", "mail"}} or returnCode -1 bad sig,
//     -2 unknown guest, -3 wrong session, -4 email bound to another account, -5 password not
//     transformed or email missing, -6 the guest is bound already.
//   /mto do=Mappingv2.recoverData (timestamp, email, password, lang, sig = sig(timestamp, email,
//     password)): the guest bound to the email, when the password matches:
//     {"returnCode": "1", "message", "data": {"userID", "sessionID", "mail"}} (the guest's session,
//     which stays the same across logins); -1 bad sig, -5 as above, -7 wrong email or password.
//   /mto do=Forget.Password (timestamp, email, lang, sig = sig(timestamp, email)): records a reset
//     mail to the bound email (AccountActions.mails(): to, from, subject, body with a reset code);
//     {"returnCode": "1", "message"} or -1 bad sig, -8 no account uses the email.
package stubserver;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountActions {
    private static volatile List<JSONObject> mails = new ArrayList<JSONObject>();

    /** The reset mails sent since the last reset, oldest first. */
    public static List<JSONObject> mails() {
        return mails;
    }

    static void register(StubServer s) {
        final JSONObject resetMail = StubServer.data("account").optJSONObject("resetMail");
        final List<JSONObject> sent = Collections.synchronizedList(new ArrayList<JSONObject>());
        final SecureRandom random = new SecureRandom();
        mails = sent;

        s.on("/mto", "Mappingv2.updateInfo", r -> {
            if (!StubServer.sigMatches(r, "sig", "timestamp", "email", "password")) return error(-1, "Invalid signature");
            String email = r.get("email"), password = r.get("password");
            if (!isTransform(password) || email == null || email.isEmpty()) {
                return error(-5, "Email and password are required");
            }
            Accounts accounts = Accounts.current();
            synchronized (accounts) {
                Accounts.Account a = accounts.find(r.get("userID"));
                if (a == null || a.socialID != null) return error(-2, "Unknown account " + r.get("userID"));
                if (!a.sessionID.equals(r.get("sessionID"))) return error(-3, "Invalid session");
                if (a.email != null) return error(-6, "This account is already protected by " + a.email);
                Accounts.Account other = accounts.findByEmail(email);
                if (other != null) return error(-4, "The email " + email + " is already used");
                accounts.bind(a, email, password);
                return ok().put("data", new JSONObject().put("userID", a.userID).put("mail", a.email));
            }
        });

        s.on("/mto", "Mappingv2.recoverData", r -> {
            if (!StubServer.sigMatches(r, "sig", "timestamp", "email", "password")) return error(-1, "Invalid signature");
            if (!isTransform(r.get("password"))) return error(-5, "Email and password are required");
            Accounts.Account a = Accounts.current().findByEmail(String.valueOf(r.get("email")));
            if (a == null || !r.get("password").equals(a.password)) return error(-7, "Wrong email or password");
            return ok().put("data", new JSONObject()
                    .put("userID", a.userID).put("sessionID", a.sessionID).put("mail", a.email));
        });

        s.on("/mto", "Forget.Password", r -> {
            if (!StubServer.sigMatches(r, "sig", "timestamp", "email")) return error(-1, "Invalid signature");
            Accounts.Account a = Accounts.current().findByEmail(String.valueOf(r.get("email")));
            if (a == null) return error(-8, "No account uses this email");
            String code = String.format("%06d", random.nextInt(1000000));
            sent.add(new JSONObject().put("to", a.email).put("from", resetMail.getString("from"))
                    .put("subject", resetMail.getString("subject"))
                    .put("body", resetMail.getString("body").replace("{userID}", a.userID)
                            .replace("{email}", a.email).replace("{code}", code)));
            return ok();
        });
    }

    private static boolean isTransform(String password) {
        return password != null && password.matches("[0-9a-f]{32}");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("returnCode", "1").put("message", "OK");
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("returnCode", String.valueOf(code)).put("message", message);
    }
}
