package es.landeto.letsbonus.model.response;

/**
 * Cities of the new API (no field is used yet).
 */
public class CitiesResponse extends BaseResponse {
}
