package com.melvarel.sdk;

import android.graphics.Bitmap;

/**
 * Receives the downloaded image, null when the download failed.
 */
interface AfterDownload {
    void onAfterDownload(Bitmap bitmap);
}
