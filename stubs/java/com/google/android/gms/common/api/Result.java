// Stand-in for Google Play services' Result: what a PendingResult answers.
package com.google.android.gms.common.api;

/**
 * Declares no getStatus(), which Play services' Result requires.
 */
public interface Result {
}
