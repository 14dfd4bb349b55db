package com.velrator.sdk;

/**
 * A download lead waiting for the referral data before it is sent.
 */
class a_2 {

    boolean a;
    final String b;
    final String c;
    final String d;
    final boolean e;
    final int f;
    final int g;

    a_2(MobileSDK sdk, String organization, String event, String secretCode, boolean testMode, int requestType,
            int ltvDays) {
        this.b = organization;
        this.c = event;
        this.d = secretCode;
        this.e = testMode;
        this.f = requestType;
        this.g = ltvDays;
    }
}
