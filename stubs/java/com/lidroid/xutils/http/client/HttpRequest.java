/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves: only the method names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST, where xUtils also lists PUT, DELETE and more.
         */
        GET, POST
    }
}
