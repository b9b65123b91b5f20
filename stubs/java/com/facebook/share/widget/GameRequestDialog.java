// Stand-in for the Facebook SDK's GameRequestDialog. show() opens nothing, keeps the content
// (getShownContents, for tests) and reports success with a new request id, delivered like
// ShareDialog's result (request code GAME_REQUEST_CODE, see com.facebook.StandInResults).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInResults;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class GameRequestDialog {
    public static final int GAME_REQUEST_CODE = 0xface + 2;
    private static final String EXTRA_REQUEST_ID = "com.facebook.standin.REQUEST_ID";

    private static final List<GameRequestContent> shown = Collections.synchronizedList(new ArrayList<GameRequestContent>());
    private static int nextRequestId = 1;

    /**
     * Carries only the request id; the real Result also lists the request's recipients.
     */
    public static final class Result {
        private final String requestId;

        public Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private final Activity activity;
    private CallbackManager registeredOn;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** What was shown so far, oldest first (tests may clear it). */
    public static List<GameRequestContent> getShownContents() {
        return shown;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        registeredOn = callbackManager;
        callbackManager.registerHandler(GAME_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST_ID)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        shown.add(content);
        String requestId;
        synchronized (GameRequestDialog.class) {
            requestId = "request_" + nextRequestId++;
        }
        Intent data = new Intent().putExtra(EXTRA_REQUEST_ID, requestId);
        StandInResults.deliver(activity, GAME_REQUEST_CODE, Activity.RESULT_OK, data, new Supplier<CallbackManager>() {
            @Override
            public CallbackManager get() {
                return registeredOn;
            }
        });
    }
}
