/*
 * A PIN entry control that inflates its layout into itself, hides the four progress circles and
 * registers as the keypad's listener. Each number key reveals the circle for the slot about to be
 * filled, stores the digit in a Pin and notifies the IPinViewListener. The back key removes the
 * last digit and hides its circle. The Pin is saved with the view state, and on restore
 * refreshView re-shows one circle per stored digit.
 */
package com.altenex.myfinances.common.view.controls.Pin;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.controls.NumberKeypadView;

public class PinView extends LinearLayout implements NumberKeypadView.INumberKeypadListener {

    //region Interface

    public interface IPinViewListener {
        void onSet();
        void onCancel();
    }

    /**
     * The listener is optional; with none set, key presses still update the Pin but no one is
     * notified.
     */
    public void setOnPinViewListener(IPinViewListener pinViewListener) {
        this.pinViewListener = pinViewListener;
    }

    public void setPinMessageText(String text) {
        this.pinMessageText.setText(text);
    }

    public void showErrorText(String message) {
        pinErrorText.setText(message);
        pinErrorText.setVisibility(VISIBLE);
    }

    public void hideErrorText() {
        pinErrorText.setVisibility(GONE);
    }

    //endregion

    //region Properties

    private LayoutInflater inflater;
    private NumberKeypadView keypad;
    private LinearLayout layout;
    private IPinViewListener pinViewListener;
    private Pin pin;

    private LinearLayout pin_0;
    private LinearLayout pin_1;
    private LinearLayout pin_2;
    private LinearLayout pin_3;
    private TextView pinErrorText;
    private TextView pinMessageText;

    //endregion

    //region Construction

    public PinView(Context context) {
        super(context);
        init();
    }

    public PinView(Context context, AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The inflater is built from this view's context.
     * The circles start hidden and are revealed as digits arrive.
     */
    private void init() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        // Because this view is the root, the layout is attached to it and this view itself is
        // returned, so layout and this share one child tree and lookups on either find the same
        // views.
        layout = (LinearLayout) inflater.inflate(R.layout.pin_view, this);

        pin_0 = layout.findViewById(R.id.pin_0);
        pin_1 = layout.findViewById(R.id.pin_1);
        pin_2 = layout.findViewById(R.id.pin_2);
        pin_3 = layout.findViewById(R.id.pin_3);

        setVisibility(pin_0,false);
        setVisibility(pin_1,false);
        setVisibility(pin_2,false);
        setVisibility(pin_3,false);

        keypad = layout.findViewById(R.id.number_keybad);
        keypad.setOnNumberKeypadListener(this);

        pin = new Pin();

        pinErrorText = findViewById(R.id.pin_error_text);
        pinMessageText = findViewById(R.id.pin_message_text);
    }

    //endregion

    //region Public methods

    public Pin getPin() {
        return pin;
    }

    /**
     * Only the model is replaced with an empty Pin; the circles and the error text keep their
     * current visibility.
     */
    public void clear() {
        pin = new Pin();
    }

    //endregion

    //region Events

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is wrapped next to the Pin under "instanceState" so that
        // onRestoreInstanceState can unwrap it again.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putSerializable("pin_save_state", pin);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            if (bundle.containsKey("pin_save_state"))
            {
                pin = (Pin)bundle.getSerializable("pin_save_state");
                refreshView();
            }
            // Only the inner parent state is passed to super, because View's restore accepts its
            // own saved-state type and not a Bundle.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    //endregion

    //region Button Click

    @Override
    public void onButtonNumberClick(int value) {
        // The circle is chosen by the index before onSet advances it. At index 0 this shows pin_0,
        // then the digit lands in slot 0 and index becomes 1. When all four digits are in place,
        // no circle matches and the digit is dropped, but the listener is still notified.
        setPinCircleVisibility(true);
        pin.onSet(value);
        if(pinViewListener != null)
            pinViewListener.onSet();
    }

    @Override
    public void onButtonCancelClick() {
        if(pinViewListener != null)
            pinViewListener.onCancel();
    }

    @Override
    public void onButtonBackClick() {
        // The index goes back first, so the circle hidden is the one for the removed digit: from
        // index 2, onBack moves to 1 and pin_1 is hidden. At index 0 the Pin is unchanged and
        // pin_0 is hidden again.
        pin.onBack();
        hideErrorText();
        setPinCircleVisibility(false);
    }

    //endregion

    //region UI related methods

    private void setVisibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Index 4 matches no branch, so a full Pin changes no circle.
     */
    private void setPinCircleVisibility(boolean isVisible) {
        if (pin.getIndex() == 0) {
            setVisibility(pin_0, isVisible);
        } else if (pin.getIndex() == 1) {
            setVisibility(pin_1, isVisible);
        } else if (pin.getIndex() == 2) {
            setVisibility(pin_2, isVisible);
        } else if (pin.getIndex() == 3) {
            setVisibility(pin_3, isVisible);
        }
    }

    /**
     * This only reveals circles and leaves the rest as they are. For example, index 2 shows pin_0
     * and pin_1.
     */
    private void refreshView() {
        if(pin == null)
            return;

        if (pin.getIndex() > 0) {
            setVisibility(pin_0, true);
        }

        if (pin.getIndex() > 1) {
            setVisibility(pin_1, true);
        }

        if (pin.getIndex() > 2) {
            setVisibility(pin_2, true);
        }

        if (pin.getIndex() > 3) {
            setVisibility(pin_3, true);
        }
    }

    //endregion
}
