package es.landeto.letsbonus.modelApiOld.data;

import java.util.ArrayList;

/**
 * This class is the Body object of a request when we require an ArrayList
 * object.
 * Models the ArrayList.
 *
 */
public class ArrayListBody<E> extends ArrayList<E> {
}
