// Stand-in for the in-app billing helper's IabException: a failed synchronous helper call,
// carrying its IabResult.
package com.android.helper.google;

public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResult getResult() {
        return result;
    }
}
