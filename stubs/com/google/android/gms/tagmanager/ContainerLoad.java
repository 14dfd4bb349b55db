// Stand-in for the pending load of Google Tag Manager v4 (play-services-tagmanager: not served).
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

/** A load whose result is there at once; callbacks get it on the main thread. */
final class ContainerLoad extends PendingResult<ContainerHolder> {

    private final ContainerHolder holder;
    private boolean canceled;

    ContainerLoad(ContainerHolder holder) {
        this.holder = holder;
    }

    @Override
    public ContainerHolder await() {
        return holder;
    }

    @Override
    public ContainerHolder await(long time, TimeUnit unit) {
        return holder;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setResultCallback(final ResultCallback<? super ContainerHolder> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    callback.onResult(holder);
                }
            }
        });
    }

    @Override
    public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
