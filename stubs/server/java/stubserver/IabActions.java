// Stub server actions for in-app billing: the receipt check and Log.writeLogIAP.
//   /playstore (plain path): checks sig over userID, itemID, gameID, serverID, appTransID, addInfo,
//     txnid, signature, channel; the store signature of the receipt (Base64 of the SHA-256 of "res",
//     as the billing stand-in signs); that the receipt is a bought item the game sells (iab.json
//     "products") matching itemID, that its developer payload names appTransID and chargeAmount;
//     and that the order id was not credited before. Answers {"ErrorCode": "<n>", "Message": ...}:
//     0 verified, 1 bad sig, 2 bad store signature or receipt, 3 receipt not of this order,
//     4 item not sold, 5 receipt already used.
//   /mto do=Log.writeLogIAP: the entry (action, IabResult, purchasing_data) stays in the server's
//     request log; checks the sig in purchasing_data when a purchase is in it; answers ErrorCode 0.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

class IabActions {
    static void register(StubServer s) {
        final JSONArray products = StubServer.data("iab").optJSONArray("products");
        final Set<String> credited = new HashSet<String>();

        s.on("/playstore", null, r -> {
            try {
                StubServer.checkSig(r, "sig", "userID", "itemID", "gameID", "serverID", "appTransID", "addInfo",
                        "txnid", "signature", "channel");
            } catch (StubServer.Failure f) {
                return answer(1, "Invalid sig");
            }
            String res = r.get("res");
            JSONObject receipt;
            try {
                if (!storeSignature(res).equals(r.get("signature"))) return answer(2, "Invalid store signature");
                receipt = new JSONObject(res);
            } catch (Exception e) {
                return answer(2, "Invalid receipt");
            }
            JSONObject payload = new JSONObject(receipt.optString("developerPayload", "{}"));
            String itemID = r.params.getOrDefault("itemID", "");
            if (!itemID.equals(receipt.optString("productId")) || receipt.optInt("purchaseState", -1) != 0
                    || !r.params.getOrDefault("appTransID", "").equals(payload.optString("mtoTransID"))
                    || !r.params.getOrDefault("chargeAmount", "").equals(payload.optString("amount"))) {
                return answer(3, "The receipt is not of this order");
            }
            boolean sold = false;
            for (int i = 0; i < products.length(); i++) sold |= products.getString(i).equals(itemID);
            if (!sold) return answer(4, "Item " + itemID + " is not sold");
            synchronized (credited) {
                if (!credited.add(receipt.optString("orderId"))) return answer(5, "The receipt was used already");
            }
            return answer(0, "Success");
        });

        s.on("/mto", "Log.writeLogIAP", r -> {
            JSONObject data = new JSONObject(r.get("purchasing_data") == null ? "{}" : r.get("purchasing_data"));
            if (data.has("sig") && !data.getString("sig").equals(StubServer.sig(data.optString("userID"),
                    data.optString("itemID"), data.optString("gameID"), data.optString("serverID"),
                    data.optString("appTransID"), data.optString("addInfo"), data.optString("txnid"),
                    data.optString("signature"), data.optString("channel")))) {
                throw new StubServer.Failure(403, "invalid signature");
            }
            return answer(0, "OK");
        });
    }

    private static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("ErrorCode", String.valueOf(code)).put("Message", message);
    }

    /** How the billing stand-in signs a receipt: Base64 of the SHA-256 of its JSON. */
    private static String storeSignature(String json) throws Exception {
        // Google Play signs purchase data with the app's RSA key (SHA1withRSA), so a real store
        // signature would not match this digest.
        byte[] d = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(d);
    }
}
