/*
 * Shows a long, centred toast whose view is a plain TextView in the given typeface, built anew on
 * each call instead of the system's default toast layout.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastForAPP {

    public void toastNow(String msg, Context context, Typeface typeface) {
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTypeface(typeface);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
