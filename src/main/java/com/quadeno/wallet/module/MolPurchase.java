/*
 * Starts a wallet purchase by sending the purchase fields to Wallet.getBalance, then guides the
 * user through dialogs according to which callback the answer triggers. A direct success or
 * failure ends the flow. When the balance is too low, or a payment form is required, the
 * response's channel list and layout values are passed to M6_PaymentManager.MOLPay. That payment's
 * result is then checked with Wallet.getMemcache under the wallet transaction ID. Every branch
 * ends by reporting success, failure or cancellation to SO6Wallet.m_listener, and one
 * LoadingDialog is shown around each network call and dismissed first in every callback.
 */
package com.quadeno.wallet.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.MessageDialogConfirm;
import com.android.m6.guestlogin.helper.PaymentData;
import com.android.m6.guestlogin.listener.M6_GetBalanceListener;
import com.android.m6.guestlogin.listener.M6_GetMemcacheListener;
import com.android.m6.guestlogin.listener.M6_PaymentCompleteListener;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.so6wallet.SO6Wallet;

/**
 * Holds no state of its own; everything the flow needs lives in the locals of doPurchase and is
 * captured by the nested anonymous listeners.
 */
public class MolPurchase {

    /**
     * Returns as soon as the balance request is started, so the outcome reaches the caller only
     * through SO6Wallet.m_listener. The parameters are captured by the anonymous listeners below,
     * so they must stay effectively final: reassigning any of them in this method stops it
     * compiling. The activity is used by every nested callback for dialogs, strings and stored
     * values.
     */
    public static void doPurchase(final Activity owner, String userID, String itemID, String serverID, String gameID, String amount, final String appTransID, String addInfo, String country) {

        // The empty default keeps sdk_version defined when the stored game version cannot be read;
        // any exception from that read is swallowed.
        String game_version = "";
        try {
            game_version = ShareReference.get(owner, Constants.GAME_VERSION);
        } catch (Exception e) {
        }
        // Unlike the game version above, this read has no guard, so an exception here ends
        // doPurchase before any request is sent or dialog shown.
        String _country_login = ShareReference.get(owner, Constants.COUNTRY_LOGIN);


        // Body of the balance request; the keys are the names the server receives, so renaming any
        // of them changes the request.
        final RequestParams params = new RequestParams();
        params.put("UserID", userID);
        params.put("ItemID", itemID);
        params.put("ServerID", serverID);
        params.put("GameID", gameID);
        params.put("Amount", amount);
        params.put("appTransID", appTransID);
        params.put("addInfo", addInfo);
        params.put("lang", Utilities.getcurrentLang());
        // The payment secret key is sent here as a field and also used as the last input to Sig
        // below.
        params.put("private_key", Constants.SECRETKEY_PAYMENT(owner));
        // os_id and imei both carry the same MyUniqueID.getIID value.
        params.put("os_id", MyUniqueID.getIID(owner));
        params.put("country", country);
        params.put("country_login", _country_login);
        params.put("imei", MyUniqueID.getIID(owner));
        params.put("advertising_id", ShareReference.getSes(owner, "GAID"));

        // Sig comes from nH.transformParts over seven values in this fixed order, with the payment
        // secret key last; reordering the array changes Sig even though the same values go in.
        String sig = nH.transformParts(new String[]{userID, appTransID, itemID, serverID, gameID, amount, Constants.SECRETKEY_PAYMENT(owner)});

        params.put("Sig", sig);
        params.put("os_name", Constants.OS_NAME);
        // sdk_version takes the stored game version read above, or the empty string if that read
        // failed.
        params.put("sdk_version", game_version);
        params.put("package_name", owner.getPackageName());


        // One Wallet instance serves the balance call and every later memcache lookup in the
        // nested callbacks.
        final Wallet wallet = new Wallet();
        // init runs here, before any callback below calls M6_PaymentManager.getInstance(), so the
        // MOLPay calls depend on this step coming first.
        M6_PaymentManager.init(owner);
        // A single loading dialog is shared by every network step. Each callback dismisses it
        // before showing its own dialog, and the payment-success and webview-close paths show it
        // again before their lookup.
        final LoadingDialog waiting = new LoadingDialog(owner, false, false);

        // Shown before the request so the user sees progress until one of the callbacks below
        // dismisses it.
        waiting.show();

        // Each override handles one kind of answer from the balance call; the last two hand
        // control to MOLPay, and the others end the flow.
        wallet.getBalance(owner, params, new M6_GetBalanceListener() {

            // Purchase completed. Success is reported to the listener only when the user presses
            // OK, not when the dialog appears; wTransID is not used in this branch.
            @Override
            public void onPurchaseSuccess(String _mess, String wTransID) {

                waiting.dismiss();
                final MessageDialog dialog = new MessageDialog(owner, false, false);
                dialog.setText(_mess);
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SO6Wallet.m_listener.onWalletSuccess();
                        dialog.dismiss();
                    }
                };
                dialog.onOKbtnClick(onClick);
                dialog.show();

            }

            // Connection failed. Cancellation is reported at once, while the message dialog is
            // still open, unlike the branches that wait for an OK click.
            @Override
            public void onFailedConnect() {

                waiting.dismiss();
                MessageDialog dialog = new MessageDialog(owner);
                dialog.setText(owner.getString(R.string.mto_payment_network_poor));
                dialog.show();
                SO6Wallet.m_listener.onWalletCancelled();

            }

            // Balance call failed. Failure is reported immediately after the dialog is shown, with
            // no OK handler attached.
            @SuppressLint("StringFormatMatches")
            @Override
            public void onFailed(String _mess) {

                waiting.dismiss();
                MessageDialog dialog = new MessageDialog(owner);
                // Placeholders are filled by plain text replacement rather than by getString
                // format arguments, which is why the format lint check is suppressed; for a server
                // message "X", %1$s becomes -22 and %2$s becomes X.
                dialog.setText(owner.getString(R.string.mto_payment_error).replace("%1$s", "-22").replace("%2$s", _mess));
                dialog.show();
                SO6Wallet.m_listener.onWalletFailure();

            }

            // The server rejected the transaction. Its message is shown, and failure is reported
            // only when the user presses OK.
            @Override
            public void onFailedTransID(String _mess, String wTransID) {

                waiting.dismiss();

                final MessageDialog dialog = new MessageDialog(owner, false, false);
                dialog.setText(_mess);
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SO6Wallet.m_listener.onWalletFailure();
                        dialog.dismiss();
                    }
                };
                dialog.onOKbtnClick(onClick);
                dialog.show();

            }

            // Balance too low: a confirm dialog asks before MOLPay is started. The response must
            // contain description, num_vertical, num_horizontal and list_channel, because
            // getString and get throw JSONException for a missing key, and this method passes that
            // exception up.
            @Override
            public void onBalanceNotEnough(String _mess, final String wTransID, String Embedded_data, JSONObject localJsonResponse) throws JSONException {
                waiting.dismiss();
                String description = localJsonResponse.getString("description");
                String num_ver = localJsonResponse.getString("num_vertical");
                String num_hor = localJsonResponse.getString("num_horizontal");
                // Normalizes list_channel into an array. An array is used as it is, and a single
                // object is wrapped as a one-element array, so {"a":1} becomes [{"a":1}]. Any
                // other type leaves the empty array, giving "[]".
                JSONArray jsonArray = new JSONArray();
                Object list_channel = null;
                list_channel = localJsonResponse.get("list_channel");
                if (list_channel != null) {
                    if (list_channel instanceof JSONArray) {
                        jsonArray = (JSONArray) list_channel;
                    } else if (list_channel instanceof JSONObject) {
                        jsonArray.put(list_channel);
                    }
                }
                // Serialized once so that MOLPay receives the channel list as a JSON string.
                final String listChannel = jsonArray.toString();


                // Confirm dialog whose cancel and accept handlers are wired through clickListener
                // below, in the order huyNapTien then napTien.
                final MessageDialogConfirm dialog = new MessageDialogConfirm(owner, false, false);
                dialog.setText(_mess);

                // Accept handler: closes the confirm dialog, then starts MOLPay with the original
                // purchase fields, the wallet transaction ID and the values read from the
                // response.
                View.OnClickListener napTien = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        // num_hor is passed before num_ver, the reverse of the order in which they
                        // were read; the argument positions must follow MOLPay's parameter list.
                        M6_PaymentManager.getInstance().MOLPay(userID, gameID, serverID, amount, itemID, appTransID, wTransID, addInfo, country, listChannel, description, num_hor, num_ver, new M6_PaymentCompleteListener() {
                            // Payment reported as done. The wallet is then asked by wTransID
                            // whether the transaction has been recorded before success is
                            // reported.
                            @Override
                            public void onPaymentSuccess(int presult, PaymentData pData) {

                                // The lookup request carries only the user, the language, the
                                // transaction ID and a Sig from nH.transformParts over the user ID
                                // followed by the transaction ID.
                                final RequestParams params = new RequestParams();
                                params.put("UserID", userID);
                                params.put("lang", Utilities.getcurrentLang());
                                params.put("TransactionID", wTransID);
                                params.put("Sig", nH.transformParts(new String[]{userID, wTransID}));
                                // The loading dialog is shown again because it was dismissed at
                                // the start of onBalanceNotEnough.
                                waiting.show();

                                // Waits 1500 ms before the lookup, on whichever thread delivers
                                // this callback. If the wait is interrupted, the interrupt flag is
                                // restored and the lookup goes ahead without the rest of the wait.
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }

                                // The lookup answer picks the final dialog: a missing key, a key
                                // with a billing code, a connection failure, a general failure or
                                // a bad transaction ID.
                                wallet.getMemcache(owner, params, new M6_GetMemcacheListener() {

                                    // No record yet: the processing message is formatted with
                                    // wTransID, and failure is reported when the user presses OK.
                                    @Override
                                    public void onKeyNotExist(String _mess, int ErrorCodeBilling) {
                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_vng_payment_processing, wTransID));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }

                                    // A record exists; the billing code decides the outcome, and
                                    // each branch dismisses the loading dialog first.
                                    @Override
                                    public void onKeyExist(String _mess, int ErrorCodeBilling) {

                                        waiting.dismiss();
                                        // Code 3 is the only case reported as success: the server
                                        // message is shown, and onWalletSuccess runs on OK.
                                        if (ErrorCodeBilling == 3) {
                                            final MessageDialog dialog = new MessageDialog(owner, false, false);
                                            dialog.setText(_mess);
                                            View.OnClickListener onClick = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SO6Wallet.m_listener.onWalletSuccess();
                                                    dialog.dismiss();
                                                }
                                            };
                                            dialog.onOKbtnClick(onClick);
                                            dialog.show();

                                        } else if (ErrorCodeBilling == 1) {
                                            // Code 1 shows no dialog and reports nothing to the
                                            // listener here. It passes the original purchase
                                            // arguments and the response description to
                                            // SO6Wallet.Purchase instead.
                                            SO6Wallet.Purchase(owner, userID, gameID, serverID, amount, itemID, appTransID, addInfo, description);

                                        } else {
                                            // Any other code, such as 0 or 2, shows the server
                                            // message and reports failure on OK.
                                            final MessageDialog dialog = new MessageDialog(owner, false, false);
                                            dialog.setText(_mess);
                                            View.OnClickListener onClick = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SO6Wallet.m_listener.onWalletFailure();
                                                    dialog.dismiss();
                                                }
                                            };
                                            dialog.onOKbtnClick(onClick);
                                            dialog.show();
                                        }

                                    }

                                    // The lookup could not connect. The timeout message is
                                    // formatted with wTransID, and failure is reported on OK.
                                    @Override
                                    public void onFailedConnect() {

                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, wTransID));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }

                                    // The lookup failed. The server's text is placed into the
                                    // process-error string, and failure is reported on OK.
                                    @Override
                                    public void onFailed(String _mess) {

                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_payment_process_error, _mess));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();

                                    }

                                    // Bad transaction ID on the lookup. The same process-error
                                    // string is used, but it is formatted with wTransID instead of
                                    // a server message.
                                    @Override
                                    public void onFailedTransID() {

                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_payment_process_error, wTransID));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }
                                });
                            }

                            // MOLPay failed. The loading dialog was already dismissed before the
                            // confirm dialog, so there is none to close here.
                            @Override
                            public void onPaymentFailure(int errCode, String _mess) {
                                final MessageDialog dialog = new MessageDialog(owner, false, false);

                                // 201: payment is still being processed
                                if (errCode == 201) {
                                    dialog.setText(owner.getString(R.string.mto_payment_processing, wTransID));
                                } else {
                                    // Any code other than 201 shows MOLPay's own message in the
                                    // failed string; both cases report failure only on OK.
                                    dialog.setText(owner.getString(R.string.mto_payment_failed, _mess));
                                }
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();

                            }

                            // User cancelled inside MOLPay. Cancellation is reported at once with
                            // no dialog.
                            @Override
                            public void onPaymentCancel() {
                                SO6Wallet.m_listener.onWalletCancelled();
                            }

                            // Payment webview was closed. The transaction ID is taken from the
                            // value stored under Constants.strx rather than from wTransID, while
                            // the messages below are still formatted with wTransID.
                            @Override
                            public void onWebviewPaymentClose() {

                                final RequestParams _params = new RequestParams();
                                _params.put("UserID", userID);
                                _params.put("lang", Utilities.getcurrentLang());
                                // The stored ID is read once for TransactionID and again for Sig;
                                // each read returns whatever is stored at that moment.
                                _params.put("TransactionID", ShareReference.get(owner, Constants.strx));
                                _params.put("Sig", nH.transformParts(new String[]{userID, ShareReference.get(owner, Constants.strx)}));
                                // The loading dialog is shown again for this lookup, as in the
                                // success path.
                                waiting.show();

                                // Same 1500 ms delay as the success path, with the interrupt flag
                                // restored if it is cut short.
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }

                                // Same handling as the success-path lookup; only the source of the
                                // transaction ID in the request differs.
                                wallet.getMemcache(owner, _params, new M6_GetMemcacheListener() {

                                    // No record yet: the processing message uses wTransID, even
                                    // though the request used the stored ID.
                                    @Override
                                    public void onKeyNotExist(String _mess, int ErrorCodeBilling) {
                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_vng_payment_processing, wTransID));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }

                                    @Override
                                    public void onKeyExist(String _mess, int ErrorCodeBilling) {

                                        waiting.dismiss();
                                        // Same billing-code split: 3 reports success on OK, 1
                                        // restarts the purchase, and anything else reports failure
                                        // on OK.
                                        if (ErrorCodeBilling == 3) {
                                            final MessageDialog dialog = new MessageDialog(owner, false, false);
                                            dialog.setText(_mess);
                                            View.OnClickListener onClick = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SO6Wallet.m_listener.onWalletSuccess();
                                                    dialog.dismiss();
                                                }
                                            };
                                            dialog.onOKbtnClick(onClick);
                                            dialog.show();

                                        } else if (ErrorCodeBilling == 1) {
                                            // As in the success path, the response description is
                                            // passed along to SO6Wallet.Purchase.
                                            SO6Wallet.Purchase(owner, userID, gameID, serverID, amount, itemID, appTransID, addInfo, description);

                                        } else {
                                            // Unrecognized code: the server message is shown, and
                                            // failure is reported on OK.
                                            final MessageDialog dialog = new MessageDialog(owner, false, false);
                                            dialog.setText(_mess);
                                            View.OnClickListener onClick = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SO6Wallet.m_listener.onWalletFailure();
                                                    dialog.dismiss();
                                                }
                                            };
                                            dialog.onOKbtnClick(onClick);
                                            dialog.show();
                                        }

                                    }

                                    // Connection failure on the lookup: the timeout message is
                                    // formatted with wTransID.
                                    @Override
                                    public void onFailedConnect() {

                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, wTransID));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }

                                    // General lookup failure: the server text goes into the
                                    // process-error string.
                                    @Override
                                    public void onFailed(String _mess) {

                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_payment_process_error, _mess));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }

                                    // Bad transaction ID on the lookup: the process-error string
                                    // is formatted with wTransID.
                                    @Override
                                    public void onFailedTransID() {

                                        waiting.dismiss();
                                        final MessageDialog dialog = new MessageDialog(owner, false, false);
                                        dialog.setText(owner.getString(R.string.mto_payment_process_error, wTransID));
                                        View.OnClickListener onClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SO6Wallet.m_listener.onWalletFailure();
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.onOKbtnClick(onClick);
                                        dialog.show();
                                    }
                                });
                            }
                        });

                    }
                };

                // Decline handler: reports cancellation before closing the confirm dialog, and
                // MOLPay is never started.
                View.OnClickListener huyNapTien = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SO6Wallet.m_listener.onWalletCancelled();
                        dialog.dismiss();
                    }
                };
                // Nothing happens after this until the user picks one of the two buttons; the
                // loading dialog is already dismissed.
                dialog.clickListener(huyNapTien, napTien);
                dialog.show();
            }

            // The server requires the payment form: MOLPay starts straight away, with no confirm
            // dialog. Like onBalanceNotEnough, it needs description, num_vertical, num_horizontal
            // and list_channel in the response, or a JSONException is passed up.
            @Override
            public void onMustShowPaymentForm(String _mess, final String wTransID, String Embedded_data, JSONObject localJsonResponse) throws JSONException {


                waiting.dismiss();
                // Writes the whole response to the debug log before any field is read.
                Debug.println("test " + localJsonResponse.toString());
                String description = localJsonResponse.getString("description");
                String num_ver = localJsonResponse.getString("num_vertical");
                String num_hor = localJsonResponse.getString("num_horizontal");
                // Same normalization as the balance-too-low path: an array is kept, an object is
                // wrapped, and any other type yields "[]".
                JSONArray jsonArray = new JSONArray();
                Object list_channel = null;
                list_channel = localJsonResponse.get("list_channel");
                if (list_channel != null) {
                    if (list_channel instanceof JSONArray) {
                        jsonArray = (JSONArray) list_channel;
                    } else if (list_channel instanceof JSONObject) {
                        jsonArray.put(list_channel);
                    }
                }
                final String listChannel = jsonArray.toString();

                // Same MOLPay call and argument order as the balance-too-low path, again with
                // num_hor before num_ver.
                M6_PaymentManager.getInstance().MOLPay(userID, gameID, serverID, amount, itemID, appTransID, wTransID, addInfo, country, listChannel, description, num_hor, num_ver, new M6_PaymentCompleteListener() {
                    // Payment reported as done. Unlike the balance-too-low path, there is no 1500
                    // ms wait before the lookup.
                    @Override
                    public void onPaymentSuccess(int presult, PaymentData pData) {

                        // Request built the same way: user, language, wTransID, and a Sig from
                        // nH.transformParts over the user ID followed by the transaction ID.
                        final RequestParams _params = new RequestParams();
                        _params.put("UserID", userID);
                        _params.put("lang", Utilities.getcurrentLang());
                        _params.put("TransactionID", wTransID);
                        _params.put("Sig", nH.transformParts(new String[]{userID, wTransID}));
                        // Shown again because it was dismissed at the top of
                        // onMustShowPaymentForm.
                        waiting.show();

                        // Lookup outcomes are handled as in the balance-too-low path, apart from
                        // the description given to Purchase.
                        wallet.getMemcache(owner, _params, new M6_GetMemcacheListener() {

                            // No record yet: the processing message uses wTransID, and failure is
                            // reported on OK.
                            @Override
                            public void onKeyNotExist(String _mess, int ErrorCodeBilling) {
                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_vng_payment_processing, wTransID));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }

                            @Override
                            public void onKeyExist(String _mess, int ErrorCodeBilling) {

                                waiting.dismiss();
                                // Billing code 3 shows the server message and reports success on
                                // OK.
                                if (ErrorCodeBilling == 3) {
                                    final MessageDialog dialog = new MessageDialog(owner, false, false);
                                    dialog.setText(_mess);
                                    View.OnClickListener onClick = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SO6Wallet.m_listener.onWalletSuccess();
                                            dialog.dismiss();
                                        }
                                    };
                                    dialog.onOKbtnClick(onClick);
                                    dialog.show();

                                } else if (ErrorCodeBilling == 1) {
                                    // Code 1 restarts the purchase with an empty description here,
                                    // while the balance-too-low path passes the response
                                    // description.
                                    SO6Wallet.Purchase(owner, userID, gameID, serverID, amount, itemID, appTransID, addInfo, "");

                                } else {
                                    // Any other code shows the server message and reports failure
                                    // on OK.
                                    final MessageDialog dialog = new MessageDialog(owner, false, false);
                                    dialog.setText(_mess);
                                    View.OnClickListener onClick = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SO6Wallet.m_listener.onWalletFailure();
                                            dialog.dismiss();
                                        }
                                    };
                                    dialog.onOKbtnClick(onClick);
                                    dialog.show();
                                }

                            }

                            // The lookup could not connect. The timeout message is formatted with
                            // wTransID.
                            @Override
                            public void onFailedConnect() {

                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, wTransID));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }

                            // General lookup failure: the server text fills the process-error
                            // string.
                            @Override
                            public void onFailed(String _mess) {

                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_payment_process_error, _mess));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();

                            }

                            // Bad transaction ID: the process-error string is formatted with
                            // wTransID.
                            @Override
                            public void onFailedTransID() {

                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_payment_process_error, wTransID));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }
                        });
                    }

                    // MOLPay failed. A 201 code shows the processing message with wTransID, and
                    // other codes show MOLPay's text; failure is reported on OK either way.
                    @Override
                    public void onPaymentFailure(int errCode, String _mess) {
                        final MessageDialog dialog = new MessageDialog(owner, false, false);

                        // 201: payment is still being processed
                        if (errCode == 201) {
                            dialog.setText(owner.getString(R.string.mto_payment_processing, wTransID));
                        } else {
                            dialog.setText(owner.getString(R.string.mto_payment_failed, _mess));
                        }
                        View.OnClickListener onClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SO6Wallet.m_listener.onWalletFailure();
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }

                    // Cancellation inside MOLPay is reported at once, with no dialog.
                    @Override
                    public void onPaymentCancel() {
                        SO6Wallet.m_listener.onWalletCancelled();
                    }

                    // Webview closed: the lookup uses the ID stored under Constants.strx, again
                    // without the 1500 ms wait.
                    @Override
                    public void onWebviewPaymentClose() {

                        final RequestParams _params = new RequestParams();
                        _params.put("UserID", userID);
                        _params.put("lang", Utilities.getcurrentLang());
                        // The stored ID is read once here and again for Sig on the next line.
                        _params.put("TransactionID", ShareReference.get(owner, Constants.strx));
                        _params.put("Sig", nH.transformParts(new String[]{userID, ShareReference.get(owner, Constants.strx)}));
                        // The loading dialog covers this lookup and is dismissed first in each
                        // callback below.
                        waiting.show();

                        // Same outcome handling as the other lookups; the dialogs still show
                        // wTransID, not the stored ID.
                        wallet.getMemcache(owner, _params, new M6_GetMemcacheListener() {

                            // No record yet: the processing message uses wTransID, and failure is
                            // reported on OK.
                            @Override
                            public void onKeyNotExist(String _mess, int ErrorCodeBilling) {
                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_vng_payment_processing, wTransID));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }

                            @Override
                            public void onKeyExist(String _mess, int ErrorCodeBilling) {

                                waiting.dismiss();
                                // Billing code 3 is the only success outcome, reported on OK.
                                if (ErrorCodeBilling == 3) {
                                    final MessageDialog dialog = new MessageDialog(owner, false, false);
                                    dialog.setText(_mess);
                                    View.OnClickListener onClick = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SO6Wallet.m_listener.onWalletSuccess();
                                            dialog.dismiss();
                                        }
                                    };
                                    dialog.onOKbtnClick(onClick);
                                    dialog.show();

                                } else if (ErrorCodeBilling == 1) {
                                    // Code 1 passes an empty description to SO6Wallet.Purchase, as
                                    // in this path's success branch.
                                    SO6Wallet.Purchase(owner, userID, gameID, serverID, amount, itemID, appTransID, addInfo, "");

                                } else {
                                    // Any other billing code shows the server message and reports
                                    // failure on OK.
                                    final MessageDialog dialog = new MessageDialog(owner, false, false);
                                    dialog.setText(_mess);
                                    View.OnClickListener onClick = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SO6Wallet.m_listener.onWalletFailure();
                                            dialog.dismiss();
                                        }
                                    };
                                    dialog.onOKbtnClick(onClick);
                                    dialog.show();
                                }

                            }

                            // Connection failure on the lookup: the timeout message is formatted
                            // with wTransID.
                            @Override
                            public void onFailedConnect() {

                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, wTransID));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }

                            // General failure: the server text fills the process-error string, and
                            // failure is reported on OK.
                            @Override
                            public void onFailed(String _mess) {

                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_payment_process_error, _mess));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }

                            // Bad transaction ID: the process-error string is formatted with
                            // wTransID, and failure is reported on OK.
                            @Override
                            public void onFailedTransID() {

                                waiting.dismiss();
                                final MessageDialog dialog = new MessageDialog(owner, false, false);
                                dialog.setText(owner.getString(R.string.mto_payment_process_error, wTransID));
                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SO6Wallet.m_listener.onWalletFailure();
                                        dialog.dismiss();
                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.show();
                            }
                        });
                    }
                });

            }
        });

    }

}
