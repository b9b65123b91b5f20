package com.android.m6.guestlogin.model;

import static org.junit.Assert.*;

import android.app.Activity;

import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void smoke() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.parse(a, a.getAssets().open("VNGConfiguration.ref"));
        StubServer s = TestSupport.server();
        s.on("/mto", "Age.check", r -> new JSONObject().put("errorCode", "1").put("errorMessage", nH.a(new String[]{"a", null, "b"})));
        final String[] got = {null};
        RequestParams p = new RequestParams();
        p.put("do", "Age.check");
        M6_LicenseVersion.AgeRestricted(a, p, new M6_AgeRestrictedCompleted() {
            public void isValid() { got[0] = "valid"; }
            public void isNotValid(String m) { got[0] = m; }
        });
        TestSupport.idleUntil(() -> got[0] != null);
        assertEquals("valid", got[0]);
        assertEquals(StubServer.sig("ab"), nH.a(new String[]{"a", null, "b"}));
        assertEquals(StubServer.sig("x"), nH.d("x"));
    }
}
