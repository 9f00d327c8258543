/*
 * Builds an alert dialog from the fragment's argument bundle (icon, title, message, handler,
 * cancelable) and from button text and listener pairs that the setters store beforehand. The
 * setters and setContext must run before show(), because onCreateDialog reads those fields only
 * when the dialog is created. A nonzero handler argument adds a single-line editor that reports
 * each text change to the native method, tagged with that handler.
 */
package com.seltenix.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.seltenix.app.SelteNixActivity;

public class SelteNixDialog extends DialogFragment {

    private String mPositiveButtonText;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private String mNeutralButtonText;
    private DialogInterface.OnClickListener mNeutralButtonListener;
    private String mNegativeButtonText;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private Context mContext;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Every value comes from the bundle given with setArguments, so arguments must be set
        // before showing. An icon of 0 means no icon.
        int iconId = getArguments().getInt("iconId", 0);
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        // An absent key reads as 0, which leaves the text field out.
        final int handler = getArguments().getInt("handler");
        // Defaults to false, so back presses and outside taps do not dismiss the dialog unless the
        // caller asks for it.
        boolean cancelable = getArguments().getBoolean("cancelable", false);

        // Set on the fragment rather than the builder, because DialogFragment applies its own
        // cancelable flag to the dialog it creates.
        setCancelable(cancelable);

        if (iconId != 0)
            builder.setIcon(iconId);
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        // A button appears only if its text was set. A null listener still shows the button, and
        // pressing it just dismisses the dialog.
        if (mPositiveButtonText != null)
            builder.setPositiveButton(mPositiveButtonText,
                    mPositiveButtonListener);
        if (mNeutralButtonText != null)
            builder.setNeutralButton(mNeutralButtonText, mNeutralButtonListener);
        if (mNegativeButtonText != null)
            builder.setNegativeButton(mNegativeButtonText,
                    mNegativeButtonListener);
        if (handler != 0) {
            // Single-line input whose text is reported to native code on every change
            EditText editor = new EditText(getActivity());
            editor.setSingleLine(true);
            editor.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Sends the whole current text after every edit, not the change. Typing "ab"
                    // sends "a" and then "ab".
                    nativeOnEditorAction(handler, s.toString());
                }
            });
            builder.setView(editor);
        }
        return builder.create();
    }

    /**
     * Only show() reads mContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Stored for onCreateDialog. Calls made after the dialog exists do not change it.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        mNeutralButtonText = text;
        mNeutralButtonListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
    }

    /**
     * mContext must be a SelteNixActivity set through setContext. Any exception, including a
     * failed cast, is discarded, so the dialog just does not appear.
     */
    public void show() {
        try {
            show(((SelteNixActivity) mContext).getSupportFragmentManager(),
                    "dialog");
        } catch (Exception e) {
        }

    }

    /**
     * Implemented in native code. The handler value goes back unchanged so the native side can
     * tell which receiver the text is for.
     */
    private native void nativeOnEditorAction(int handler, String text);
}
