/*
 * Builds a notification message from a push payload, given either as a JSON string or as a Bundle
 * of JSON-valued string extras, and stores it through Java externalization. init reads the alert
 * fields under "aps" into the notification* fields and the message fields under "sm" into the
 * inherited title, body, id, type, data and buttons. Each side fills the other's empty title or
 * body. writeExternal puts a version number first and then a fixed field order, and readExternal
 * uses that number to decide which later fields a stream holds.
 */
package com.melvarel.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

import org.json.JSONObject;

class NotificationMessage extends InternalInAppMessage implements Externalizable
{
    /**
     * Buttons from the top-level "btn" entry, kept apart from the inherited buttons parsed from
     * "sm".
     */
    SMNotificationButton[] notificationButtons;
    /**
     * Built in init from "mainAction" with an id taken from "sm"; null when the payload has no
     * such entry.
     */
    SMNotificationButton mainAction;
    String notificationTitle;
    String notificationBody;
    String mediaUrl;
    String mediaType;
    String sound;
    int badge;
    /**
     * Null when no "type" was given, or when its value is not -1, 0 or 1.
     */
    DisplayType displayType;

    static final long serialVersionUID = 1;

    /**
     * Written first by writeExternal; readExternal compares the stored copy against 1.4 and 1.5 to
     * choose which fields follow.
     */
    double smVersion = 1.5;

    /**
     * Empty-string defaults let init's equals checks and fallbacks run without null tests on these
     * fields, and they remain whenever parsing stops early.
     */
    public NotificationMessage()
    {
        super();

        notificationTitle = "";
        notificationBody = "";
        badge = 0;
        sound = "";
        mediaUrl = "";
        mediaType = "";
    }

    NotificationMessage(Bundle bundle)
    {
        this();
        // Joins the string extras into one JSON object so init parses a single shape. A
        // missing extra becomes the text null: for "aps" or "sm" the lookup then throws, and init
        // logs it and keeps the defaults. logicalType is set after init, so a push from a Bundle
        // is always typed as push.
        init("{ \"aps\" : " + bundle.getString("aps") + ", \"sm\" : " + bundle.getString("sm") + ", \"btn\" : " + bundle.getString("btn") + ", \"media\" : " + bundle.getString("media") + ", \"mainAction\" : " + bundle.getString("mainAction") + ", \"type\" : " + bundle.getString("type") + " }");
        this.logicalType = LogicalType.push;
    }

    NotificationMessage(String jsonString)
    {
        this();
        init(jsonString);
    }

