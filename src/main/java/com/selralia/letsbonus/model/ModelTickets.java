package com.selralia.letsbonus.model;

import android.util.SparseIntArray;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que contiene una lista de tickets.
 * 
 */
public class ModelTickets extends BaseEntity {

    /**
     * Lista de tickets.
     */
    private List<ModelTicket> tickets;

    /**
     * Mapa donde guardar las paginas que se estan recuperando.
     */
    private SparseIntArray mapRetrievedPages;

    /**
     * Mapa donde guardar los ultimas paginas recuperadas y las que quedan por recuperar.
     */
    private SparseIntArray mapPages;

    /**
     * Constructor por defecto de la clase.
     */
    public ModelTickets() {
        tickets = new ArrayList<ModelTicket>();

        mapRetrievedPages = new SparseIntArray();
        mapPages = new SparseIntArray();
    }

    /**
     * FUNCION Pide la lista de tickets.
     * 
     * @return La lista de tickets.
     */
    public List<ModelTicket> getTickets() {
        return tickets;
    }

    /**
     * FUNCION Modifica la lista de tickets.
     * 
     * @param tickets
     *            La lista de tickets.
     */
    public void setTickets(final List<ModelTicket> tickets) {
        this.tickets = tickets;
    }

    /**
     * FUNCION Devuelve el ticket que se encuentre en la posicion.
     * 
     * @param position
     *            Posicion del ticket en la lista.
     * @return El ticket en la posicion.
     */
    public ModelTicket get(final int position) {
        // A position at or past the end gives null. A negative position reaches tickets.get and
        // throws.
        if (tickets != null && tickets.size() > position) {
            return tickets.get(position);
        } else {
            return null;
        }
    }

    /**
     * FUNCION Devuelve un ticket con el identificador pasado.
     * 
     * @param ticketId
     *            Identificador del ticket.
     * @return El ticket con el identificador pasado o null si no esta.
     */
    public ModelTicket getTicket(final int ticketId) {
        ModelTicket ticketForReturn = null;

        // The first match wins. This requires a non-null list, and setTickets does not check for
        // one.
        for (final ModelTicket ticket : tickets) {
            if (ticket.getId() == ticketId) {
                ticketForReturn = ticket;
                break;
            }

        }
        return ticketForReturn;
    }

    /**
     * FUNCION Devuelve el numero de tickets que hay en la lista.
     * 
     * @return Numero de tickets en la lista.
     */
    public int size() {
        // Requires a non-null list.
        return tickets.size();
    }

    /**
     * FUNCION Devuelve el mapa de paginas.
     * 
     * @return Mapa de paginas.
     */
    public SparseIntArray getMapPages() {
        return mapPages;
    }

    /**
     * FUNCION Modifica el mapa de paginas.
     * 
     * @param mapPages
     *            Mapa de paginas.
     */
    public void setMapPages(final SparseIntArray mapPages) {
        this.mapPages = mapPages;
    }

    /**
     * FUNCION Devuelve el mapa de paginas recuperadas.
     * 
     * @return Mapa de paginas recuperadas.
     */
    public SparseIntArray getMapRetrievedPages() {
        return mapRetrievedPages;
    }

    /**
     * FUNCION Modifica el mapa de paginas recuperadas.
     * 
     * @param mapRetrievedPages
     *            Mapa de paginas recuperadas.
     */
    public void setMapRetrievedPages(final SparseIntArray mapRetrievedPages) {
        this.mapRetrievedPages = mapRetrievedPages;
    }

    /**
     * FUNCION Devuelve si faltan tickets por recuperar.
     * 
     * @return True if faltan tickets por recuperar.
     */
    public boolean needMoreTickets() {
        // SparseIntArray.get returns 0 for a missing key, so a missing or zero total under key 1
        // or 3 always means more is needed. Example: totals {1:4, 3:2} with retrieved {1:4, 3:2}
        // gives false; retrieved {1:3, 3:2} gives true.
        if (mapRetrievedPages.get(1) != mapPages.get(1) || mapPages.get(1) == 0
                || mapRetrievedPages.get(3) != mapPages.get(3) || mapPages.get(3) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * FUNCION Crea el modelo de cero.
     */
    public void resetModel() {
        // Clears in place, so the list and maps handed out earlier are emptied too. The setters
        // instead replace the references.
        tickets.clear();
        mapRetrievedPages.clear();
        mapPages.clear();
    }
}
