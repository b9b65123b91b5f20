// Stand-in for the AppsFlyer SDK's AppsFlyerLib (4.x API): what the project hands it is kept in
// memory for tests (getTrackedEvents, getGCMProjectNumber; reset clears
// them) and nothing is sent. getAppsFlyerUID answers an id made once per install and kept in the
// app's SharedPreferences (file "com.appsflyer.standin").
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String PREFS = "com.appsflyer.standin";
    private static final String KEY_UID = "uid";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** One trackEvent call. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final List<Event> trackedEvents = Collections.synchronizedList(new ArrayList<Event>());
    private static String gcmProjectNumber;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> copy = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        // Recorded in memory only, while the real SDK sends the event to AppsFlyer.
        trackedEvents.add(new Event(eventName, copy));
    }

    /**
     * Empty here, while the real SDK starts tracking the session with the dev key.
     */
    public void startTracking(Application application, String key) {
    }

    public void setGCMProjectNumber(String projectNumber) {
        synchronized (AppsFlyerLib.class) {
            gcmProjectNumber = projectNumber;
        }
    }

    public String getAppsFlyerUID(Context context) {
        synchronized (AppsFlyerLib.class) {
            Context app = context.getApplicationContext();
            SharedPreferences prefs = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String uid = prefs.getString(KEY_UID, null);
            if (uid == null) {
                uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
                prefs.edit().putString(KEY_UID, uid).commit();
            }
            return uid;
        }
    }

    /** trackEvent calls so far, oldest first. */
    public static List<Event> getTrackedEvents() {
        return trackedEvents;
    }

    /** The last value given to setGCMProjectNumber, or null. */
    public static synchronized String getGCMProjectNumber() {
        return gcmProjectNumber;
    }

    /** Forgets everything recorded (not the install's uid). */
    public static void reset() {
        trackedEvents.clear();
        synchronized (AppsFlyerLib.class) {
            gcmProjectNumber = null;
        }
    }
}
