// The stub server's accounts, shared by the login actions (Createv2.*) and the email account
// actions (Mappingv2.*): guest accounts, Facebook/Google accounts, their sessions and the
// email bound to a guest. A fresh store replaces the old one on every reset (LoginActions.register).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
    public static class Account {
        /** "<n>-<suffix>"; the game gets the part before "-". */
        public final String userID;
        /** The channel the account was made for: GU_VN, FB_VN, GG_VN ... */
        public final String type;
        /** The Facebook / Google id, null for a guest. */
        public final String socialID;
        public final String deviceID;
        /** The session the account logs in with; it stays the same across logins. */
        public final String sessionID;
        /** The bound email (Mappingv2.updateInfo), null while the guest is unbound. */
        public String email;
        /** The password transform (nH.transformText of the password) given when binding. */
        public String password;

        Account(String userID, String type, String socialID, String deviceID, String sessionID) {
            this.userID = userID;
            this.type = type;
            this.socialID = socialID;
            this.deviceID = deviceID;
            this.sessionID = sessionID;
        }

        /** A guest with a bound email, or a Facebook/Google account. */
        public boolean isMapped() {
            return email != null || socialID != null;
        }
    }

    private static volatile Accounts current = new Accounts(1, "x");

    private final Map<String, Account> byId = new LinkedHashMap<String, Account>();
    private final SecureRandom random = new SecureRandom();
    private final String suffix;
    private int next;

    private Accounts(int firstId, String suffix) {
        this.next = firstId;
        this.suffix = suffix;
    }

    /** The store of the server's current state. */
    public static Accounts current() {
        return current;
    }

    static void reset(int firstId, String suffix) {
        current = new Accounts(firstId, suffix);
    }

    /** A new guest account of this channel (e.g. GU_VN) with a new session. */
    public synchronized Account createGuest(String type, String deviceID) {
        return add(type, null, deviceID);
    }

    /** The account of a Facebook (FB_..) or Google (GG_..) id, made on its first login. */
    public synchronized Account social(String type, String socialID, String deviceID) {
        String network = type.substring(0, 2);
        for (Account a : byId.values()) {
            if (socialID.equals(a.socialID) && a.type.startsWith(network)) return a;
        }
        return add(type, socialID, deviceID);
    }

    /** The account with this userID ("<n>-<suffix>", "<social id>-<suffix>"), or null. */
    public synchronized Account find(String userID) {
        return userID == null ? null : byId.get(userID);
    }

    /** The account that this email is bound to (ignoring case), or null. */
    public synchronized Account findByEmail(String email) {
        for (Account a : byId.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** True when the account exists and sessionID is its session. */
    public synchronized boolean checkSession(String userID, String sessionID) {
        Account a = find(userID);
        return a != null && a.sessionID.equals(sessionID);
    }

    /** Binds an email and password transform to the account. */
    public synchronized void bind(Account a, String email, String password) {
        a.email = email;
        a.password = password;
    }

    public synchronized List<Account> all() {
        return new ArrayList<Account>(byId.values());
    }

    private Account add(String type, String socialID, String deviceID) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder session = new StringBuilder();
        for (byte x : b) session.append(String.format("%02x", x & 0xff));
        // a social account is named by its Facebook / Google id, as the client's caches compare it
        Account a = new Account((socialID != null ? socialID : String.valueOf(next++)) + "-" + suffix,
                type, socialID, deviceID, session.toString());
        byId.put(a.userID, a);
        return a;
    }
}
