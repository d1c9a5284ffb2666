package com.melrevo.net;

/**
 * GET or POST
 */
public enum MethodType {
    /**
     * HttpParam.getMethodType maps GET to 0 and anything else, null included, to 1.
     */
    GET,
    POST
}
