package es.landeto.letsbonus.model.response;

/**
 * User of the new API (no field is used yet).
 */
public class UserResponse extends BaseResponse {
}
