/*
 * Empty base type for request models; it declares no fields or methods.
 */
package es.landeto.letsbonus.model.request;

public class BaseRequest {
}
