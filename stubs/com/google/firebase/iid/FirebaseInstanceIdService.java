// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid: not served).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's service that hears of token changes (action com.google.firebase.INSTANCE_ID_EVENT):
 * onTokenRefresh runs on a worker thread, then the service stops.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.initialize(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && FirebaseInstanceId.ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onTokenRefresh();
                    stopSelf(startId);
                }
            }, "FirebaseInstanceIdService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token changed; the new one is FirebaseInstanceId.getInstance().getToken(). */
    public void onTokenRefresh() {
    }
}
