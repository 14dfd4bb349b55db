package com.melvarel.sdk;

/**
 * Theme used by the SDK screens.
 */
@Deprecated
public enum SMThemeCategories {
    DeviceDefault
}
