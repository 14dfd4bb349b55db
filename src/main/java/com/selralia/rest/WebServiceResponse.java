package com.selralia.rest;

import com.selralia.service.ServiceException;

/**
 * Base class for response of a web service invocation.
 *
 */
public class WebServiceResponse {
    
    /**
     * Status.
     */
    private String status;

    /**
     * Message.
     */
    private String message;

    /**
     * Data.
     */
    private BaseEntity data;
    
    /**
     * Indica si es un error relacionado con la ejecución del servicio.
     */
    private boolean serviceError = false;
    
    /**
     * Build an ErrorWebResponse with the specified message.
     * 
     * @param message message
     * @return error web service response
     */
    public static WebServiceResponse buildResponse(String message) {
        WebServiceResponse webResponse = new WebServiceResponse();
        webResponse.setMessage(message);
        return webResponse;
    }

    /**
     * Build a SuccessWebResponse with the specified data.
     * 
     * @param status status
     * @param data data
     * @return success web service response
     */
    public static WebServiceResponse buildResponse(String status, BaseEntity data) {
        WebServiceResponse webResponse = new WebServiceResponse();
        webResponse.setStatus(status);
        webResponse.setData(data);
        return webResponse;
    }

    /**
     * Build a SuccessWebResponse with the specified data and message.
     * 
     * @param status status
     * @param data data
     * @param message message
     * @return success web service response
     */
    public static WebServiceResponse buildResponse(String status, BaseEntity data, String message) {
        WebServiceResponse webResponse = buildResponse(status, data);
        webResponse.setMessage(message);
        return webResponse;
    }
    
    public static WebServiceResponse buildOKResponse() {
        WebServiceResponse webResponse = new WebServiceResponse();
        webResponse.setStatus(HttpStatus.OK);
        return webResponse;
    }

    public static WebServiceResponse buildServiceErrorResponse(ServiceException e) {
        WebServiceResponse webResponse = new WebServiceResponse();
        webResponse.serviceError = true;
        webResponse.setMessage(e.getMessage());
        return webResponse;
    }

    /**
     * Get data.
     * 
     * @return data
     */
    public BaseEntity getData() {
        return data;
    }

    /**
     * Set data.
     * 
     * @param data data
     */
    public void setData(BaseEntity data) {
        this.data = data;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * Indica si es ok.
     * @return result
     */
    public boolean isOKResponse() {
        return status != null && (status.equals(HttpStatus.OK) || status.equals(HttpStatus.CREATED));
    }
    
    /**
     * Indica si se le debe pedir al usuario que se loguee.
     * @return result 
     */
    public boolean isTokenExpiredResponse() {
        return HttpStatus.isUnauthorized(status)
                || HttpStatus.isForbidden(status)
                || HttpStatus.isNotAllowed(status);
    }

    /**
     * @return the serviceError
     */
    public boolean isServiceErrorResponse() {
        return serviceError;
    }

    /**
     * Indica si debe mostrar el mensaje del servidor
     * @return result
     */
    public boolean mustShowServerMessage() {
        return status != null && HttpStatus.isServiceError(status);
    }
    
    /**
     * Get message.
     * 
     * @return message
     */
    public String getMessage() {
        return (message != null) ? message : "";
    }

    /**
     * Set message.
     * 
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }
   
}
