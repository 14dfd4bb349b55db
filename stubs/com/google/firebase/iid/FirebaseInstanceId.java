// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid: not served).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * The app's Firebase token, made on the device and kept with the instance ID's tokens. The first
 * getToken() answers null and makes the token in the background; the app's instance ID service is
 * then told that the token changed.
 */
public class FirebaseInstanceId {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String SCOPE = "*";

    private static Context appContext;
    private static FirebaseInstanceId instance;

    private final Context context;
    private String token;
    private boolean making;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Called as a Firebase component of the app starts. */
    static synchronized void initialize(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process "
                    + "(no Firebase component of the app has started).");
        }
        if (instance == null) {
            instance = new FirebaseInstanceId(appContext);
        }
        return instance;
    }

    /** The token, or null while none has been made yet. */
    public synchronized String getToken() {
        if (token == null && !making) {
            making = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    makeToken();
                }
            });
        }
        return token;
    }

    private void makeToken() {
        String made = null;
        try {
            made = InstanceID.getInstance(context).getToken(context.getPackageName(), SCOPE, null);
        } catch (IOException e) {
            // Left null: the next getToken() tries again.
        }
        synchronized (this) {
            token = made;
            making = false;
        }
        if (made != null) {
            context.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
        }
    }
}
