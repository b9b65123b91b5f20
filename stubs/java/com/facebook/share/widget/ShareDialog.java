// Stand-in for the Facebook SDK's ShareDialog. It can always show; show() opens nothing, keeps
// the content (getShownContents, for tests) and reports success with a new post id. The result
// travels as an activity result (request code SHARE_REQUEST_CODE) to the activity given to the
// constructor, and to the CallbackManager given to registerCallback if that activity does not
// forward it; it is posted to the main looper (see com.facebook.StandInResults), so a callback
// registered right after show() still gets it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInResults;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    private static final String EXTRA_POST_ID = "com.facebook.standin.POST_ID";

    private static final List<ShareContent> shown = Collections.synchronizedList(new ArrayList<ShareContent>());
    private static int nextPostId = 1;

    /**
     * Only AUTOMATIC exists here; the real Mode also has NATIVE, WEB and FEED.
     */
    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;
    private CallbackManager registeredOn;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    /** What was shown so far, oldest first (tests may clear it). */
    public static List<ShareContent> getShownContents() {
        return shown;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        registeredOn = callbackManager;
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    /**
     * The mode is ignored; the real dialog uses it to choose between the native app, the web
     * dialog and the feed dialog.
     */
    public void show(ShareContent content, Mode mode) {
        shown.add(content);
        String postId;
        synchronized (ShareDialog.class) {
            postId = "post_" + nextPostId++;
        }
        Intent data = new Intent().putExtra(EXTRA_POST_ID, postId);
        StandInResults.deliver(activity, SHARE_REQUEST_CODE, Activity.RESULT_OK, data, new Supplier<CallbackManager>() {
            @Override
            public CallbackManager get() {
                return registeredOn;
            }
        });
    }
}
