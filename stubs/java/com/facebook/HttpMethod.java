// Stand-in for the Facebook SDK's HttpMethod: the verb of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET, while the SDK also has POST and DELETE.
     */
    GET
}
