/*
 * Only stores the EditPasswordActivity given to its constructor and defines no other behaviour.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.ui.activity.EditPasswordActivity;

public class EditPasswordPresenter {
    EditPasswordActivity view;

    public EditPasswordPresenter(EditPasswordActivity view){
        this.view = view;
    }
}
