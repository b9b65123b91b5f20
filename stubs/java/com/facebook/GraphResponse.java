// Stand-in for the Facebook SDK's GraphResponse: either the answered JSON object (also given as
// raw text) or an error. On an error the raw text is the Graph API's error body
// {"error":{"message","type","code"}}, so callers that parse the raw text get a JSON object
// without the fields they look for.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;
    private final String rawResponse;

    /**
     * Takes only the body, while the SDK's constructors also take the request and the connection.
     */
    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        this.error = null;
        this.rawResponse = jsonObject.toString();
    }

    GraphResponse(FacebookRequestError error) {
        this.jsonObject = null;
        this.error = error;
        String raw;
        try {
            JSONObject body = new JSONObject();
            body.put("message", error.getErrorMessage());
            body.put("type", error.getErrorType());
            body.put("code", error.getErrorCode());
            raw = new JSONObject().put("error", body).toString();
        } catch (JSONException e) {
            raw = "{}";
        }
        this.rawResponse = raw;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
