/*
 * Finds each annotated view of the new-card activity inside a layout source and stores it in the
 * matching field of the target. It also attaches click listeners that forward to the target's
 * handler methods, and unbind clears those fields again. The fields stay null until bind runs.
 * Every lookup goes through findRequiredView, so a layout without one of the ids fails during bind
 * with an error whose text is the quoted description of the field or method.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class ShopPaymentNewCardActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.ShopPaymentNewCardActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * The activity calls ButterKnife.bind(this), so the target is also the source searched for
     * views here.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single `view` local is reassigned for every lookup, so each listener has to be
        // attached right after its own lookup and before the next reassignment.
        view = finder.findRequiredView(source, R.id.tool_bar,"field \'toolbar\'");
        target.toolbar = finder.castView(view, R.id.tool_bar, "field \'toolbar\'");
        view = finder.findRequiredView(source, R.id.activity_shop_payment_new_card_number,"field \'numberEditText\'");
        target.numberEditText = finder.castView(view, R.id.activity_shop_payment_new_card_number, "field \'numberEditText\'");
        // This one view backs both a field and a click method. The cast result goes to the field,
        // while the listener is set on the uncast view.
        view = finder.findRequiredView(source, R.id.activity_shop_payment_new_card_month,"field \'monthEditText\' and method \'onDateclick\'");
        target.monthEditText = finder.castView(view, R.id.activity_shop_payment_new_card_month, "field \'monthEditText\'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap opens
        // the date dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onDateclick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_shop_payment_new_card_cvv,"field \'cvvEditText\'");
        target.cvvEditText = finder.castView(view, R.id.activity_shop_payment_new_card_cvv, "field \'cvvEditText\'");
        view = finder.findRequiredView(source, R.id.activity_shop_payment_new_card_cardholder,"field \'cardholderEditText\'");
        target.cardholderEditText = finder.castView(view, R.id.activity_shop_payment_new_card_cardholder, "field \'cardholderEditText\'");
        view = finder.findRequiredView(source, R.id.activity_shop_payment_new_card_radio,"field \'saveCardRadio\' and method \'onClickSaveCard\'");
        target.saveCardRadio = finder.castView(view, R.id.activity_shop_payment_new_card_radio, "field \'saveCardRadio\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClickSaveCard(p0);
            }
        });
        // The save button has only a method binding and no field, so it is never cast and unbind
        // leaves nothing of it to clear.
        view = finder.findRequiredView(source, R.id.activity_shop_payment_new_card_save,"method \'onClickSave\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClickSave(p0);
            }
        });
    }

    /**
     * Nulls exactly the six fields set in bind; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.numberEditText = null;
        target.monthEditText = null;
        target.cvvEditText = null;
        target.cardholderEditText = null;
        target.saveCardRadio = null;
    }
}
