/*
 * Adds a floating add button to the list fragment: after the base list setup, it finds the button
 * in the root view and routes its clicks to the abstract add handler. It hides the button while
 * the contextual selection bar is open and shows it again when that bar closes.
 */
package com.altenex.myfinances.common.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.altenex.myfinances.R;

public abstract class BaseListWithFabFragment<TRequest, TResult> extends BaseListFragment<TRequest, TResult> {
    protected FloatingActionButton commonAddBtn;

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        // Must run first, because the base class stores the root view that the button lookup below
        // reads from.
        super.initializeControls(view, savedInstanceState);

        initializeCommonAddButton();

    }

    protected void initializeCommonAddButton() {
        commonAddBtn = view.findViewById(com.altenex.myfinances.R.id.common_add_button);
        commonAddBtn.setOnClickListener(button -> {
            onCommonAddBtnClick();
        });
    }

    protected abstract void onCommonAddBtnClick();

    @Override
    protected void onDestroyActionMode(ActionMode mode) {
        if(commonAddBtn != null)
            commonAddBtn.show();
    }

    @Override
    protected void onCreateActionMode(ActionMode mode, Menu menu) {
        if(commonAddBtn != null)
            commonAddBtn.hide();
    }
}
