/*
 * Holds one in-app message, built from a server JSON object or restored from the cache stream. The
 * JSON constructor reads fields from the nested "sm" object, turning body into an SMMapMarker
 * array for type 4 and decoding data and btn from JSON strings with Gson. Any parse error is
 * logged and leaves the remaining fields at their defaults. readExternal and writeExternal must
 * keep the same field order.
 */
package com.melvarel.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Type;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * In App Message object
 */
class InternalInAppMessage extends BaseMessage implements Externalizable {

    static final long serialVersionUID = 1L;

    double smVersion = 1.5;

    SMMessageType type;

    SMNotificationButton[] buttons = null;

    long receptionDate = 0;

    /**
     * nullary constructor (for externalizable)
     */
    public InternalInAppMessage() {

    }

    InternalInAppMessage(String json) {

        init(json);

        this.logicalType = BaseMessage.LogicalType.inAppMessage;
    }

    /**
     * Fields are read in order, so an exception stops parsing where it occurs: e.g. a malformed
     * "data" leaves id and type set but buttons null.
     */
    private void init(String json) {

        Gson gs = new Gson();

        try {

            JSONObject root = new JSONObject(json);
            JSONObject sm = root.getJSONObject("sm");

            if(!sm.isNull("title"))
                title = sm.getString("title");

            if(!sm.isNull("body"))
                body = sm.getString("body");

            // Only a non-empty body is converted; for type 4 the string already stored in body is
            // replaced by the decoded marker array, and other types keep the string.
            if(!sm.isNull("body") && !sm.getString("body").isEmpty()) {

                if (!sm.isNull("type")){

                    switch(sm.getInt("type")) {
                        case 4:
                            body = gs.fromJson(sm.getString("body"), SMMapMarker[].class);
                            break;
                    }
                }
            }

            if(!sm.isNull("id"))
                id = sm.getString("id");

            if (!sm.isNull("type"))
                type = SMMessageType.fromInteger(sm.getInt("type"));

            if (!sm.isNull("data")) {
                final String data = sm.getString("data");

                if (!TextUtils.isEmpty(data)) {

                    // The TypeToken subclass keeps the generic key and value types so Gson builds
                    // a Hashtable of strings.
                    Type dataType = new TypeToken<Hashtable<String, String>>() {
                    }.getType();
                    this.data = gs.fromJson(data, dataType);
                }
            }

            if(!sm.isNull("btn")){

                final String buttons = sm.getString("btn");

                if (!TextUtils.isEmpty(buttons))
                    this.buttons = gs.fromJson(buttons, SMNotificationButton[].class);
            }

        } catch (Exception e) {

            SMLog.e("SM_SDK", e.getMessage(), e);
        }
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {

        // The version is read first to keep the stream aligned with writeExternal; the smVersion
        // field keeps its initial 1.5.
        Double smVersion = (Double)serializedObject.readObject();

        this.title = (String)serializedObject.readObject();
        this.body = serializedObject.readObject();
        this.id = (String)serializedObject.readObject();
        this.type = (SMMessageType)serializedObject.readObject();
        this.receptionDate = (Long)serializedObject.readObject();
        this.buttons = (SMNotificationButton[])(SMNotificationButton[])serializedObject.readObject();
        this.data = (Hashtable<String, String>)serializedObject.readObject();
        this.logicalType = (LogicalType)serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {

        // The order must match readExternal exactly, and receptionDate is written boxed as a Long,
        // which readExternal casts back.
        serializedObject.writeObject(smVersion);

        serializedObject.writeObject(this.title);
        serializedObject.writeObject(this.body);
        serializedObject.writeObject(this.id);
        serializedObject.writeObject(this.type);
        serializedObject.writeObject(this.receptionDate);
        serializedObject.writeObject(this.buttons);
        serializedObject.writeObject(this.data);
        serializedObject.writeObject(this.logicalType);
    }
}
