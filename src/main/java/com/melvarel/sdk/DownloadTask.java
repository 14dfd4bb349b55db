/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null on any error or
 * non-200 response.
 */
package com.melvarel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask
{

    private final int ImageURL = 0;


    /**
     * openConnection does not connect yet; the cast requires an http or https URL, and any other
     * scheme throws and ends in the caller's catch.
     */
    HttpURLConnection getHttpURLConnection(String urlIn) throws IOException
    {
        URL url = new URL(urlIn);
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Only the first argument is used, as the URL. Decoding happens only for status 200, so
     * redirects and other codes give null, as does data BitmapFactory cannot decode. The
     * connection is released in finally whether or not decoding succeeded.
     */
    Bitmap executeDownload(String... params)
    {
        HttpURLConnection con = null;
        Bitmap image = null;

        String imageUrlString = params[ImageURL];

        try
        {
            con = getHttpURLConnection(imageUrlString);

            if (con.getResponseCode() == 200)
            {
                image = BitmapFactory.decodeStream(con.getInputStream());
            }
        }
        catch (Exception e)
        {
            SMLog.e("SM_SDK", "Error downloading the image", e);
        }
        finally
        {
            if (con != null)
            {
                con.disconnect();
            }
        }
        return image;
    }

}
