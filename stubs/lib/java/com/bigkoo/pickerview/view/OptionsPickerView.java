/*
 * Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Three linked columns: the second lists the items under the first column's choice, the third
 * those under the first two. An empty level's column is hidden and reports index 0.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final PickerColumn[] columns = new PickerColumn[3];
    private List<T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;
    private boolean mUpdating;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        LinearLayout content = new LinearLayout(pickerOptions.context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            columns[i] = new PickerColumn(pickerOptions.context, pickerOptions);
            columns[i].onChange = new Runnable() {
                @Override
                public void run() {
                    onColumnChanged(column);
                }
            };
            content.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        initDialog(content);
    }

    /**
     * The nested lists take any list of T's subtypes, so a caller's ArrayList<ArrayList<String>>
     * fits a picker of Any.
     */
    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        // Unlike the library, whose setPicker takes List<List<T>> and List<List<List<T>>> for the
        // second and third levels, this stub's wildcard types also accept lists of T's subtypes.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        mUpdating = true;
        fill(0, options1Items);
        fill(1, level2(0));
        fill(2, level3(0, 0));
        mUpdating = false;
    }

    private void onColumnChanged(int column) {
        if (mUpdating) {
            return;
        }
        mUpdating = true;
        int option1 = columns[0].getValue();
        if (column == 0) {
            fill(1, level2(option1));
        }
        if (column <= 1) {
            fill(2, level3(option1, columns[1].getValue()));
        }
        mUpdating = false;
    }

    private List<? extends T> level2(int option1) {
        if (options2Items == null || option1 >= options2Items.size()) {
            return null;
        }
        return options2Items.get(option1);
    }

    private List<? extends T> level3(int option1, int option2) {
        if (options3Items == null || option1 >= options3Items.size()) {
            return null;
        }
        List<? extends List<? extends T>> items = options3Items.get(option1);
        if (items == null || option2 >= items.size()) {
            return null;
        }
        return items.get(option2);
    }

    /** Shows the items in the column, starting on the first; no items hides it. */
    private void fill(int column, List<?> items) {
        PickerColumn picker = columns[column];
        picker.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            picker.setRange(0, 0, 0);
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setRange(0, texts.length - 1, 0);
        picker.setDisplayedValues(texts);
        picker.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSubmit(View clickView) {
        mPickerOptions.optionsSelectListener.onOptionsSelect(
                columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), clickView);
    }
}
