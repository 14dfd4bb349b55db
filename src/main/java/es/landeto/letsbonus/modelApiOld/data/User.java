/*
 * Holds the logged-in user as Gson reads it from the API, with two derived views: a full name and
 * a gender test. Personal details, the city id and locale, the available credit as a string and
 * the saved cards come together in one instance. Only getCompleteName and isGenderMale compute
 * anything; every other member is a plain accessor.
 */
package es.landeto.letsbonus.modelApiOld.data;

import java.util.ArrayList;

/**
 * The logged-in user as GET /android/users returns it. gender is "H" (male) or "M"; birthDate is
 * "yyyy-MM-dd".
 */
public class User {

    private String id;
    private String name;
    private String surname;
    private String mail;
    private String password;
    private String gender;
    private String birthDate;
    private String idCity;
    private String locale;
    /**
     * Kept as the string the API sends, so it must be parsed before any arithmetic.
     */
    private String creditAvailableTotal;
    /**
     * Not initialised to an empty list, so it is null when the reply carries no cards.
     */
    private ArrayList<UserCard> creditCards;

    public String getCompleteName() {
        // Plain concatenation, so a null part prints as "null"; for example, name "Jo" with no
        // surname gives "Jo null".
        return name + " " + surname;
    }

    public boolean isGenderMale() {
        // The literal comes first, so a null gender gives false instead of throwing; the match
        // ignores case, so "h" also counts as male.
        return "H".equalsIgnoreCase(gender);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getIdCity() {
        return idCity;
    }

    public void setIdCity(String idCity) {
        this.idCity = idCity;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCreditAvailableTotal() {
        return creditAvailableTotal;
    }

    public void setCreditAvailableTotal(String creditAvailableTotal) {
        this.creditAvailableTotal = creditAvailableTotal;
    }

    public ArrayList<UserCard> getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(ArrayList<UserCard> creditCards) {
        this.creditCards = creditCards;
    }

}
