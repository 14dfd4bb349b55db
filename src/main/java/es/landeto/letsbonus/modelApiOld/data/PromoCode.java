/*
 * Holds the reply to a promo-code check: a status string, a message, and data with the code's
 * details; status and message stay as received and are not interpreted here.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class PromoCode {

    private String status;
    private String message;
    private PromoCodeData data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PromoCodeData getData() {
        return data;
    }

    public void setData(PromoCodeData data) {
        this.data = data;
    }

}
