package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

/**
 * Esta clase contiene la informacion de respuesta tras realizar una compra correctamente
 *
 */

public class ModelPurchaseResponse extends BaseEntity {

	
	/**
	 * Codigo de venta devuelto por la API.
	 */
	private String idSale;
		
	/**
	 * Getter-Setter
	 */
	
	public String getIdSale() {
		// Null until setIdSale is called; the value is stored as given.
		return this.idSale;
	}
	public void setIdSale(final String idSale) {
		this.idSale = idSale;
	}

}
