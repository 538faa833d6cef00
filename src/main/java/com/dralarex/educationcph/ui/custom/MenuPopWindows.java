package com.dralarex.educationcph.ui.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width pop-up menu over the given layout; a tap outside it dismisses it.
 */
public class MenuPopWindows extends PopupWindow {

    public MenuPopWindows(Activity context, View layout) {
        super(context);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A PopupWindow dismisses on outside touches only when it has a background, so a
        // transparent one is set.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
