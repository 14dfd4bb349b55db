/*
 * Collects the register and edit-profile form fields, with the birth date held as three separate
 * parts that getBirthDate joins into one string.
 */
package es.landeto.letsbonus.modelApiOld.requestApiOld;

/**
 * Form data of the register and edit-profile screens (sent as form fields, not JSON).
 */
public class RegisterRequestApiOld {

    private String name;
    private String surname;
    private String password;
    private String gender;
    private String mail;
    /**
     * An int, unlike the string city ids in the data classes, so it is 0 until set.
     */
    private int idCity;
    /**
     * Each date part is set on its own and stays a string; they are only joined when getBirthDate
     * is called.
     */
    private String dateYear;
    private String dateMonth;
    private String dateDay;

    /**
     * The birth date as the API takes it: "yyyy-M-d" from the picked parts.
     */
    public String getBirthDate() {
        // No padding and no checks: year "1990", month "3" and day "7" give "1990-3-7", and an
        // unset part shows as "null", as in "1990-null-7".
        return dateYear + "-" + dateMonth + "-" + dateDay;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getIdCity() {
        return idCity;
    }

    public void setIdCity(int idCity) {
        this.idCity = idCity;
    }

    public String getDateYear() {
        return dateYear;
    }

    public void setDateYear(String dateYear) {
        this.dateYear = dateYear;
    }

    public String getDateMonth() {
        return dateMonth;
    }

    public void setDateMonth(String dateMonth) {
        this.dateMonth = dateMonth;
    }

    public String getDateDay() {
        return dateDay;
    }

    public void setDateDay(String dateDay) {
        this.dateDay = dateDay;
    }

}
