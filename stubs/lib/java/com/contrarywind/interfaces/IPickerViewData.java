/*
 * Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
 */
package com.contrarywind.interfaces;

/** An item that gives its own text in a picker column. */
public interface IPickerViewData {
    String getPickerViewText();
}
