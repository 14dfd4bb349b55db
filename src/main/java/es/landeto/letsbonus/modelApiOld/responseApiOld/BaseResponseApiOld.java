/*
 * Holds the status block that the old-API replies share; subclasses add their own body field, so
 * Gson fills status and body from the same reply.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

/**
 * Envelope shared by every old-API response: {"status":{"statusCode":200,"statusMessage":"..."}}.
 * Subclasses add body (or results) and dataLayer. LetsbonusRestErrorHandler reads the status.
 */
public class BaseResponseApiOld {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The nested status: statusCode is a primitive int, so a reply without it reads as 0, while
     * statusMessage and error stay null when absent.
     */
    public static class Status {

        private int statusCode;
        private String statusMessage;
        private String error;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
