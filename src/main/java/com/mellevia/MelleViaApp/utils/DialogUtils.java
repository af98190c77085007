/*
 * Builds prompt dialogs from the dialog_common layout on top of AlertDialog. confirmDialogToken
 * fills in the title, message and button texts and wires both buttons to one click handler.
 * confirmDialog shows that dialog and then sizes its window. exitDialog makes it cancelable by
 * back press and by touches outside. customNormalDialog also makes the confirm button close it.
 * Each wrapper calls the one before it, so all of them share the same layout and the same cancel
 * rule.
 */
package com.mellevia.MelleViaApp.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

/**
 * Prompt dialogs: a title, a message, a cancel button and a confirm button (id sure). Cancel
 * closes the dialog; each click is also handed to the listener with the dialog.
 */
public class DialogUtils {

    /**
     * Receives the tapped view (cancel or sure) and its dialog, so a handler can tell the buttons
     * apart by id and dismiss when it chooses.
     */
    public interface OnDialogClickListener {
        void onClick(View view, AlertDialog dialog);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static AlertDialog confirmDialogToken(Context context, String title, String message, String cancel, String ok,
                                                 int width, OnDialogClickListener listener, boolean cancelable, boolean touchOutside) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        ((TextView) view.findViewById(R.id.tv_dialogTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialogMessage)).setText(message);
        TextView cancelView = view.findViewById(R.id.cancel);
        TextView sureView = view.findViewById(R.id.sure);
        sureView.setText(ok);
        // A null or empty cancel text hides the cancel button, leaving only the confirm button.
        if (TextUtils.isEmpty(cancel)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancel);
        }
        View.OnClickListener click = v -> {
            // Cancel dismisses before the listener runs; confirm leaves the dialog open unless the
            // listener closes it.
            if (v.getId() == R.id.cancel) dialog.dismiss();
            if (listener != null) listener.onClick(v, dialog);
        };
        cancelView.setOnClickListener(click);
        sureView.setOnClickListener(click);
        return dialog;
    }

    public static AlertDialog confirmDialog(Context context, String title, String message, String cancel, String ok,
                                            int width, OnDialogClickListener listener, boolean cancelable, boolean touchOutside) {
        // The width takes effect in show, after the dialog is on screen.
        return show(confirmDialogToken(context, title, message, cancel, ok, width, listener, cancelable, touchOutside), width);
    }

    public static AlertDialog exitDialog(Context context, String title, String message, String cancel, String ok,
                                         int width, OnDialogClickListener listener) {
        // Back press and outside touches both cancel this dialog.
        return confirmDialog(context, title, message, cancel, ok, width, listener, true, true);
    }

    /**
     * A notice: the confirm button closes it before the listener is called.
     */
    public static AlertDialog customNormalDialog(Context context, String title, String message, String cancel, String ok,
                                                 int width, OnDialogClickListener listener) {
        // The wrapper dismisses first, so the caller's listener always runs with the dialog
        // already closed, whichever button was tapped.
        return exitDialog(context, title, message, cancel, ok, width, (v, dialog) -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v, dialog);
        });
    }

    private static AlertDialog show(AlertDialog dialog, int width) {
        dialog.show();
        // The window exists once show() has run; the width is in pixels, as
        // WindowManager.LayoutParams expects, or one of its MATCH_PARENT/WRAP_CONTENT values.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        // The dialog is centred horizontally in the window.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
