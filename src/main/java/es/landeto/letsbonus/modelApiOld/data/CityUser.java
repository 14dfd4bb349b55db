package es.landeto.letsbonus.modelApiOld.data;

/**
 * This class accounts the raw necessary information of an user.
 * Models the user CITY.
 *
 */
public class CityUser {
    /**
     * Both fields stay null until their setters run; nothing here checks that the email or city id
     * is present or well formed.
     */
    private String cityId;
    private String email;

    /**
     * Returns the user's cityID.
     * @return              User city.
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * Returns the user's email.
     * @return              User email.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the user's city.
     * @param cityId    City id.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Sets the user's email.
     * @param email    Email.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
