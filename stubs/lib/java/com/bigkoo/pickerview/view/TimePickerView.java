/*
 * Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/**
 * Columns for year, month, day, hours, minutes and seconds, shown as setType says. It starts on
 * setDate (now when not set); year, month and day stay within setRangDate (1900-01-01 to
 * 2100-12-31 when not set), and the hidden columns keep the start date's values.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerColumn[] columns = new PickerColumn[FIELDS.length];
    private final Calendar mCalendar = Calendar.getInstance();
    private final Calendar startDate;
    private final Calendar endDate;
    private boolean mUpdating;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        if (pickerOptions.startDate != null && pickerOptions.endDate != null) {
            startDate = pickerOptions.startDate;
            endDate = pickerOptions.endDate;
        } else {
            startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (pickerOptions.date != null) {
            mCalendar.setTimeInMillis(pickerOptions.date.getTimeInMillis());
        }
        mCalendar.set(Calendar.MILLISECOND, 0);

        LinearLayout content = new LinearLayout(pickerOptions.context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < columns.length; i++) {
            final String label = pickerOptions.labels[i] == null ? "" : pickerOptions.labels[i];
            final boolean isYear = i == 0;
            PickerColumn column = new PickerColumn(pickerOptions.context, pickerOptions);
            column.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (isYear ? String.valueOf(value) : String.format(Locale.US, "%02d", value)) + label;
                }
            });
            column.onChange = new Runnable() {
                @Override
                public void run() {
                    onColumnChanged();
                }
            };
            column.setVisibility(pickerOptions.type[i] ? View.VISIBLE : View.GONE);
            content.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            columns[i] = column;
        }
        mUpdating = true;
        applyValues(valuesOf(mCalendar));
        mUpdating = false;
        initDialog(content);
    }

    private void onColumnChanged() {
        if (mUpdating) {
            return;
        }
        mUpdating = true;
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = columns[i].getValue();
        }
        values[1] -= 1;
        applyValues(values);
        mUpdating = false;
    }

    /** Calendar values (month from 0) of the six fields. */
    private static int[] valuesOf(Calendar calendar) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = calendar.get(FIELDS[i]);
        }
        return values;
    }

    /**
     * Brings the values within range field by field (a field is bounded by the range's start or
     * end only while the fields before it equal the start's or end's), stores them in the calendar
     * and shows them with each column's range.
     */
    private void applyValues(int[] values) {
        int[] start = valuesOf(startDate);
        int[] end = valuesOf(endDate);
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int min;
            int max;
            if (i == 0) {
                min = start[0];
                max = end[0];
            } else {
                Calendar probe = Calendar.getInstance();
                probe.clear();
                probe.set(values[0], values[1], 1);
                min = probe.getActualMinimum(FIELDS[i]);
                max = probe.getActualMaximum(FIELDS[i]);
                if (i <= 2) {
                    if (atStart) {
                        min = start[i];
                    }
                    if (atEnd) {
                        max = end[i];
                    }
                }
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == start[i];
            atEnd = atEnd && values[i] == end[i];
            int shown = i == 1 ? 1 : 0;
            columns[i].setRange(min + shown, max + shown, values[i] + shown);
        }
        mCalendar.clear();
        mCalendar.set(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    @Override
    protected void onSubmit(View clickView) {
        mPickerOptions.timeSelectListener.onTimeSelect(mCalendar.getTime(), clickView);
    }
}
