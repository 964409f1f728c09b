package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Only the XML-inflation constructor is declared, and it adds nothing to TextView.
 */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
