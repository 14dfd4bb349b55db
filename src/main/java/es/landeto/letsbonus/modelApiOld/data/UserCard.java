/*
 * Describes a payment card in one of two shapes: a saved card known by its id and masked number,
 * or a new card built from typed details through the constructor, which gets a token later. The
 * display helpers pick whichever shape is filled in. The whole object crosses Android components
 * as one Gson JSON string through writeToParcel and CREATOR.
 */
package es.landeto.letsbonus.modelApiOld.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A payment card: either a saved card of the user (creditCardId, panMasked) or a new card typed
 * in (number, month, year, cvv, name, save), tokenised before paying.
 */
public class UserCard implements Parcelable {

    private String creditCardId;
    private String panMasked;
    private boolean isDefault;
    private String number;
    private String month;
    private String year;
    private String cvv;
    private String name;
    /**
     * Null until the card is tokenised; the constructor does not set it.
     */
    private String token;
    private boolean save;

    /**
     * Builds a new card: creditCardId, panMasked and token stay null and isDefault stays false
     * until they are set.
     */
    public UserCard(String number, String month, String year, String cvv, String name, boolean save) {
        this.number = number;
        this.month = month;
        this.year = year;
        this.cvv = cvv;
        this.name = name;
        this.save = save;
    }

    public static final Creator<UserCard> CREATOR = new Creator<UserCard>() {
        @Override
        public UserCard createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), UserCard.class);
        }

        @Override
        public UserCard[] newArray(int size) {
            return new UserCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field, including the full number and cvv, goes into the JSON string, so the parcel
        // carries them all.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Saved cards show the masked number the API sends; a new card shows its last four digits.
     */
    public String getNumberWithMask() {
        // A non-null panMasked marks a saved card, and it wins even when number is also set.
        if (panMasked != null) {
            return panMasked;
        }
        // A null number, or one shorter than four characters, is returned unchanged; for example,
        // "1234567812345678" gives "**** 5678" and "123" gives "123".
        return number == null || number.length() < 4 ? number : "**** " + number.substring(number.length() - 4);
    }

    /**
     * Two-digit year ("2021" gives "21").
     */
    public String getYearShort() {
        // A null year, or one of two characters or fewer, comes back unchanged; for example, "21"
        // stays "21".
        return year != null && year.length() > 2 ? year.substring(year.length() - 2) : year;
    }

    public String getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(String creditCardId) {
        this.creditCardId = creditCardId;
    }

    public String getPanMasked() {
        return panMasked;
    }

    public void setPanMasked(String panMasked) {
        this.panMasked = panMasked;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

}
