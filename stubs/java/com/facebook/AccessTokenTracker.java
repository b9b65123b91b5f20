// Stand-in for the Facebook SDK's AccessTokenTracker: the project only declares a field of this
// type.
package com.facebook;

/**
 * Empty here, while the SDK's tracker declares an abstract onCurrentAccessTokenChanged.
 */
public abstract class AccessTokenTracker {
}
