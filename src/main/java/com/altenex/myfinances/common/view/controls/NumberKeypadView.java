/*
 * A keypad of ten digit buttons plus cancel and back, inflated from a layout into this
 * LinearLayout, that forwards each press to a single optional INumberKeypadListener. Each digit
 * button carries its own value as a tag, so one handler shape serves all ten buttons. Presses made
 * while no listener is set are dropped.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.altenex.myfinances.R;

public class NumberKeypadView extends LinearLayout {
    
    //region Members
    
    private LayoutInflater inflater = null;
    private LinearLayout layout;
    private Button cancelButton;
    private Button backButton;
    private Button[] numbersButton;

    /**
     * May be null; every handler reads it at click time, so a listener set after construction
     * still receives later presses.
     */
    private INumberKeypadListener numberKeypadListener;

    //endregion Members
    
    //region Listener

    public interface INumberKeypadListener {
        void onButtonCancelClick();
        void onButtonBackClick();
        void onButtonNumberClick(int value);
    }

    //endregion Listener

    //region Constructors
    
    public NumberKeypadView(Context context) {
        super(context);
        this.init();
    }

    public NumberKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public NumberKeypadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    //endregion Constructors
    
    //region Public Methods

    public void setOnNumberKeypadListener(INumberKeypadListener numberKeypadListener) {
        this.numberKeypadListener = numberKeypadListener;
    }

    //endregion Public Methods

    //region Private Methods

    private void init() {
        if(inflater  == null) {
            inflater = LayoutInflater.from(this.getContext());
        }
        // Inflating with this view as the root attaches the layout's children and returns this
        // view itself, so layout refers to the keypad rather than a child.
        layout = (LinearLayout)inflater.inflate(R.layout.common_number_keypad, this);
        this.initButtons();
    }

    private void initButtons() {
        cancelButton = layout.findViewById(R.id.number_key_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                if(numberKeypadListener != null) {
                    numberKeypadListener.onButtonCancelClick();
                }
            }
        });

        backButton = layout.findViewById(R.id.number_key_back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                if(numberKeypadListener != null) {
                    numberKeypadListener.onButtonBackClick();
                }
            }
        });

        // Array positions match the digit on each button, for example numbersButton[7] holds
        // number_key_7, and the loop below depends on this when it writes the tags.
        numbersButton = new Button[10];
        numbersButton[0] = layout.findViewById(R.id.number_key_0);
        numbersButton[1] = layout.findViewById(R.id.number_key_1);
        numbersButton[2] = layout.findViewById(R.id.number_key_2);
        numbersButton[3] = layout.findViewById(R.id.number_key_3);
        numbersButton[4] = layout.findViewById(R.id.number_key_4);
        numbersButton[5] = layout.findViewById(R.id.number_key_5);
        numbersButton[6] = layout.findViewById(R.id.number_key_6);
        numbersButton[7] = layout.findViewById(R.id.number_key_7);
        numbersButton[8] = layout.findViewById(R.id.number_key_8);
        numbersButton[9] = layout.findViewById(R.id.number_key_9);

        for (int i = 0; i < this.numbersButton.length; i++) {
            // The tag stores the index as an Integer, so the digit travels with the button.
            numbersButton[i].setTag(i);
            numbersButton[i].setOnClickListener(new OnClickListener() {
                public void onClick(View button) {
                    // The digit is read from the clicked view, because the non-final loop variable
                    // cannot be captured. Pressing number_key_3 gives tag 3, then "3", then 3.
                    int number = Integer.parseInt(button.getTag().toString());
                    if(numberKeypadListener != null) {
                        numberKeypadListener.onButtonNumberClick(number);
                    }
                }
            });
        }
    }

    //endregion Private Methods
}
