// Stand-in for com.google.tagmanager.ContainerOpener (Google Tag Manager v3: not served).
package com.google.tagmanager;

import android.os.Handler;
import android.os.Looper;

/**
 * Opens a container. With no saved container and no network, either open type ends with the
 * default container, handed to the notifier on the main thread.
 */
public class ContainerOpener {

    public enum OpenType {
        PREFER_NON_DEFAULT,
        PREFER_FRESH
    }

    public interface Notifier {
        void containerAvailable(Container container);
    }

    private ContainerOpener() {
    }

    public static void openContainer(TagManager tagManager, String containerId, OpenType openType,
                                     Long timeoutInMillis, final Notifier notifier) {
        if (tagManager == null || containerId == null || openType == null) {
            throw new NullPointerException("tagManager, containerId and openType are required");
        }
        final Container container = new Container();
        if (notifier != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifier.containerAvailable(container);
                }
            });
        }
    }
}
