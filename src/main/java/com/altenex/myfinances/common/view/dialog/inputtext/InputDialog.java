/*
 * newInstance stores the text and hint in the fragment arguments, which survive re-creation, and
 * onCreateDialog rebuilds the field from them. The listener lives only in a field, so a re-created
 * dialog has none until it is set again.
 */
package com.altenex.myfinances.common.view.dialog.inputtext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.dialog.IOnInputTextResult;

/**
 * A dialog with one text field, pre-filled with the given text and hint; OK hands the entered
 * text to the listener.
 */
public class InputDialog extends DialogFragment {
    /**
     * Argument keys. newInstance writes them and onCreateDialog reads them back.
     */
    private final static String CURRENT_TEXT = "currentText";
    private final static String HINT = "hint";

    private IOnInputTextResult onInputTextResult;
    private EditText editText;

    public static InputDialog newInstance(String text, String hint) {
        InputDialog fragment = new InputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_TEXT, text);
        bundle.putString(HINT, hint);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setOnInputTextResultListener(IOnInputTextResult listener) {
        this.onInputTextResult = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = null;
        String hint = null;
        // Created without newInstance there are no arguments, which gives an empty field and no
        // title.
        if (getArguments() != null) {
            text = getArguments().getString(CURRENT_TEXT);
            hint = getArguments().getString(HINT);
        }

        editText = new EditText(getActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine(true);
        // The hint also serves as the dialog title.
        editText.setHint(hint);
        if (text != null) {
            editText.setText(text);
            // Puts the cursor after the pre-filled text.
            editText.setSelection(text.length());
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(hint)
                .setView(editText)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> {
                    // With no listener, OK just closes the dialog. Cancel never reports anything.
                    if (onInputTextResult != null) {
                        // The text is read when OK is pressed and may be empty.
                        onInputTextResult.onTextResult(editText.getText().toString());
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), (dialog, which) -> {})
                .create();
    }
}
