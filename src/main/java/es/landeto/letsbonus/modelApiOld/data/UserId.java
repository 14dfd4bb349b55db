/*
 * Wraps the user id string that a reply returns, as Gson reads it.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class UserId {

    private String idUser;

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

}
