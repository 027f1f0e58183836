package com.alderen.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alderen.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The organization's section passwords and the app's dialogs.
 */
public class Commons {

    /** Section name to password, as the launcher reads them; a missing name means no password. */
    public static Map<String, String> features = new HashMap<>();

    /**
     * A password prompt for a section: 0 announcements, 1 news and events, 2 class schedule,
     * 3 requirement videos, 4 student resources, 5 contact, 6 the whole app.
     */
    public static Dialog getPasswordDialog(Context context, int which, View.OnClickListener onOk, View.OnClickListener onCancel) {
        String section = context.getResources().getStringArray(R.array.password_sections)[which];
        Dialog dialog = getDialog(context, R.layout.dialog_password, context.getString(R.string.password_prompt, section), onOk);
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(onCancel);
        return dialog;
    }

    public static Dialog getAllowPushDialog(Context context, String message, View.OnClickListener onOk) {
        return getDialog(context, R.layout.dialog_allow_push, message, onOk);
    }

    private static Dialog getDialog(Context context, int layout, String message, View.OnClickListener onOk) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(onOk);
        return dialog;
    }
}
