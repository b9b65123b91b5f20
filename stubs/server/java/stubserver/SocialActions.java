// Stub server actions for the Facebook and Google sign-in: a stand-in for Google's
// token-info address (the config's mto_GoogleTokenInfoURL points the SDK here), which the SDK asks
// for the expiry of a Google id token. Sign-in itself uses Createv2.SendUserID (LoginActions).
package stubserver;

import org.json.JSONObject;

class SocialActions {
    /** How long an id token is valid, in seconds. */
    static final long TOKEN_LIFETIME = 3600;

    static void register(StubServer s) {
        // POST /tokeninfo?id_token=<token> -> {"exp": <epoch seconds>}; no token -> 400
        s.on("/tokeninfo", null, r -> {
            String token = r.get("id_token");
            if (token == null || token.isEmpty()) throw new StubServer.Failure(400, "invalid_token");
            // Any non-empty token is accepted here and gets an expiry of now plus one hour, while
            // Google's token-info endpoint checks the token and answers the claims it carries.
            return new JSONObject().put("exp", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME));
        });
    }
}
