/*
 * Message display types, each tied to an integer code from -2 to 6.
 */
package com.melvarel.sdk;

enum SMMessageType {
    Undefined(-2),
    Hidden(-1),
    Alert(0),
    Html(1),
    Url(2),
    Image(3),
    Map(4),
    Passbook(5),
    NotificationOnly(6);

    private final int id;

    SMMessageType(int id) { this.id = id; }
    public int getValue() { return id; }

    /**
     * Maps each code from -2 to 6 to the constant whose getValue returns that code; any other
     * integer gives null, so callers must handle an unknown type.
     */
    public static SMMessageType fromInteger(int x) {
        switch(x) {
            case 0:
                return Alert;
            case -1:
                return Hidden;
            case -2:
                return Undefined;
            case 1:
                return Html;
            case 2:
                return Url;
            case 3:
                return Image;
            case 4:
                return Map;
            case 5:
                return Passbook;
            case 6:
                return NotificationOnly;
        }
        return null;
    }
}
