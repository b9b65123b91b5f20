// Stand-in for the Facebook SDK's FacebookRequestError: the error of a GraphResponse. Callers
// only format it into a message, so toString() says what went wrong.
package com.facebook;

public final class FacebookRequestError {
    private final int requestStatusCode;
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    public FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Same shape as the SDK's toString, minus its subErrorCode.
        return "{HttpStatus: " + requestStatusCode + ", errorCode: " + errorCode
                + ", errorType: " + errorType + ", errorMessage: " + errorMessage + "}";
    }
}
