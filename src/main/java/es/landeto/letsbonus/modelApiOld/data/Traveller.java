/*
 * Holds the personal details of one traveller: name, surname, identity document number, mail,
 * phone number and gender, all as plain strings with no checks or formatting applied.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class Traveller {

    private String name;
    private String surname;
    /**
     * Kept exactly as set; this class does not validate the document number.
     */
    private String dni;
    private String mail;
    private String phoneNumber;
    /**
     * A free string here; User.isGenderMale reads "H" as male, but this class applies no such
     * rule.
     */
    private String gender;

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

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

}
