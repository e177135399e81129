/*
 * A text view that, on click, opens an InputDialog prefilled with its current text and its hint,
 * then replaces its text with whatever the dialog returns through onTextResult. The hint must be
 * set, because getHint().toString() is called on it, and the context must be a FragmentActivity,
 * because the dialog is added through its support fragment manager.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.altenex.myfinances.common.view.dialog.IOnInputTextResult;
import com.altenex.myfinances.common.view.dialog.inputtext.InputDialog;

public class InputTextView extends TextView implements View.OnClickListener, IOnInputTextResult {

    //region Constructors
    public InputTextView(Context context) {
        super(context);
        this.init();
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    //endregion

    //region Override Public Methods

    @Override
    public void onClick(View view) {
        //Prepare dialog
        InputDialog newFragment = InputDialog.newInstance(this.getText().toString(),
                                                                this.getHint().toString());
        newFragment.setOnInputTextResultListener(this);

        //Show dialog
        FragmentTransaction ft = ((FragmentActivity)this.getContext()).
                getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        ft.add(newFragment, "dialog").commitAllowingStateLoss();
    }

    //endregion

    //region Private Methods

    private void init() {
        // Registers itself as the click listener; any later setOnClickListener call on this view
        // would replace it and stop the dialog from opening.
        super.setOnClickListener(this);
    }

    //endregion

    //region OnInputTextResult

    @Override
    public void onTextResult(String text) {
        this.setText(text);
    }

    //endregion
}
