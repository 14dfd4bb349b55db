/*
 * Single callback that is handed one android.location.Address object.
 */
package com.selralia.letsbonus.interfaces;

import android.location.Address;

public interface IOnAddressObtained {
	public void addressObtained(Address address);
}
