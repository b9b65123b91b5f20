// Stand-in for the Facebook SDK's CallbackManager: callers create one with Factory.create(),
// register login / share / game-request callbacks on it and forward their activity's
// onActivityResult to it. Each stand-in that registers a callback adds a handler for its own
// request code; onActivityResult hands the result to that handler (once, see StandInResults).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here, while CallbackManager is an interface in the SDK.
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Stand-in plumbing (not Facebook API): what answers the result of one request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    /** Stand-in plumbing: a later handler for the same request code replaces the earlier one. */
    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        // A result that StandInResults already delivered is skipped but still counts as handled;
        // the SDK has no such check.
        if (StandInResults.take(data)) {
            handler.onActivityResult(resultCode, data);
        }
        return true;
    }
}
