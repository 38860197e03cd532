/*
 * Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * One column of a picker: a NumberPicker that reports every change of its value, whether the user
 * scrolls it or code calls setValue, so the columns after it can follow.
 */
class PickerColumn extends NumberPicker {

    Runnable onChange;

    PickerColumn(Context context, PickerOptions options) {
        super(context);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        if (options.textColorCenter != 0) {
            setTextColor(options.textColorCenter);
        }
        if (options.textSizeContent != 0) {
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    context.getResources().getDisplayMetrics()));
        }
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changed();
            }
        });
    }

    @Override
    public void setValue(int value) {
        super.setValue(value);
        changed();
    }

    /** Sets the range and the value in an order NumberPicker accepts. */
    void setRange(int min, int max, int value) {
        setMinValue(0);
        setMaxValue(max);
        setMinValue(min);
        setValue(value);
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
