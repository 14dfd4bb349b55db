/*
 * Runs DownloadTask on a background thread via AsyncTask, then passes the bitmap to the
 * AfterDownload delegate on the main thread; the bitmap is null if the download failed.
 */
package com.melvarel.sdk;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class DownloadAsyncTask extends AsyncTask<String, Void, Bitmap>
{

    private final int ImageURL = 0;

    private AfterDownload delegate = null;

    DownloadTask downloadTask;

    DownloadAsyncTask(AfterDownload delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Created on first use unless one was assigned beforehand.
     */
    DownloadTask getDownloadTask()
    {
        if(downloadTask == null)
        {
            downloadTask = new DownloadTask();
        }

        return downloadTask;
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        return getDownloadTask().executeDownload(params);
    }

    @Override
    protected void onPostExecute(Bitmap image)
    {
        delegate.onAfterDownload(image);
    }
}
