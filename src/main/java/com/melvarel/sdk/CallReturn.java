package com.melvarel.sdk;

/**
 * What one web service call returned: the body, or the exception that stopped it.
 */
class CallReturn {
    String message;
    Exception exception;
    String origin;
    int responseCode;

    CallReturn() {
    }
}
