// Stand-in for Google Play services' Scope: an OAuth scope URI (the stand-in sign-in grants every
// scope, so the URI is not kept).
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
