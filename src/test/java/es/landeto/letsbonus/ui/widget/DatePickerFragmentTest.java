/*
 * Shows a DatePickerFragment over EditPasswordActivity, sets its initial date after show() and
 * confirms the dialog. It then checks the month held by the DatePicker, the values passed to the
 * listener, and how Utils.formatDate prints them.
 */
package es.landeto.letsbonus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import es.landeto.letsbonus.ui.activity.EditPasswordActivity;
import es.landeto.letsbonus.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The forms keep months as 1-12 (birth date "yyyy-M-d", shown dd/MM/yyyy): the picker opens at the
 * date it is given after show() and hands back the picked date in the same form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatePickerFragmentTest {

    @Test
    public void opensAtTheGivenDateAndReturnsMonthsOneToTwelve() {
        EditPasswordActivity host = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        // The listener writes year, month and day here; they are read after the positive button is
        // clicked.
        final int[] picked = new int[3];
        DatePickerFragment picker = new DatePickerFragment();
        picker.setCallbackListener(new DatePickerFragment.OnDatePickListener() {
            @Override
            public void onDatePick(int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        });
        picker.show(host.getSupportFragmentManager(), "datePicker");
        // show() only commits a fragment transaction. Idling the main looper next runs it, so the
        // dialog is created after this date is set.
        picker.setInitialDate(1985, 3, 21);
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Month 3 was given and the DatePicker holds 2: the widget counts months from 0, so one is
        // subtracted on the way in.
        assertEquals(2, dialog.getDatePicker().getMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1985, picked[0]);
        // One is added back on the way out, so March returns as 3, not 2.
        assertEquals(3, picked[1]);
        assertEquals(21, picked[2]);
        // formatDate pads day and month to two digits: (1985, 3, 21) gives "21/03/1985".
        assertEquals("21/03/1985", Utils.formatDate(picked[0], picked[1], picked[2]));
    }
}
