/*
 * Base for dialogs that can pass a typed result back to the fragment that opened them. Each
 * instance owns a FragmentHolder. Finishing stores an optional result, dismisses the dialog, then
 * forwards the result through the parent activity's AppFragmentManager.
 */
package com.altenex.myfinances.common.base.dialogfragment;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.common.base.BaseActivity;
import com.altenex.myfinances.common.base.fragment.FragmentHolder;
import com.altenex.myfinances.common.base.fragment.IAppFragment;

public abstract class BaseDialogFragment<TRequest, TResult> extends DialogFragment implements IAppFragment {

    protected FragmentHolder<TRequest, TResult> holder;

    public BaseDialogFragment()
    {
        this.holder = new FragmentHolder<TRequest, TResult>();
    }

    protected void finish() {
        onFinish();
    }

    /**
     * Finishing the fragment and returning single result.
     * @param result - single result object.
     */
    protected void finish(TResult result) {
        this.holder.setResult(result);
        onFinish();
    }

    /**
     * Some final actions.
     */
    private void onFinish() {
        dismiss();
        onFragmentEnd();
    }

    /**
     * Called when the fragment should be finished.
     */
    protected void onFragmentEnd() {
        // Without both a parent tag and a request code there is nowhere to send the result, so
        // nothing is sent. The no-argument finish sends whatever result the holder already holds,
        // possibly null.
        if (holder.canReturnResult()) {
            getParentActivity().getAppFragmentManager().onFragmentResult(this.holder.getParentFragmentTag(),
                    this.holder.getRequestCode(),
                    this.holder.getResult());
        }
    }

    protected BaseActivity getParentActivity() {
        // The host activity must be a BaseActivity, or this cast throws.
        return (BaseActivity)getActivity();
    }

    @Override
    public boolean allowDuplicate()
    {
        return true;
    }

    /**
     * Makes AppFragmentManager show this with show() instead of replacing the content frame.
     */
    public boolean isDialog() { return true; }
}
