package com.melvarel.sdk;

/**
 * Device informations sent with a SetInfo.
 */
public class SMDeviceInfos {
    /**
     * Identifier of the user in the application, "" when there is none.
     */
    public String ExternalId = "";
}
