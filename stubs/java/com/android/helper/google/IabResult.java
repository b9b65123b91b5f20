// Stand-in for the in-app billing helper's IabResult (package com.android.helper.google, a copy
// of Google's billing sample helper the project expected): a response code (0 = success) and a
// message.
package com.android.helper.google;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Kept as given, unlike the sample helper's IabResult, which appends the response's
        // description.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
