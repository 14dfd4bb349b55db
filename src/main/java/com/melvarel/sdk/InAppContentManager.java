/*
 * Keeps the in-app content list current and serves filtered views of it. fetchNewContent asks the
 * base class whether the refresh interval has passed and, if so, requests content from the web
 * service. Its success callback hands the JSON array to storeNewContent, which records the fetch
 * time, replaces the cached list, reuses or downloads images, saves the cache and broadcasts a
 * count per category. getUsableContent and markAsSeen then read and update the same cached objects
 * held by the cache manager.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

class InAppContentManager extends InAppManager {

    /**
     * Builds the task used by downloadImage; each call returns a new task bound to the given
     * completion callback.
     */
    DownloadAsyncTask getDownloadAsyncTask(AfterDownload onAfterDownload) {
        return new DownloadAsyncTask(onAfterDownload);
    }

    public InAppContentManager() {

        super("SMInAppContent");
    }

    void fetchNewContent(final Context context) {

        // Only the FETCH_NOT_NEEDED check matters here; unlike the message manager, the returned
        // timestamp is not passed to the request.
        final long lastFetch = isItTimeToGetNewData(context, SMManager.IN_APP_CONTENT_REFRESH_TYPE);
        // Taken before the request, so the stored fetch time is when the request started rather
        // than when the response arrived.
        final long now = getDate().getTime();

        if (lastFetch != FETCH_NOT_NEEDED) {

            SMCallback callback = new SMCallback() {

                @Override
                public void onSuccess(String result) {
                    // In this case result is a JSONArray
                    SMLog.i("SM_SDK", context.getString(R.string.sm_content_retrieved_from_server));
                    storeNewContent(context, result, now);
                }

                @Override
                public void onError(int httpResponseCode, Exception exception) {
                    SMLog.d("SM_SDK", context.getString(R.string.sm_error_getting_content_from_server));
                }
            };

            getWebServiceManager(context).getContent(callback);
        }
        else {
            SMLog.d("SM_SDK", "In-App contents: no fetch needed");
        }
    }

    /**
     * Walks the cached list for the category in order and keeps items of the given type that have
     * not expired (expiration 0 means never). Of those, UntilReplaced items are always kept, and
     * others only if unseen or first seen during the current session. A max of -1 means no limit;
     * e.g. max 2 stops after the second match even if more follow.
     */
    ArrayList<SMInAppContent> getUsableContent(String category, SMContentType type, int max) {

        final ArrayList<SMInAppContent> contents = getSMManager().getCacheManager().getInAppContents(category);
        final ArrayList<SMInAppContent> usableContents = new ArrayList<SMInAppContent>();

        final long now = getDate().getTime();
        int count = 0;
        int size = contents.size();

        for (int i = 0 ; (max == -1 || count < max) && i < size; ++i) {

            SMInAppContent inAppContent = contents.get(i);

            if (inAppContent.type.equals(type) && (inAppContent.expiration == 0 || inAppContent.expiration > now)
                    && (inAppContent.displayMode == SMInAppContent.DisplayMode.UntilReplaced || !inAppContent.seen || inAppContent.firstSeenInCurrentSession)) {

                usableContents.add(contents.get(i));
                ++count;
            }
        }

        return usableContents;
    }

    /**
     * Only the first call has an effect: it sets both flags and persists the cache, so the item
     * stays usable for the rest of this session.
     */
    void markAsSeen(SMInAppContent inAppContent) {

        if (!inAppContent.seen) {

            inAppContent.seen = true;
            inAppContent.firstSeenInCurrentSession = true;

            getSMManager().getCacheManager().saveInAppContentCache();
        }
    }

    void storeNewContent(final Context context, final String json, final long fetchTime) {

        // The fetch time is stored before the body is checked, so an empty response still resets
        // the refresh interval.
        setLastFetch(context, fetchTime);

        if (!TextUtils.isEmpty(json)) {

            final ArrayList<SMInAppContent> contents = new ArrayList<SMInAppContent>();
            final CacheManager cacheManager = getSMManager().getCacheManager();
            final HashMap<String, Integer> contentRepartition = new HashMap<String, Integer>();
            // Bitmaps already held by the cache manager are taken before the cache is cleared, so
            // images from earlier fetches can be reused by content id.
            final HashMap<String, Bitmap> downloadedImages = cacheManager.getDownloadedImages();
            
            // Clear cache
            cacheManager.clearInAppContentCache();

            try {
                final JSONArray inAppContentJsons = new JSONArray(json);
                final int count = inAppContentJsons.length();

                for (int i = 0; i < count; ++i) {

                    SMInAppContent content = new SMInAppContent(inAppContentJsons.get(i).toString());

                    contents.add(content);
                    
                    if (!contentRepartition.containsKey(content.category)) {
                        contentRepartition.put(content.category, 1);
                    }
                    else {
                        // Counts items per category for the broadcast; e.g. categories A, B, A
                        // give {A=2, B=1}.
                        contentRepartition.put(content.category, contentRepartition.get(content.category) + 1);
                    }

                    // Only image content flagged for download gets a bitmap: the earlier one when
                    // its id is in the map, otherwise one requested through downloadImage.
                    if (content.type.equals(SMContentType.Image) && content.toBeDownloaded) {

                        if (downloadedImages.containsKey(content.id)) {
                            content.image = downloadedImages.get(content.id);
                        }
                        else {
                            downloadImage(content);
                        }
                    }
                }

                // Emptied once every item has been matched, so bitmaps for ids absent from the new
                // list are dropped from the map.
                downloadedImages.clear();

                cacheManager.addToInAppContentCache(contents);
                cacheManager.saveInAppContentCache();

                sendBroadcast(context, "SMReceivedInAppContent", "SMDataInAppContents", contentRepartition);
            }
            catch (Exception exception) {
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_parsing_content), exception);
            }
        }
    }

    void downloadImage(final SMInAppContent content) {

        DownloadAsyncTask task = getDownloadAsyncTask(new AfterDownload() {

            @Override
            public void onAfterDownload(Bitmap bitmap) {

                if (bitmap != null) {

                    content.image = bitmap;

                    getSMManager().getCacheManager().saveInAppContentCache();
                }
            }
        });

        // The body's string form is the task's only argument. A null bitmap leaves the content
        // without an image and the cache untouched; otherwise the cache is saved again so the
        // bitmap is kept with the item.
        task.execute(new String[]{content.body.toString()});
    }
}
