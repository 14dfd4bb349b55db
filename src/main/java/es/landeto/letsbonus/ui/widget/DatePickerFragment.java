package es.landeto.letsbonus.ui.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog of the register and edit-profile forms. Months go in and out as 1-12, the
 * way the forms keep and show them (dd/MM/yyyy, yyyy-M-d).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private OnDatePickListener callbackListener;
    private int year;
    private int month;
    private int day;

    public DatePickerFragment() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public void setCallbackListener(OnDatePickListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * The date the picker opens at; callers set it after show(), so an open dialog is moved too.
     */
    public void setInitialDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        if (getDialog() instanceof DatePickerDialog) {
            ((DatePickerDialog) getDialog()).updateDate(year, month - 1, day);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, year, month - 1, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (callbackListener != null) {
            callbackListener.onDatePick(year, monthOfYear + 1, dayOfMonth);
        }
    }

    public interface OnDatePickListener {
        void onDatePick(int year, int month, int day);
    }
}
