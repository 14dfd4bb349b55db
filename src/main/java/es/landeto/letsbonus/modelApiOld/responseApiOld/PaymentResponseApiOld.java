/*
 * Holds the reply of a payment call: a status string, the sale id and an exception message. It
 * does not extend BaseResponseApiOld, so its status is a plain string rather than the shared
 * status block.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

public class PaymentResponseApiOld {

    private String status;
    private String idSale;
    private String exceptionMessage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdSale() {
        return idSale;
    }

    public void setIdSale(String idSale) {
        this.idSale = idSale;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

}
