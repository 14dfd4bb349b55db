package es.landeto.letsbonus.modelApiOld.data;

/**
 * The mail and password the user logged in with, kept to sign the calls that need a session.
 */
public class UserCredentials {

    private String mail;
    private String password;

    public UserCredentials(String mail, String password) {
        this.mail = mail;
        this.password = password;
    }

    /**
     * Value of the Authentication header: the mail and the password separated by a space.
     */
    public static String getAuthentication(String mail, String password) {
        return mail + " " + password;
    }

    public String getAuthentication() {
        return getAuthentication(mail, password);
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
}
