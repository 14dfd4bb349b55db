/*
 * Encodes a Bitmap into an in-memory JPEG byte array and decodes such an array back, so images can
 * travel as plain bytes.
 */
package com.melvarel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns bitmaps into JPEG bytes and back; null stays null.
 */
class BitmapHelper {

    byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency is lost on the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    Bitmap getBitmapFromByteArray(byte[] bytes) {
        if (bytes == null)
            return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
