package com.melvarel.sdk;

/**
 * Explains to the user why a permission is needed, then asks for it again through the callback.
 */
public interface SMPermissionExplanation {

    void displayExplanation(SMPermissionExplanationCallback callback);

    interface SMPermissionExplanationCallback {
        void requestPermissionAgain();
    }
}
