package com.velrator.sdk;

/**
 * A download lead waiting for the referral data before it is sent.
 */
class QueuedLead {

    boolean dispatched;
    final String organization;
    final String event;
    final String secretCode;
    final boolean testMode;
    final int requestType;
    final int g;

    QueuedLead(MobileSDK sdk, String organization, String event, String secretCode, boolean testMode, int requestType,
            int ltvDays) {
        this.organization = organization;
        this.event = event;
        this.secretCode = secretCode;
        this.testMode = testMode;
        this.requestType = requestType;
        this.g = ltvDays;
    }
}
