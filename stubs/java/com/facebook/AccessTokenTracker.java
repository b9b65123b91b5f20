// Stand-in for the Facebook SDK's AccessTokenTracker: the project only declares a field of this
// type, so only the callback a subclass would implement is here.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
