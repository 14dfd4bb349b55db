/*
 * Common base type that every bus message extends; it carries no data.
 */
package es.landeto.letsbonus.bus;

public class Event {

    public Event() {
    }
}
