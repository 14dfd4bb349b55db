package com.melvarel.sdk;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Business object coming from a webservice and represents a in-app content message.
 */
public class SMInAppContent extends BaseMessage implements Externalizable {
    /**
     * Determines whether an in-app content message is displayed only once or until it is replaced
     */
    public enum DisplayMode {
        OnlyOnce,
        UntilReplaced
    }

    /**
     * The stream format is defined by writeExternal and readExternal, with smVersion written
     * first.
     */
    static final long serialVersionUID = 1;

    /**
     * Written first to the stream. readExternal reads the fields added after links only when the
     * stored value is at least 1.5.
     */
    private double smVersion = 1.5;
    DisplayMode displayMode;
    long creation, expiration;
    String category = "";
    SMContentType type;
    SMLink[] links = null;
    boolean seen = false;
    boolean firstSeenInCurrentSession = false;
    boolean toBeDownloaded = false;
    /**
     * Although transient, the image is still persisted, because writeExternal stores it as a byte
     * array.
     */
    transient Bitmap image = null;

    public SMInAppContent() {
        super();
    }

    /**
     * Fields are read only from the "sm" object. Missing or null keys keep their defaults. Any
     * parse error is logged, not thrown, and leaves a partly filled object. logicalType is set
     * last, so it stays unset if any earlier field fails.
     */
    public SMInAppContent(String message) {
        super();

        Gson gson = new Gson();
        try {
            JSONObject node = new JSONObject(message);
            if (!node.isNull("sm")) {
                JSONObject smNode = node.getJSONObject("sm");
                if (!smNode.isNull("title")) this.title = smNode.getString("title");
                if (!smNode.isNull("body")) this.body = smNode.getString("body");
                if (!smNode.isNull("id")) this.id = smNode.getString("id");
                if (!smNode.isNull("type")) {
                    this.type = SMContentType.fromInteger(smNode.getInt("type"));
                }
                if (!smNode.isNull("category")) this.category = smNode.getString("category");
                if (!smNode.isNull("creation")) this.creation = smNode.getLong("creation");
                if (!smNode.isNull("expiration")) this.expiration = smNode.getLong("expiration");
                // Only 0 maps to OnlyOnce. Any other integer maps to UntilReplaced. An absent key
                // leaves displayMode null.
                if (!smNode.isNull("display-mode")) {
                    switch (smNode.getInt("display-mode")) {
                        case 0:
                            this.displayMode = DisplayMode.OnlyOnce;
                            break;
                        default:
                            this.displayMode = DisplayMode.UntilReplaced;
                            break;
                    }
                }

                // "data" and "lnks" hold JSON encoded as strings inside the payload and are
                // decoded by Gson. An empty string leaves the field unchanged.
                if (!smNode.isNull("data")) {
                    String dataStr = smNode.getString("data");
                    if (!TextUtils.isEmpty(dataStr)) {
                        this.data = gson.fromJson(dataStr, new TypeToken<Hashtable<String, String>>() {}.getType());
                    }
                }
                if (!smNode.isNull("lnks")) {
                    String linksStr = smNode.getString("lnks");
                    if (!TextUtils.isEmpty(linksStr)) {
                        links = gson.fromJson(linksStr, SMLink[].class);
                    }
                }
                if (!smNode.isNull("download")) {
                    int downloadInt = smNode.getInt("download");
                    // Only exactly 1 marks the content for download.
                    toBeDownloaded = downloadInt == 1;
                }

                this.logicalType = LogicalType.inAppContent;
            }
        } catch (Exception err) {
            SMLog.e("SM_SDK", err.getMessage(), err);
        }
    }

    BitmapHelper getBitmapHelper() {
        return new BitmapHelper();
    }

    /**
     * Equality and hash use id alone, so id must be non-null before either is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SMInAppContent that = (SMInAppContent) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Fields are read in exactly the order writeExternal writes them. Any reorder or insertion
     * must be mirrored in both methods. New fields go after links, behind a version check.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        double version = (double)input.readObject();

        this.title = (String)input.readObject();
        this.body = input.readObject();
        this.id = (String)input.readObject();
        this.type = (SMContentType)input.readObject();
        this.category = (String)input.readObject();
        // Primitives written with writeObject are boxed, so they are read back as objects and
        // unboxed.
        this.creation = (long)input.readObject();
        this.expiration = (long)input.readObject();
        this.logicalType = (LogicalType)input.readObject();
        this.displayMode = (DisplayMode)input.readObject();
        this.seen = (boolean)input.readObject();
        this.data = (Hashtable<String, String>)input.readObject();
        this.links = (SMLink[])input.readObject();

        if (version >= 1.5) {
            this.toBeDownloaded = (boolean)input.readObject();
            this.image = getBitmapHelper().getBitmapFromByteArray((byte[])input.readObject());
        }
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeObject(this.smVersion);
        output.writeObject(this.title);
        output.writeObject(this.body);
        output.writeObject(this.id);
        output.writeObject(this.type);
        output.writeObject(this.category);
        output.writeObject(this.creation);
        output.writeObject(this.expiration);
        output.writeObject(this.logicalType);
        output.writeObject(this.displayMode);
        output.writeObject(this.seen);
        output.writeObject(this.data);
        output.writeObject(this.links);
        output.writeObject(this.toBeDownloaded);
        output.writeObject(getBitmapHelper().getByteArrayFromBitmap(this.image));
    }


    /**
     * Returns the identifier of the in-app content message.
     * @return the id of the in-app content
     */
    public String getId() { return this.id; }
    /**
     * Returns the title that needs to be displayed for the in-app content message.
     * @return the title of the in-app content
     */
    public String getTitle() { return this.title; }
    /**
     * Returns the body of the message. Can be html, url or image url. Depends on the type of the in-app content.
     * @return the body of the in-app content
     */
    public String getBody() { return (String) this.body; }
    /**
     * Returns the array of button contained into the in-app content.
     * @return the array of buttons of the in-app content
     */
    public SMLink[] getLinks() { return this.links; }
    /**
     * Returns the SMContentType of the in-app content.
     * @return The type of the in-app content
     */
    public SMContentType getType() { return this.type; }
    /**
     * Returns the category of the in-app content message.
     * @return the category of the in-app content
     */
    public String getCategory() {return this.category;}
    /**
     * Returns the display-mode of the in-app content message.
     * @return the SMInAppContent.DisplayMode
     */
    public DisplayMode getDisplayMode() {return this.displayMode;}
    /**
     * Returns the date at which the in-app content has been created.
     * @return the creation time
     */
    public long getCreationDate() {return this.creation;}
    /**
     * Returns the date at which the in-app content is no more valid.
     * @return the expiration date
     */
    public long getExpirationDate() {return this.expiration;}
    /**
     * Returns a boolean stating if the in-app content has already been seen.
     * @return true or false depending if the in-app content has already been seen
     */
    public boolean hasBeenSeen() {return this.seen;}
    /**
     * Returns a boolean stating if the in-app content has been seen for the first time in the current session.
     * @return true or false depending if the in-app content has been seen for the first time in the current session
     */
    public boolean hasBeenFirstSeenInCurrentSession() {return this.firstSeenInCurrentSession;}

    /**
     * Returns the bitmap image
     * @return the downloaded bitmap image
     */
    @Nullable
    public Bitmap getImage() { return this.image; }
}
