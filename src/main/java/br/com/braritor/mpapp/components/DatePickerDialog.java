/*
 * Wraps the platform date picker in a support DialogFragment. newInstance stores the start date
 * and the lower bound, and setListener attaches the receiver. onCreateDialog builds the picker
 * from those values. When the user confirms, onDateSet turns the chosen day into a Date and passes
 * it to the listener.
 */
package br.com.braritor.mpapp.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import br.com.braritor.mpapp.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, starting from the selected one and not before minDate, and hands it on to the
 * listener.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    private Date selected;
    private Date minDate;
    private DatePickerServiceListener listener;

    public static DatePickerDialog newInstance(Date selected, Date minDate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.selected = selected;
        dialog.minDate = minDate;
        return dialog;
    }

    public void setListener(DatePickerServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // selected and minDate must both be non-null here, and only newInstance sets them.
        calendar.setTime(selected);
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minDate.getTime());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the Date is midnight of the chosen day rather than
        // carrying the current clock time.
        calendar.clear();
        // The picker's month is zero-based, the same base Calendar.set uses, so it passes through
        // without a shift.
        calendar.set(year, month, dayOfMonth);
        try {
            if (listener != null) {
                listener.onSelectDate(calendar.getTime());
            }
        } catch (Exception e) {
            Utils.showError(getActivity(), "Não foi possível usar a data escolhida");
        }
    }

    public interface DatePickerServiceListener {
        void onSelectDate(Date date) throws Exception;
    }
}
