package com.dralarex.educationcph.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.dralarex.educationcph.R;

/**
 * Dialogs shared by the screens.
 */
public class CustomDialog {

    /**
     * A cancelable loading dialog: a spinner and the message, or the common loading text when
     * message is null.
     */
    public static Dialog getProgressDialog(Context context, String message,
            DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        if (message != null) {
            tvMessage.setText(message);
        } else {
            tvMessage.setText(R.string.common_load_dialog_message);
        }
        // Back cancels and runs cancelListener, but a touch outside does not. A null listener
        // means cancelling only closes the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
