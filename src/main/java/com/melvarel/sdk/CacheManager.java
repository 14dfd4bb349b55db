/*
 * Holds the SDK's in-memory caches of in-app messages, in-app contents, geofence regions, region
 * triggers, events and the latest notification, each stored through StorageManager under its own
 * key. init must run first: it sets the context, resolves the message life span, loads every cache
 * (an empty collection when nothing can be read) and purges expired messages if the last purge is
 * over a day old. Message additions, event changes and the notification are written back at once.
 * Content, region and trigger caches change only in memory until their save method is called.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class CacheManager
{

    /**
     * The cache keys are passed to readFromPrivateFile and writeInPrivateFile, while
     * LAST_CLEAR_TIME goes through plain read and write as a string of epoch milliseconds.
     */
    static final String IN_APP_MESSAGES_CACHE = "SMInAppMessagesCache";
    static final String IN_APP_CONTENT_CACHE = "SMInAppContentCache";
    static final String EVENTS_CACHE = "SMEventsCache";
    static final String NOTIFICATIONS_CACHE = "SMNotificationsCache";
    static final String LAST_CLEAR_TIME = "SMLastClearTime";
    static final String REGION_CACHE = "SMRegionCache";
    static final String TRIGGER_CACHE = "SMTriggerCache";

    /**
     * One day in milliseconds (86,400,000), the longest gap isLastClearTooOld allows between
     * purges.
     */
    private final long CLEAR_INTERVAL = 24 * 60 * 60 * 1000;

    private StorageManager storageManager;

    /**
     * Resolved life span of cached in-app messages; None turns off both storing and purging them.
     */
    SMClearCache itemLifeSpan;

    Context context;

    HashMap<String, InternalInAppMessage> inAppMessagesCache;
    HashMap<String, ArrayList<SMInAppContent>> inAppContentCache;
    LinkedHashMap<String, SMGeofence> regionCache;
    HashMap<String, RegionTrigger> triggerCache;
    ArrayList<SMEvent> eventsCache;
    NotificationMessage latestNotification;

    /**
     * Leaves every field null, so init must be called before the other methods.
     */
    public CacheManager()
    {
    }

    public CacheManager(Context context)
    {
        init(context);
    }

    /**
     * Created lazily from context, so context has to be set before the first call.
     */
    StorageManager getStorageManager()
    {
        if (storageManager == null)
        {
            storageManager = new StorageManager(context);
        }
        return storageManager;
    }

    /**
     * Single source of the current time for purge cutoffs, reception stamps and the last-clear
     * check.
     */
    Date getDate()
    {
        return new Date();
    }

    /**
     * Order matters: storage and logging need context, and the purge needs both itemLifeSpan and
     * the loaded message map.
     */
    void init(Context context)
    {
        this.context = context;
        itemLifeSpan = getItemLifeSpan();
        loadCache();

        if (isLastClearTooOld())
        {
            clearInAppMessageCache();
        }
    }

    /**
     * Auto becomes Week when in-app messages are activated and Day otherwise; any other setting is
     * returned unchanged.
     */
    SMClearCache getItemLifeSpan()
    {
        if (SMManager.CACHE_ITEM_LIFE_SPAN == SMClearCache.Auto)
        {
            return SMManager.inAppMessagesActivated ? SMClearCache.Week : SMClearCache.Day;
        }
        return SMManager.CACHE_ITEM_LIFE_SPAN;
    }

    /**
     * Collection caches go through loadSingleCache, so a missing or unreadable file gives an empty
     * collection; the notification is read directly and becomes null when reading fails.
     */
    @SuppressWarnings("unchecked")
    void loadCache()
    {
        StorageManager storageManager = getStorageManager();
        inAppMessagesCache = loadSingleCache(HashMap.class, IN_APP_MESSAGES_CACHE);
        inAppContentCache = loadSingleCache(HashMap.class, IN_APP_CONTENT_CACHE);
        eventsCache = loadSingleCache(ArrayList.class, EVENTS_CACHE);
        regionCache = loadSingleCache(LinkedHashMap.class, REGION_CACHE);
        triggerCache = loadSingleCache(HashMap.class, TRIGGER_CACHE);
        try
        {
            latestNotification = (NotificationMessage) storageManager.readFromPrivateFile(NOTIFICATIONS_CACHE);
        }
        catch (Exception exception)
        {
            latestNotification = null;
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_reading_cache), exception);
        }
    }

    /**
     * Returns the stored object, or a new instance of cacheClass when reading fails or nothing is
     * stored; if creating that instance also fails, the result is null.
     */
    @SuppressWarnings("unchecked")
    <T> T loadSingleCache(Class<T> cacheClass, String cacheType)
    {
        Object cache = null;
        try
        {
            cache = getStorageManager().readFromPrivateFile(cacheType);
        }
        catch (Exception exception)
        {
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_reading_cache), exception);
        }
        if ((cache == null))
        {
            try
            {
                cache = cacheClass.newInstance();
            }
            catch (Exception exception)
            {
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_instantiating_cache_object), exception);
            }
        }
        return (T) cache;
    }

    /**
     * True when no clear time is stored, as on a first run, or when the stored time is more than a
     * day old; a purge 25 hours ago gives 90,000,000 > 86,400,000 ms, so true.
     */
    boolean isLastClearTooOld()
    {
        boolean clearCache = true;
        String lastClearTimeString = getStorageManager().read(LAST_CLEAR_TIME);
        if (!TextUtils.isEmpty(lastClearTimeString))
        {
            long now = getDate().getTime();
            long lastClearTime = Long.parseLong(lastClearTimeString);
            clearCache = ((now - lastClearTime) > CLEAR_INTERVAL);
        }
        return clearCache;
    }

    /**
     * Drops messages received before now minus the life span and rewrites the message file only if
     * something was removed. It then records now as the last clear time. With None nothing
     * happens, not even the timestamp.
     */
    public void clearInAppMessageCache()
    {

        long now = getDate().getTime();
        boolean cacheChanged = false;

        if (itemLifeSpan != SMClearCache.None)
        {

            long interval = 0L;
            switch (itemLifeSpan)
            {
                case Day:
                    interval = 24 * 60 * 60 * 1000;
                    break;
                case Week:
                    interval = 7 * 24 * 60 * 60 * 1000;
                    break;
                case Month:
                    interval = 30L * 24 * 60 * 60 * 1000;
                    break;
                case Quarter:
                    interval = 90L * 24 * 60 * 60 * 1000;
                    break;
                // Any other life span leaves interval at 0, so the cutoff is now itself.
                default:
                    break;
            }
            // For Week, a message stamped 8 days ago is older than now minus 604,800,000 ms and is
            // removed.
            long limitDate = now - interval;

            // Entries are removed through the iterator so the map can shrink while it is walked.
            Iterator<Map.Entry<String, InternalInAppMessage>> iter = inAppMessagesCache.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<String, InternalInAppMessage> entry = iter.next();
                InternalInAppMessage message = entry.getValue();
                if (message.receptionDate < limitDate)
                {
                    iter.remove();
                    cacheChanged = true;
                }
            }
            StorageManager storageManager = getStorageManager();
            if (cacheChanged)
            {
                try
                {
                    storageManager.writeInPrivateFile(IN_APP_MESSAGES_CACHE, inAppMessagesCache);
                }
                catch (Exception exception)
                {
                    SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
                }
            }
            storageManager.write(LAST_CLEAR_TIME, String.valueOf(now));
        }
    }

    /**
     * Stamps the message with the current time, overwriting any earlier stamp, and stores it by
     * id. A repeated id replaces the older entry and restarts its life span, and the whole map is
     * rewritten. With None the message is not kept, so later lookups return null.
     */
    public void addToInAppMessageCache(InternalInAppMessage message)
    {
        if (itemLifeSpan != SMClearCache.None)
        {
            long now = getDate().getTime();
            message.receptionDate = now;
            inAppMessagesCache.put(message.id, message);
            try
            {
                getStorageManager().writeInPrivateFile(IN_APP_MESSAGES_CACHE, inAppMessagesCache);
            }
            catch (Exception exception)
            {
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
            }
        }
    }

    /**
     * Works like the single-message form, but all messages share one timestamp and the file is
     * written once.
     */
    public void addToInAppMessageCache(ArrayList<InternalInAppMessage> messages)
    {
        if (itemLifeSpan != SMClearCache.None)
        {
            long now = getDate().getTime();
            for (InternalInAppMessage message : messages)
            {
                message.receptionDate = now;
                inAppMessagesCache.put(message.id, message);
            }
            try
            {
                getStorageManager().writeInPrivateFile(IN_APP_MESSAGES_CACHE, inAppMessagesCache);
            }
            catch (Exception exception)
            {
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
            }
        }
    }

    /**
     * Null when the id was never cached, has expired, or caching is set to None.
     */
    public InternalInAppMessage getFromInAppMessageCache(String messageId)
    {
        return inAppMessagesCache.get(messageId);
    }

    /**
     * Appends contents to their category's list without removing duplicates, then re-sorts every
     * category newest first by creation. A null list is ignored. Nothing is persisted, so
     * saveInAppContentCache must follow.
     */
    public void addToInAppContentCache(ArrayList<SMInAppContent> inAppContents)
    {

        if (inAppContents != null)
        {
            for (SMInAppContent inAppContent : inAppContents)
            {
                if (!inAppContentCache.containsKey(inAppContent.category))
                {
                    inAppContentCache.put(inAppContent.category, new ArrayList<SMInAppContent>());
                }
                inAppContentCache.get(inAppContent.category).add(inAppContent);
            }

            for (Map.Entry<String, ArrayList<SMInAppContent>> category : inAppContentCache.entrySet())
            {
                Collections.sort(category.getValue(), new Comparator<SMInAppContent>()
                {
                    @Override
                    public int compare(SMInAppContent inAppContent1, SMInAppContent inAppContent2)
                    {
                        // Descending order: a larger creation value sorts first, and equal values
                        // keep their existing order because Collections.sort is stable.
                        return inAppContent1.creation > inAppContent2.creation ? -1 : (inAppContent1.creation == inAppContent2.creation ? 0 : 1);
                    }
                });
            }
        }
    }


    /**
     * Returns the cached list itself, so changes to it alter the cache; an unknown category gets a
     * new empty list that is not stored.
     */
    public ArrayList<SMInAppContent> getInAppContents(String category)
    {
        ArrayList<SMInAppContent> inAppContentInThisCategory;
        if (inAppContentCache.containsKey(category))
        {
            inAppContentInThisCategory = inAppContentCache.get(category);
        }
        else
        {
            inAppContentInThisCategory = new ArrayList<>();
        }
        return inAppContentInThisCategory;
    }

    /**
     * Collects every content image that is present, keyed by content id; when two contents share
     * an id, the one visited last wins.
     */
    HashMap<String, Bitmap> getDownloadedImages()
    {
        HashMap<String, Bitmap> downloadedImages = new HashMap<>();
        for (Map.Entry<String, ArrayList<SMInAppContent>> categoryEntry : inAppContentCache.entrySet())
        {
            ArrayList<SMInAppContent> category = categoryEntry.getValue();
            for (SMInAppContent content : category)
            {
                if (content.image != null)
                {
                    downloadedImages.put(content.id, content.image);
                }
            }
        }
        return downloadedImages;
    }

    /**
     * Only the in-memory map is reset; the stored file keeps the old contents until
     * saveInAppContentCache runs.
     */
    public void clearInAppContentCache()
    {
        inAppContentCache = new HashMap<>();
    }

    void saveInAppContentCache()
    {
        try
        {
            getStorageManager().writeInPrivateFile(IN_APP_CONTENT_CACHE, inAppContentCache);
        }
        catch (Exception exception)
        {
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
        }
    }


    /**
     * Memory only; saveRegionCache persists the empty map.
     */
    void clearRegionCache()
    {
        regionCache = new LinkedHashMap<>();
    }

    void saveRegionCache()
    {
        try
        {
            getStorageManager().writeInPrivateFile(REGION_CACHE, regionCache);
        }
        catch (Exception exception)
        {
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
        }
    }

    /**
     * Memory only; saveTriggerCache persists the empty map.
     */
    void clearTriggerCache()
    {
        triggerCache = new HashMap<>();
    }

    void saveTriggerCache()
    {
        try
        {
            getStorageManager().writeInPrivateFile(TRIGGER_CACHE, triggerCache);
        }
        catch (Exception exception)
        {
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
        }
    }

    /**
     * Every change to the events list is written to storage immediately.
     */
    void addToEventsCache(SMEvent event)
    {
        eventsCache.add(event);
        saveEventsCache();
    }

    ArrayList<SMEvent> getEventsCache()
    {
        return eventsCache;
    }

    /**
     * Removes only the first event equal to the given one.
     */
    void removeFromEventsCache(SMEvent event)
    {
        eventsCache.remove(event);
        saveEventsCache();
    }

    void clearEventsCache()
    {
        eventsCache = new ArrayList<>();
        saveEventsCache();
    }

    void saveEventsCache()
    {
        try
        {
            getStorageManager().writeInPrivateFile(EVENTS_CACHE, eventsCache);
        }
        catch (Exception exception)
        {
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
        }
    }

    /**
     * Persists the message even when it is null, replacing the stored notification.
     */
    void setLatestNotification(NotificationMessage message)
    {
        latestNotification = message;
        try
        {
            getStorageManager().writeInPrivateFile(NOTIFICATIONS_CACHE, latestNotification);
        }
        catch (Exception exception)
        {
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_writing_cache), exception);
        }
    }

    NotificationMessage getLatestNotification()
    {
        return latestNotification;
    }
}
