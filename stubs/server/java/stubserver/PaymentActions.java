// Stub server actions for payments: FilterIPW.active, the wallet, the payment link and page, BluePay cards.
// State (balances from payment.json "wallets", transactions, used cards) starts fresh on every reset.
//   /mto do=FilterIPW.active: answers {"country": payment.json "country"}.
//   /wallet (Wallet.getBalance; UserID, ItemID, ServerID, GameID, Amount, appTransID, addInfo, ...;
//     Sig over UserID, appTransID, ItemID, ServerID, GameID, Amount and the game's payment key
//     (payment.json "paymentKey"), a wrong Sig answers 403). Answers {"code", "message", "wTransID",
//     "embedded_data" (the balance)}; codes 2 and 3 add "description", "num_vertical",
//     "num_horizontal", "list_channel" (payment.json "channels"):
//     1 paid from the wallet; 2 balance not enough (top up); 3 the user has no wallet yet (payment
//     form); -1 this appTransID is paid already; -2 Amount is not a positive number.
//     A user's unpaid purchase keeps its wTransID, so a repeated purchase after a top-up is paid
//     under the same transaction.
//   /wallet/status (Wallet.getMemcache; UserID, TransactionID, Sig over both): {"code", "message"
//     [, "status"]}: code 0 with status = the transaction's result (3 paid, 1 wallet credited, 2 top-up
//     refused), code 0 without status = still open, -1 no such transaction of this user.
//   /walletgen (genPaymentUrl; Sig over AddInfo, Amount, AppTransID, Channel, Country, CurrencyCode,
//     For, GameID, ItemID, ServerID, UserID, VirtualCurrencyName, VirtualCurrencyRate): opens a top-up
//     of Amount through Channel; answers {"errorCode": 0, "link", "wTransID"}, 2 unknown web channel,
//     3 Amount not a positive number.
//   /walletpay?t=<wTransID> (the link, an HTML page): loading it completes the top-up: the wallet is
//     credited with the amount (status 1), or, above the channel's "max_amount", refused (status 2).
//   /bluepay (userId, cNo, provider, transactionId, sig over cNo, provider, transactionId, userId):
//     {"resultCode", "resultMessage"}: "1" accepted: the card's value is credited and, when the
//     wallet then covers the purchase named by transactionId, the purchase is paid (status 3), else
//     the status becomes 1 (credited); "6" unknown transaction, "7" unknown serial, "8" card used
//     already, "9" card of another provider. Cards: payment.json "cards" (serial -> provider, value).
//   /payment/logo?c=<rrggbb>: a 48x48 PNG of that colour (the channels' logos).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class PaymentActions {
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;

    /** A wallet purchase or a top-up; status null while it is open. */
    static class Txn {
        final String id, user, appTransID, channel;
        final long amount;
        Integer status;
        String message;

        Txn(String id, String user, String appTransID, String channel, long amount) {
            this.id = id;
            this.user = user;
            this.appTransID = appTransID;
            this.channel = channel;
            this.amount = amount;
        }
    }

    static void register(StubServer s) {
        final JSONObject data = StubServer.data("payment");
        final Map<String, Long> wallets = new HashMap<String, Long>();
        final Map<String, Txn> txns = new HashMap<String, Txn>();
        final Set<String> usedCards = new HashSet<String>();
        final int[] next = {1000};
        JSONObject w = data.optJSONObject("wallets");
        for (java.util.Iterator<String> it = w.keys(); it.hasNext(); ) {
            String user = it.next();
            wallets.put(user, w.optLong(user));
        }

        s.on("/mto", "FilterIPW.active", r -> new JSONObject().put("country", data.getString("country")));

        s.on("/wallet", null, r -> {
            String user = r.get("UserID");
            if (!StubServer.sig(user, r.get("appTransID"), r.get("ItemID"), r.get("ServerID"), r.get("GameID"),
                    r.get("Amount"), data.getString("paymentKey")).equals(r.get("Sig"))) {
                throw new StubServer.Failure(403, "invalid signature");
            }
            long amount = amount(r.get("Amount"));
            if (amount <= 0) return walletReply(-2, "The amount is not valid.", "", null);
            synchronized (txns) {
                Txn t = null;
                for (Txn x : txns.values()) {
                    if (x.channel == null && x.user.equals(user) && x.appTransID.equals(r.get("appTransID"))) t = x;
                }
                if (t != null && t.status != null && t.status == 3) {
                    return walletReply(-1, "This purchase has been paid already.", t.id, wallets.get(user));
                }
                if (t == null) {
                    t = new Txn("W" + next[0]++, user, String.valueOf(r.get("appTransID")), null, amount);
                    txns.put(t.id, t);
                }
                Long balance = wallets.get(user);
                if (balance == null) {
                    return withChannels(data, walletReply(3, "Please top up a wallet to pay " + amount + ".", t.id, null));
                }
                if (balance < amount) {
                    return withChannels(data, walletReply(2, "Your wallet holds " + balance + ", the item costs "
                            + amount + ". Top up your wallet?", t.id, balance));
                }
                wallets.put(user, balance - amount);
                t.status = 3;
                t.message = "Paid " + amount + " from your wallet. Balance: " + (balance - amount) + ".";
                return walletReply(1, t.message, t.id, balance - amount);
            }
        });

        s.on("/wallet/status", null, r -> {
            StubServer.checkSig(r, "Sig", "UserID", "TransactionID");
            synchronized (txns) {
                Txn t = txns.get(r.get("TransactionID"));
                if (t == null || !t.user.equals(r.get("UserID"))) {
                    return new JSONObject().put("code", -1).put("message", "No such transaction.");
                }
                JSONObject o = new JSONObject().put("code", 0);
                if (t.status == null) return o.put("message", "The transaction is still open.");
                return o.put("status", t.status).put("message", t.message);
            }
        });

        s.on("/walletgen", null, r -> {
            StubServer.checkSig(r, "Sig", "AddInfo", "Amount", "AppTransID", "Channel", "Country", "CurrencyCode",
                    "For", "GameID", "ItemID", "ServerID", "UserID", "VirtualCurrencyName", "VirtualCurrencyRate");
            JSONObject channel = channel(data, r.get("Channel"));
            if (channel == null || channel.has("sub")) {
                return new JSONObject().put("errorCode", 2).put("message", "Unknown channel.");
            }
            long amount = amount(r.get("Amount"));
            if (amount <= 0) return new JSONObject().put("errorCode", 3).put("message", "The amount is not valid.");
            synchronized (txns) {
                Txn t = new Txn("W" + next[0]++, r.get("UserID"), String.valueOf(r.get("AppTransID")),
                        r.get("Channel"), amount);
                txns.put(t.id, t);
                return new JSONObject().put("errorCode", 0).put("link", BASE + "/walletpay?t=" + t.id)
                        .put("wTransID", t.id);
            }
        });

        s.on("/walletpay", null, r -> {
            String text;
            synchronized (txns) {
                Txn t = txns.get(r.get("t"));
                if (t == null || t.channel == null) throw new StubServer.Failure(404, "no such payment");
                if (t.status == null) {
                    long max = channel(data, t.channel).optLong("max_amount", Long.MAX_VALUE);
                    if (t.amount > max) {
                        t.status = 2;
                        t.message = "The " + t.channel + " channel takes at most " + max + ".";
                    } else {
                        Long balance = wallets.get(t.user);
                        wallets.put(t.user, (balance == null ? 0 : balance) + t.amount);
                        t.status = 1;
                        t.message = "Your wallet was credited with " + t.amount + ".";
                    }
                }
                text = t.message;
            }
            return "<html><body><h1>Payment " + r.get("t") + "</h1><p>" + text + "</p></body></html>";
        });

        s.on("/bluepay", null, r -> {
            StubServer.checkSig(r, "sig", "cNo", "provider", "transactionId", "userId");
            JSONObject card = data.getJSONObject("cards").optJSONObject(String.valueOf(r.get("cNo")));
            synchronized (txns) {
                Txn t = txns.get(r.get("transactionId"));
                if (t == null || !t.user.equals(r.get("userId"))) return card("6", "Unknown transaction.");
                if (card == null) return card("7", "The card serial is not valid.");
                if (usedCards.contains(r.get("cNo"))) return card("8", "This card has been used already.");
                if (!card.getString("provider").equals(r.get("provider"))) {
                    return card("9", "This is not a " + r.get("provider") + " card.");
                }
                usedCards.add(r.get("cNo"));
                long value = card.getLong("value");
                Long old = wallets.get(t.user);
                long balance = (old == null ? 0 : old) + value;
                if (t.channel == null && (t.status == null || t.status != 3) && balance >= t.amount) {
                    balance -= t.amount;
                    t.status = 3;
                    t.message = "Paid " + t.amount + " with your card. Balance: " + balance + ".";
                } else {
                    t.status = 1;
                    t.message = "Your wallet was credited with " + value + ".";
                }
                wallets.put(t.user, balance);
                return card("1", "Card accepted: " + value + " added to your wallet.");
            }
        });

        s.on("/payment/logo", null, r -> {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Integer.parseInt(String.valueOf(r.get("c")), 16)));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        });
    }

    private static long amount(String a) {
        try {
            return Long.parseLong(String.valueOf(a).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject walletReply(int code, String message, String wTransID, Long balance) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("wTransID", wTransID)
                .put("embedded_data", balance == null ? "" : String.valueOf(balance));
    }

    private static JSONObject withChannels(JSONObject data, JSONObject reply) throws Exception {
        return reply.put("description", data.getString("description"))
                .put("num_vertical", data.getString("num_vertical"))
                .put("num_horizontal", data.getString("num_horizontal"))
                .put("list_channel", new JSONArray(data.getJSONArray("channels").toString()));
    }

    private static JSONObject channel(JSONObject data, String id) throws Exception {
        JSONArray all = data.getJSONArray("channels");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("channel_id").equals(id)) return all.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject card(String code, String message) throws Exception {
        return new JSONObject().put("resultCode", code).put("resultMessage", message);
    }
}
