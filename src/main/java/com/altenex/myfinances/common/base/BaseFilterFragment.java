/*
 * Base for filter screens. It wires an OK button that validates the criteria and closes the
 * fragment, and a clear button that hands off to clearFilter. The layout from
 * getFragmentIdentifier must contain button_ok and button_clear, because both are used without a
 * null check.
 */
package com.altenex.myfinances.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.validation.OperationResult;

public abstract class BaseFilterFragment<TRequest, TResult> extends BaseFragment <TRequest, TResult> {

    protected Button btnOk;
    protected Button btnClear;

    /**
     * Empty string shared with subclasses, set once in the constructor.
     */
    protected final String empty;

    public BaseFilterFragment() {
        super();
        empty = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);

        btnOk = view.findViewById(R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first. Only a successful result closes the fragment; otherwise
                // the result is shown through the message shower created in super.onCreateView,
                // and the screen stays open.
                OperationResult result = validateFilterCriteria();
                if (result.isSuccess()) {
                    finish();
                } else {
                    messageShower.handleOperationResult(result);
                }
            }
        });

        btnClear = view.findViewById(R.id.button_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilter();
            }
        });

        return view;
    }

    /**
     * Accepts every set of criteria unless a subclass overrides it.
     */
    protected OperationResult validateFilterCriteria() {
        return OperationResult.success();
    }

    protected abstract void clearFilter();

}
