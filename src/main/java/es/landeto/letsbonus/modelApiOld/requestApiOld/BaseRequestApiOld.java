/*
 * Empty supertype shared by several request holders; it holds no state.
 */
package es.landeto.letsbonus.modelApiOld.requestApiOld;

public class BaseRequestApiOld {

	public BaseRequestApiOld(){

	}
}