    private void init(String jsonString)
    {
        final Gson gson = new Gson();

        try
        {
            JSONObject alert;
            JSONObject aps;
            JSONObject push = new JSONObject(jsonString);

            // aps, alert and sm are all fetched before any field is set, so if one of them is
            // missing the lookup throws and every field keeps its constructor default.
            aps = push.getJSONObject("aps");
            alert = aps.getJSONObject("alert");

            JSONObject sm = push.getJSONObject("sm");

            if(alert.isNull("title") == false)
            {
                notificationTitle = alert.getString("title");
            }
            if(alert.isNull("body") == false)
            {
                notificationBody = alert.getString("body");
            }
            if(aps.isNull("badge") == false)
            {
                badge = aps.getInt("badge");
            }
            if(aps.isNull("sound") == false)
            {
                sound = aps.getString("sound");
            }

            if(push.isNull("btn") == false)
            {
                String buttonsString = push.getString("btn");
                if(TextUtils.isEmpty(buttonsString) == false)
                {
                    // The entry holds a JSON array as text, which Gson turns into buttons; an
                    // empty string leaves the field null.
                    notificationButtons = gson.fromJson(buttonsString, SMNotificationButton[].class);
                }
            }
            if(push.isNull("media") == false)
            {
                // Once media is present, url and type are both required: a missing one throws and
                // skips every later step, including all the sm fields.
                JSONObject media = push.getJSONObject("media");

                mediaUrl = media.getString("url");
                mediaType = media.getString("type");
            }
            if(push.isNull("mainAction") == false)
            {
                JSONObject notifMainAction = push.getJSONObject("mainAction");

                mainAction = new SMNotificationButton();
                // id is read from "sm" further down, so the message id is taken from "sm" here.
                mainAction.id = sm.isNull("id") == false ? sm.getString("id") : this.id;
                mainAction.action = notifMainAction.getInt("action");
                mainAction.value = notifMainAction.getString("value");
            }
            if(push.isNull("type") == false)
            {
                displayType = DisplayType.fromInteger(push.getInt("type"));
            }

            if(sm.isNull("id") == false)
            {
                id = sm.getString("id");
            }

            // The message title comes from sm, else from a non-empty alert title; the next check
            // copies it the other way. Example: sm title "Sale" with no alert title sets both
            // fields to "Sale".
            if(sm.isNull("title") == false)
            {
                title = sm.getString("title");
            }
            else if(notificationTitle != null && notificationTitle.equals("") == false)
            {
                title = notificationTitle;
            }
            if(title.equals("") == false && notificationTitle.equals("") )
            {
                notificationTitle = title;
            }
            if(sm.isNull("body") == false)
            {
                body = sm.getString("body");

                // When the sm type is 4, the body string is parsed again as an SMMapMarker array,
                // which replaces the plain text.
                if (!sm.getString("body").isEmpty() && sm.isNull("type") == false && sm.getInt("type") == 4) {
                    body = gson.fromJson(sm.getString("body"), SMMapMarker[].class);
                }
            }
            else if(notificationBody != null && notificationBody.equals("") == false)
            {
                body = notificationBody;
            }

            if(sm.isNull("type") == false)
            {
                type = SMMessageType.fromInteger(sm.getInt("type"));
            }
            if(sm.isNull("data") == false)
            {
                String dataString = sm.getString("data");
                if(TextUtils.isEmpty(dataString) == false)
                {
                    // data arrives as a JSON object written into a string and is parsed into a
                    // string-to-string Hashtable.
                    data = gson.fromJson(dataString, new TypeToken<Hashtable<String, String>>(){}.getType());
                }
            }
            if(sm.isNull("btn") == false)
            {
                String buttonsString = sm.getString("btn");
                if(TextUtils.isEmpty(buttonsString) == false)
                {
                    buttons = gson.fromJson(buttonsString, SMNotificationButton[].class);
                }
            }
        }
        catch(Exception exception)
        {
            // Any parse failure ends init here; fields set before it keep their values and the
            // rest keep their defaults.
            SMLog.e("SM_SDK", exception.getMessage(), exception);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        try
        {
            // Reads in exactly writeExternal's order; the stored version decides which optional
            // fields are present.
            double currentSMVersion = (double) in.readObject();

            notificationTitle = (String) in.readObject();
            notificationBody = (String) in.readObject();

            title = (String) in.readObject();
            body = (Object) in.readObject();
            id = (String) in.readObject();
            type = (SMMessageType) in.readObject();
            receptionDate = (Long) in.readObject();
            buttons = (SMNotificationButton[]) in.readObject();
            data = (Hashtable) in.readObject();

            // Streams older than 1.5 carry an in-app flag at this point; for 1.4 streams the
            // logicalType read below replaces what this sets.
            if (currentSMVersion < 1.5) {
                boolean isInApp = (boolean)in.readObject();
                logicalType = (isInApp) ? LogicalType.inAppMessage : LogicalType.push;
            }

            sound = (String)in.readObject();
            // badge was boxed by writeObject, so this cast unboxes an Integer.
            badge = (int)in.readObject();

            if (currentSMVersion >= 1.4)
            {
                logicalType = (LogicalType) in.readObject();
            }
            // Fields added in 1.5; older streams leave them at their constructor defaults.
            if(currentSMVersion >= 1.5)
            {
                mediaUrl = (String)in.readObject();
                mediaType = (String)in.readObject();
                notificationButtons = (SMNotificationButton[])in.readObject();
                mainAction = (SMNotificationButton)in.readObject();
                displayType = (DisplayType)in.readObject();
            }
        }
        catch (Exception ex)
        {
            // A failed read is logged and not rethrown, so the object keeps whatever fields were
            // read before the failure.
            SMLog.e("SM_SDK", "NotificationMessage : error while deserializing", ex);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The version goes first, as a boxed Double, so readExternal can read it before choosing
        // the layout; every write below must stay in the same order as the reads.
        out.writeObject(smVersion);

        out.writeObject(notificationTitle);
        out.writeObject(notificationBody);

        out.writeObject(title);
        out.writeObject(body);
        out.writeObject(id);
        out.writeObject(type);
        out.writeObject(receptionDate);
        out.writeObject(buttons);
        out.writeObject(data);

        out.writeObject(sound);
        out.writeObject(badge);

        out.writeObject(logicalType);

        out.writeObject(mediaUrl);
        out.writeObject(mediaType);
        out.writeObject(notificationButtons);
        out.writeObject(mainAction);
        out.writeObject(displayType);
    }

    enum DisplayType
    {
        Hidden(-1),
        NotificationOnly(0),
        ShowDialog(1);

        private final int id;
        DisplayType(int id)
        {
            this.id = id;
        }
        public int getValue()
        {
            return id;
        }
        /**
         * Maps a stored integer back to its constant and returns null for any other value.
         */
        public static DisplayType fromInteger(int x)
        {
            switch(x)
            {
                case -1:
                    return DisplayType.Hidden;
                case 0:
                    return DisplayType.NotificationOnly;
                case 1:
                    return DisplayType.ShowDialog;
            }
            return null;
        }
    }
}
