package es.landeto.letsbonus.model.request;

/**
 * Log-in request of the new API (no field is used yet).
 */
public class LoginRequest extends BaseRequest {
}
