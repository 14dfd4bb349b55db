package com.melvarel.sdk;

/**
 * Type of an in-app content. The wire integers are those of the message types.
 */
public enum SMContentType {
    Html(1),
    Url(2),
    Image(3);

    private final int id;

    SMContentType(int id) { this.id = id; }
    public int getValue() { return id; }

    /**
     * Values without a constant return null.
     */
    public static SMContentType fromInteger(int x) {
        switch(x) {
            case 1:
                return Html;
            case 2:
                return Url;
            case 3:
                return Image;
        }
        return null;
    }
}
