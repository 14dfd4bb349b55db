/*
 * Wraps one private SharedPreferences file for string values and uses Java serialization for
 * objects kept in private app files, each read back whole.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the SDK's values in its own private preferences and its caches in private files.
 */
class StorageManager {

    static final String PREFERENCES_NAME = "SMStorage";

    private final Context context;

    StorageManager(Context context) {
        this.context = context;
    }

    SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key, never null.
     */
    String read(String key) {
        return getPreferences().getString(key, "");
    }

    void write(String key, String value) {
        // commit writes synchronously, so the value is on disk when write returns.
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * Returns null when the file does not exist.
     */
    Object readFromPrivateFile(String name) throws Exception {
        ObjectInputStream input;
        FileInputStream file;
        try {
            file = context.openFileInput(name);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The ObjectInputStream constructor reads the stream header and can fail; the file is
        // closed here because input does not own it yet.
        try {
            input = new ObjectInputStream(file);
        } catch (Exception e) {
            file.close();
            throw e;
        }
        try {
            return input.readObject();
        } finally {
            // Closing input also closes the underlying file stream.
            input.close();
        }
    }

    void writeInPrivateFile(String name, Serializable object) throws Exception {
        // MODE_PRIVATE replaces any previous content of the file.
        ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
        try {
            output.writeObject(object);
        } finally {
            output.close();
        }
    }
}
