/*
 * Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * The picker is a plain AlertDialog around the subclass's columns: its BUTTON_POSITIVE submits,
 * its BUTTON_NEGATIVE cancels.
 */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private AlertDialog dialog;

    protected BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
    }

    protected void initDialog(View content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mPickerOptions.context)
                .setView(content)
                .setPositiveButton(mPickerOptions.textContentConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit(dialog.getButton(which));
                    }
                })
                .setNegativeButton(mPickerOptions.textContentCancel, null);
        if (!TextUtils.isEmpty(mPickerOptions.textContentTitle)) {
            builder.setTitle(mPickerOptions.textContentTitle);
        }
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (mPickerOptions.textColorConfirm != 0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPickerOptions.textColorConfirm);
                }
                if (mPickerOptions.textColorCancel != 0) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mPickerOptions.textColorCancel);
                }
            }
        });
    }

    /** Called by the submit button, which is passed as the clicked view. */
    protected abstract void onSubmit(View clickView);

    public void show() {
        dialog.show();
    }
}
