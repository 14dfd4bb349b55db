/*
 * Callbacks for switching profile content and for starting login, registration with a ModelUser,
 * or password recovery by email.
 */
package com.selralia.letsbonus.interfaces;

import com.selralia.letsbonus.model.ModelUser;

public interface DelegateProfile {

	void showRegisterContent();
	void showUserContent();
	void doLogin(boolean closeMenu);
	void doRegistration(ModelUser mUser);
	void doRecoverPassword(String email);

}
