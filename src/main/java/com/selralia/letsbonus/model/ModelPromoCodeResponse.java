/*
 * Holds a promo-code answer as four string fields with getters and setters; nothing is parsed or
 * checked.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

/**
 * A promo code accepted by the payment service: its id, and the discount and amount as the
 * strings received.
 */
public class ModelPromoCodeResponse extends BaseEntity {

	private String 		promoCode;
	private String 		idPromoCode;
	private String 		discount;
	private String 		amount;

	public String getPromoCode() {
		return promoCode;
	}
	public String getIdPromoCode() {
		return idPromoCode;
	}
	public String getDiscount() {
		return discount;
	}
	public String getAmount() {
		return amount;
	}
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
	public void setIdPromoCode(String idPromoCode) {
		this.idPromoCode = idPromoCode;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Lists all four fields, for example "ModelPromoCodeResponse [promoCode=A, idPromoCode=1,
	 * discount=5, amount=20]"; a field never set prints as null.
	 */
	@Override
	public String toString() {
		return "ModelPromoCodeResponse [promoCode=" + promoCode + ", idPromoCode=" + idPromoCode
				+ ", discount=" + discount + ", amount=" + amount + "]";
	}

}
