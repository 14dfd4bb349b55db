package es.landeto.letsbonus.model.response;

/**
 * Base of the new API's responses (no field is used yet).
 */
public class BaseResponse {
}
