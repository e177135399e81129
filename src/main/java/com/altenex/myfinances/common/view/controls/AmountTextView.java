/*
 * A text field that opens an AmountPickerDialog when tapped, preloaded with its current text, and
 * writes the chosen amount back. The dialog is added to the hosting FragmentActivity under the tag
 * "AmountPickerDialog". That tag is also used to remove an earlier picker before a new one is
 * shown, and to reconnect a surviving picker to this view after state restoration. XML attributes
 * decide whether negative amounts are allowed and whether the inherited clear icon is set up.
 * Results arrive through onTextResult, go into setText, and are then passed to the optional
 * amount-changed listener.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.dialog.IOnInputTextResult;
import com.altenex.myfinances.common.view.dialog.amount.AmountPickerDialog;

public class AmountTextView extends SelectTextView implements View.OnClickListener, IOnInputTextResult {

    //region Members
    private AmountPickerDialog.ICustomActionListener onCustomActionListener;

    private int customActionIconId;
    /**
     * Set only by loadAttrs. When false, the clear icon and touch handling from SelectTextView are
     * never installed.
     */
    private boolean amountCanBeClearAble = false;
    /**
     * Copied into every new picker dialog by showAmountPicker.
     */
    private boolean amountCanBeNegative = false;

    private IAmountChangedListenr amountChangedListenr;

    //endregion Members

    //region Listeners

    public interface IAmountChangedListenr {
        void onAmountChanged(String amount);
    }

    //endregion

    //region Constructors

    public AmountTextView(Context context) {
        super(context);
        init();
    }

    public AmountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttrs(context, attrs);
        init();
    }

    public AmountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttrs(context, attrs);
        init();
    }

    //endregion

    //region Public Methods

    public void setAmountChangedListenr(IAmountChangedListenr amountChangedListenr) {
        this.amountChangedListenr = amountChangedListenr;
    }

    /**
     * Runs its own transaction, committing even when no picker is found. Because it uses commit
     * rather than commitAllowingStateLoss, it throws once the activity has saved its state;
     * showAmountPicker swallows that exception.
     */
    public void destroyAmountPicker() {
        FragmentTransaction ft = ((FragmentActivity)this.getContext()).
                getSupportFragmentManager().beginTransaction();
        AmountPickerDialog prev = this.findOpenedAmountPickerDialog();
        if (prev != null) {
            ft.remove(prev);
        }

        ft.commit();
    }

    public void setCustomAction(AmountPickerDialog.ICustomActionListener onCustomActionListener, int iconId) {
        this.onCustomActionListener = onCustomActionListener;
        this.customActionIconId = iconId;
    }

    //endregion

    //region Private Methods

    private void loadAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AmountTextView);
        final int count = a.getIndexCount();
        // getIndexCount covers only the attributes actually set in XML, so an absent attribute
        // leaves its field at false.
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            // Attribute indexes within the AmountTextView styleable
            switch(attr) {
                case 0:
                    this.amountCanBeNegative = a.getBoolean(attr, false);
                    break;
                case 1:
                    this.amountCanBeClearAble = a.getBoolean(attr, false);
                    break;
            }
        }
        // The TypedArray goes back to the shared pool and must not be read after this.
        a.recycle();
    }

    @Override
    protected void init() {
        // init also runs once from the SelectTextView constructor, before loadAttrs, while this
        // flag is still false. The call made after loadAttrs is the only one that can honor the
        // attribute.
        if(this.amountCanBeClearAble) {
            super.init();
        }
        // Registered in every case. When the clear icon is installed, its touch listener consumes
        // touches on the icon, so those touches do not open the picker.
        super.setOnClickListener(this);
    }

    public void showAmountPicker() {
        // This transaction is begun first, but the old picker is removed and committed in a
        // separate transaction before this one adds the new dialog.
        FragmentTransaction ft = ((FragmentActivity)this.getContext()).
                getSupportFragmentManager().beginTransaction();
        //Dismiss previous shown dialog
        try {
            this.destroyAmountPicker();
        }catch (Exception ex) {
            //Just swallow exception here
        }

        //Prepare dialog
        AmountPickerDialog newFragment = AmountPickerDialog.newInstance(this.getText().toString());
        // The dialog starts from this view's current text and learns, before it is shown, whether
        // the sign may be negative.
        newFragment.setAmountCanBeNegative(this.amountCanBeNegative);
        newFragment.setOnInputTextResultListener(this);
        if(this.onCustomActionListener != null) {
            newFragment.setCustomAction(this.onCustomActionListener, customActionIconId);
        }

        //Show new dialog
        ft.add(newFragment, "AmountPickerDialog").commitAllowingStateLoss();
    }

    /**
     * Returns null when nothing is attached under the tag; the cast assumes that no other fragment
     * uses this tag.
     */
    private AmountPickerDialog findOpenedAmountPickerDialog() {
        return (AmountPickerDialog) ((FragmentActivity)this.getContext()).
                getSupportFragmentManager().
                findFragmentByTag("AmountPickerDialog");
    }
    //endregion

    //region Overrides

    @Override
    public void onClick(View view) {
        showAmountPicker();
    }

    @Override
    public void onTextResult(String text) {
        // setText also refreshes the clear icon through SelectTextView before the listener is told
        // about the new amount.
        this.setText(text);

        if(this.amountChangedListenr != null) {
            this.amountChangedListenr.onAmountChanged(text);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // A picker still attached under the tag after restoration gets this view as its result
        // listener and the current custom action again, even when the action is null.
        AmountPickerDialog dialog = this.findOpenedAmountPickerDialog();
        if(dialog != null) {
            dialog.setOnInputTextResultListener(this);
            dialog.setCustomAction(this.onCustomActionListener, this.customActionIconId);
        }
    }

    //endregion
}
