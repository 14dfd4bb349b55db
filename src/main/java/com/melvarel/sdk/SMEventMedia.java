/*
 * Turns a button-click event into a media event that carries user text, a byte payload, or both.
 * Each constructor calls the parent with a "Response" label, then replaces Action with MediaEvent
 * and fills its own fields. Equality, hashing and serialization all cover the same four fields on
 * top of the parent's, and writeExternal and readExternal must keep them in one order.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Hashtable;

class SMEventMedia extends SMEventButtonClick {

    double smVersion = 1.3;
    String medias = "";
    /**
     * Only the text-only constructor sets this to true; the other two leave it false.
     */
    boolean mediaSent = false;
    String text;
    byte[] media;

    static final long serialVersionUID = 1L;

    public SMEventMedia() {
        super();
    }

    public SMEventMedia(String buttonId, String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data, Hashtable<String, String> buttonData, String sourceUserInput) {
        super(buttonId, "Response", pushId, logicalType, data, buttonData);
        Action = SMEventActionEnum.MediaEvent;

        text = sourceUserInput;
        mediaSent = true;
    }

    public SMEventMedia(String buttonId, String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data, Hashtable<String, String> buttonData, byte[] mediaContent) {
        super(buttonId, "Response", pushId, logicalType, data, buttonData);
        Action = SMEventActionEnum.MediaEvent;

        media = mediaContent;
        // Text becomes "" here, so a media-only event compares and hashes with an empty string,
        // not null.
        text = "";
    }

    public SMEventMedia(String buttonId, String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data, Hashtable<String, String> buttonData, byte[] mediaContent, String sourceUserInput) {
        super(buttonId, "Response", pushId, logicalType, data, buttonData);
        Action = SMEventActionEnum.MediaEvent;
        media = mediaContent;
        text = sourceUserInput;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SMEventMedia that = (SMEventMedia) o;

        if (mediaSent != that.mediaSent) return false;
        // Arrays.equals compares the bytes, so separate arrays with equal content match; hashCode
        // uses Arrays.hashCode to agree with this.
        if (!Arrays.equals(media, that.media)) return false;
        if (medias != null ? !medias.equals(that.medias) : that.medias != null) return false;
        return !(text != null ? !text.equals(that.text) : that.text != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (media != null ? Arrays.hashCode(media) : 0);
        result = 31 * result + (medias != null ? medias.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (mediaSent ? 1 : 0);
        return result;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // After the parent's fields, the stream holds the version, media, medias, text and
        // mediaSent, in that order. Reordering here or in writeExternal misaligns every field that
        // follows.
        double smVersion = (Double) serializedObject.readObject();
        this.media = (byte[]) serializedObject.readObject();
        medias = (String) serializedObject.readObject();
        text = (String) serializedObject.readObject();
        mediaSent = (Boolean) serializedObject.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);

        // writeObject boxes the double and boolean to Double and Boolean, which is why
        // readExternal casts to those wrapper types.
        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(media);
        serializedObject.writeObject(medias);
        serializedObject.writeObject(text);
        serializedObject.writeObject(mediaSent);
    }

}
