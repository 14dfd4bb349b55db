// Stand-in for com.parse.ParseException (Parse Android SDK: the served versions lack PushService.setDefaultPushCallback).
package com.parse;

public class ParseException extends Exception {

    public static final int OTHER_CAUSE = -1;

    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ParseException(Throwable cause) {
        super(cause);
        this.code = OTHER_CAUSE;
    }

    public int getCode() {
        return code;
    }
}
