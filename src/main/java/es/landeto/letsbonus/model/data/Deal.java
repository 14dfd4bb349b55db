package es.landeto.letsbonus.model.data;

/**
 * Deal of the new API (no field is used yet).
 */
public class Deal {
}
