/*
 * A CheckBox whose label text, colour and size are set through small wrappers; an underlined label
 * is built by wrapping the text in a u tag and parsing it as HTML.
 */
package com.mellario.free.account.ui;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.widget.CheckBox;

/** A check box with a label, underlined when it names a document such as the agreement. */
public final class AgreementCheckBox extends CheckBox {

    public AgreementCheckBox(Context context) {
        super(context);
    }

    public void setLabel(String label, boolean underlined) {
        setText(underlined ? Html.fromHtml("<u>" + label + "</u>") : label);
    }

    public void setLabelColor(int color) {
        setTextColor(color);
    }

    public void setLabelSize(int size) {
        // The size is in density-independent pixels, so the same value looks the same on any
        // screen density.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
