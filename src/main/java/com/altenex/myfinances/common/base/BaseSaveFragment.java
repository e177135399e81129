package com.altenex.myfinances.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.altenex.myfinances.R;

/**
 * Base fragment type used for all save operations. Wires up the ok button to save and then finish the fragment.
 * @param <TRequest> The request type.
 * @param <TResult> The result type of the view.
 */
public abstract class BaseSaveFragment<TRequest, TResult> extends BaseFragment<TRequest, TResult> {

    /**
     * Gets a reference to the ok button if any.
     */
    protected Button btnOk;

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        // Wire up the ok button if any
        btnOk = view.findViewById(R.id.button_ok);
        // A layout with no OK button simply skips the wiring.
        if(btnOk != null)
        {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onSave()) {
                        // finish can throw IllegalStateException if the fragment state has already
                        // been saved; that case is ignored and the screen is left open.
                        try {
                            finish();
                        }
                        catch(java.lang.IllegalStateException ex) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Called when save is clicked. Returns true if the fragment should be finished.
     */
    public abstract boolean onSave();
}
