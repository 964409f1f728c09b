/*
 * Span that applies a given Typeface to its text by setting it on the paint both for drawing and
 * for measuring, so measured widths match the drawn glyphs; the empty family name passed up goes
 * unused.
 */
package com.artifex.mupdfdemo;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(Typeface type) {
        super("");
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
