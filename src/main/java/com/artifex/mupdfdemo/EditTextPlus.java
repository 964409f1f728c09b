/*
 * EditText with only the layout-inflation constructor, which takes a context and XML attributes.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPlus extends EditText {

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
