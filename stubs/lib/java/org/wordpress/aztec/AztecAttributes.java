/*
 * Stand-in for Aztec's AztecAttributes (not served by any registry): only the members this app calls.
 */
package org.wordpress.aztec;

import org.xml.sax.helpers.AttributesImpl;

/**
 * The attributes of an HTML element (e.g. an image's "src"), read with getValue(name).
 */
public class AztecAttributes extends AttributesImpl {

    /** Sets the attribute, adding it when it is not there yet. */
    public void setValue(String key, String value) {
        int index = getIndex(key);
        if (index == -1) {
            addAttribute("", key, key, "string", value);
        } else {
            setValue(index, value);
        }
    }
}
