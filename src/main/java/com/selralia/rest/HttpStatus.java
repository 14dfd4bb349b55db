package com.selralia.rest;

/**
 * Clase con los diferentes tipos de ResponseState.
 *
 */
public abstract class HttpStatus {

    public static final String OK = "200";
    
    public static final String CREATED = "201";
    
    public static final String OK_PREFIX = "2";
    
    public static final String KO_PREFIX = "4";

    public static final String UNAUTHORIZED = "401";

    public static final String FORBIDDEN = "403";

    public static final String NOT_ALLOWED = "405";

    /**
     * Obtiene si el estado es valido.
     * 
     * @param status status
     * @return status
     */
    public static boolean isValid(String status) {
        return status != null && status.startsWith(OK_PREFIX);
    }
        
    /**
     * Obtiene si el estado es de error relacionado con el servicio rest.
     * 
     * @param status status
     * @return status
     */
    public static boolean isServiceError(String status) {
        return status != null && status.startsWith(KO_PREFIX);
    }
    
    /**
     * Obtiene si el estado es Unauthorized.
     * 
     * @param status status
     * @return status
     */
    public static boolean isUnauthorized(String status) {
        return UNAUTHORIZED.equals(status);
    }
    
    /**
     * Obtiene si el estado es Forbidden.
     * 
     * @param status status
     * @return status
     */
    public static boolean isForbidden(String status) {
        return FORBIDDEN.equals(status);
    }
    
    /**
     * Obtiene si el estado es Not Allowed.
     * 
     * @param status status
     * @return status
     */
    public static boolean isNotAllowed(String status) {
        return NOT_ALLOWED.equals(status);
    }
}
