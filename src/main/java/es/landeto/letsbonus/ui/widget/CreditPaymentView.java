/*
 * Lists the available credits as tappable rows, followed by a final "use no credit" row, and keeps
 * exactly one row marked as selected. Each row's tag holds its Credit, or the string "-1" for the
 * no-credit row. Clicks compare tags to move the selection marker and report the Credit, or null,
 * to the listener. Every call to addCredits rebuilds the rows and selects the no-credit row.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Credit;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class CreditPaymentView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional listener; when it is null, taps only move the selection marker.
     */
    private CreditSelectedListener onCreditSelectedListener;

    public interface CreditSelectedListener {
        void onCreditSelected(Credit credit);
    }

    public CreditPaymentView(Context context) {
        super(context);
        initView(context);
    }

    public CreditPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreditPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so the background is set however the view is created.
     */
    private void initView(Context context) {
        setBackgroundColor(Color.MAGENTA);
    }

    /**
     * Existing rows are removed first, so repeated calls replace the list. An empty list leaves
     * only the no-credit row.
     */
    public void addCredits(ArrayList<Credit> availableCredits) {
        removeAllViews();

        for (Credit credit : availableCredits) {
            View row = getNewRowView();
            // The tag is both the key for matching selection in onClick and the value passed to
            // the listener.
            row.setTag(credit);
            row.setOnClickListener(this);
            getRowName(row).setText(credit.getName());
            getRowCredit(row).setText(UtilsFormat.showPrice(credit.getCreditAvailable()));
            getRowDate(row).setText(UtilsFormat.dateFormat(credit.getEndDate()));
            addView(row);
        }

        addNoCreditAvailableAndSelected();
    }

    private TextView getRowName(View row) {
        return (TextView) row.findViewById(R.id.item_credit_row_textview);
    }

    private TextView getNoCreditRowName(View row) {
        return (TextView) row.findViewById(R.id.item_no_credit_row_textview);
    }

    private TextView getRowCredit(View row) {
        return (TextView) row.findViewById(R.id.item_credit_row_credit_textview);
    }

    private TextView getRowDate(View row) {
        return (TextView) row.findViewById(R.id.item_credit_expiration_row_textview);
    }

    /**
     * The "-1" string tag can never equal a Credit tag, and onClick reports null for it. Calling
     * onClick directly selects this row by default and sends null to a listener that is already
     * set.
     */
    private void addNoCreditAvailableAndSelected() {
        View row = getNewNoCreditRowView();
        row.setTag("-1");
        getNoCreditRowName(row).setText(getResources().getString(R.string.shop_payment_start_label_use_no_credit));
        row.setOnClickListener(this);
        addView(row);
        onClick(row);
    }

    private View getNewRowView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_credit_row, null);
    }

    private View getNewNoCreditRowView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_no_credit_row, null);
    }

    /**
     * Every child is marked or unmarked by comparing its tag to the clicked one with equals. This
     * needs item_credit_row_imageview in both row layouts.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            selectView(getChildAt(i), v.getTag().equals(getChildAt(i).getTag()));
        }

        if (onCreditSelectedListener != null) {
            // Any tag that is not a Credit, meaning the "-1" no-credit row, is reported as null.
            if (v.getTag() instanceof Credit)
                onCreditSelectedListener.onCreditSelected((Credit) v.getTag());
            else onCreditSelectedListener.onCreditSelected(null);
        }
    }

    private void selectView(View view, boolean selected) {
        view.findViewById(R.id.item_credit_row_imageview).setSelected(selected);
    }

    public void setOnCreditSelectedListener(CreditSelectedListener onCreditSelectedListener) {
        this.onCreditSelectedListener = onCreditSelectedListener;
    }
}
