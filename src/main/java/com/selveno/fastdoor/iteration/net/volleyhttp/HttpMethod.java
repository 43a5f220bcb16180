/*
 * Declaration order fixes the ordinals: DEPRECATED_GET_OR_POST is 0 and PATCH is 8.
 */
package com.selveno.fastdoor.iteration.net.volleyhttp;

public enum HttpMethod {
    DEPRECATED_GET_OR_POST,
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    OPTIONS,
    TRACE,
    PATCH
}
