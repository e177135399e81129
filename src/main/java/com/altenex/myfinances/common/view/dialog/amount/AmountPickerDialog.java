/*
 * Shows a calculator-style dialog for entering a money amount, with digit, operator, separator,
 * undo, clear and equals keys. Each key edits the shared AmountCalculator and then copies its
 * expression text into the operations view. Equals, clear and OK evaluate the expression through
 * setSelectedAmount, which stores the result in amount and shows its currency form in the title.
 * Starting state comes from saved instance state when present, otherwise from the arguments set by
 * newInstance. OK hands the formatted amount to the registered IOnInputTextResult listener and
 * closes the dialog.
 */
package com.altenex.myfinances.common.view.dialog.amount;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.dialog.IOnInputTextResult;

public class AmountPickerDialog extends DialogFragment {
    /**
     * Key used both for the starting value as a string in the arguments and for the current value
     * as a long in saved state.
     */
    private final static String CURRENT_AMOUNT = "currentAmount";
    private final static String CURRENT_OPERATIONS = "currentOperations";

    /**
     * Last successfully evaluated amount; undo compares against it and the title displays it.
     */
    private Amount amount;
    private AmountCalculator calculator = new AmountCalculator();

    private IOnInputTextResult onInputTextResult;

    private Button[] numbersButton;

    private TextView operations;
    private TextView operationsError;

    private Button plusButton;
    private Button minusButton;
    private Button multiplyButton;
    private Button divideButton;
    private Button equalsButton;

    private Button commaButton;

    private LinearLayout undoButton;
    private ImageButton undoButtonBtn;
    private Button cancelButton;
    private Button okButton;
    private Button clearButton;

    private Button customActionButton;
    private ICustomActionListener onCustomActionListener;
    private int customActionIconId;

    private TextView title;
    /**
     * When false, setSelectedAmount stores the absolute value, so "5-8" gives 3.
     */
    private boolean amountCanBeNegative = false;

    public static AmountPickerDialog newInstance(String currentValue) {
        var fragment = new AmountPickerDialog();
        Bundle bundle = new Bundle();
        if(currentValue != null)
        {
            bundle.putString(CURRENT_AMOUNT, currentValue);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Must be called before the dialog is created, since the custom button is only shown and wired
     * in onCreateDialog.
     */
    public void setCustomAction(ICustomActionListener listener, int customActionIconId) {
        this.onCustomActionListener = listener;
        this.customActionIconId = customActionIconId;
    }

    public void setOnInputTextResultListener(IOnInputTextResult listener) {
        this.onInputTextResult = listener;
    }

    public void setAmountCanBeNegative(boolean amountCanBeNegative) {
        this.amountCanBeNegative = amountCanBeNegative;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty amount writes no long, so restoring reads the Bundle default of 0 for this key.
        if (!amount.isEmpty()) {
            outState.putLong(CURRENT_AMOUNT, amount.getValue());
        }

        // The typed expression is saved as well, so a half-typed calculation such as "12+3"
        // survives recreation.
        outState.putString(CURRENT_OPERATIONS, calculator.getOperations());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments; the calculator has to be set up before
        // setSelectedAmount evaluates it below.
        boolean tryInitFromBundle = tryInitFromBundle(savedInstanceState);
        tryInitFromArguments(tryInitFromBundle);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_amount_picker_dialog, null);

        initOperationsControls(view);
        initActionButton(view);
        initNumbersButton(view);

        title = view.findViewById(R.id.title);

        var materialBuilder = new MaterialDialog.Builder(getActivity())
                .customView(view, false);

        var result =  materialBuilder.build();

        // Runs after the views are bound because it writes to title and operationsError; it also
        // replaces amount with the evaluated input.
        setSelectedAmount();

        // Still null here only when neither saved state nor arguments set it and the initial
        // expression failed validation.
        if (amount == null) {
            amount = new Amount();
        }

        return result;
    }

    private boolean tryInitFromBundle(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            Long amountFromBundle = savedInstanceState.getLong(CURRENT_AMOUNT);
            if(amountFromBundle != null){
                this.amount = new Amount(amountFromBundle);
            }

            // A missing or empty expression falls back to the amount's display text, with a ".00"
            // suffix dropped.
            var operations = savedInstanceState.getString(CURRENT_OPERATIONS);
            if(StringUtils.isNullOrEmpty(operations)) {
                calculator.initializeFromAmount(this.amount);
            } else {
                calculator.initialize(operations);
            }

            return true;
        }

        return false;
    }

    private void tryInitFromArguments(boolean hasAlreadyInitializedFromBundle)
    {
        if(getArguments() == null){
            return;
        }
        // Skipped after a restore so the arguments do not overwrite what the user had typed;
        // without a starting value the input begins from an empty Amount.
        if(!hasAlreadyInitializedFromBundle){
            if(getArguments().containsKey(CURRENT_AMOUNT)) {
                var amountFromArguments = getArguments().getString(CURRENT_AMOUNT);
                this.amount = Amount.createFromCurrency(amountFromArguments);
            } else {
                this.amount = new Amount();
            }
            calculator.initializeFromAmount(this.amount);
        }
    }

    private void initOperationsControls(View view){
        operations = view.findViewById(R.id.operations);
        operationsError = view.findViewById(R.id.operations_error);

        plusButton = view.findViewById(R.id.common_number_picker_plus);
        minusButton = view.findViewById(R.id.common_number_picker_minus);
        multiplyButton = view.findViewById(R.id.common_number_picker_multiply);
        divideButton = view.findViewById(R.id.common_number_picker_divide);
        equalsButton = view.findViewById(R.id.common_number_picker_equals);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculator.setOperations("+");
                setOperations();
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculator.setOperations("-");
                setOperations();
            }
        });
        multiplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculator.setOperations("*");
                setOperations();
            }
        });
        divideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculator.setOperations("/");
                setOperations();
            }
        });
        equalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedAmount();
            }
        });
    }

    private void initActionButton(View view){
        commaButton = view.findViewById(R.id.common_number_picker_comma);
        undoButton = view.findViewById(R.id.common_number_picker_undo);
        undoButtonBtn = view.findViewById(R.id.common_number_picker_undo_btn);
        cancelButton = view.findViewById(R.id.common_number_picker_cancel);
        okButton = view.findViewById(R.id.common_number_picker_ok);
        clearButton = view.findViewById(R.id.common_number_picker_clear);

        customActionButton = view.findViewById(R.id.custom_action);

        commaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only "." is sent; the calculator refuses it when the current number already has a
               // separator.
               calculator.setOperations(".");
               setOperations();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUndo();
            }
        });
        // The undo container and its inner image button share the same handler.
        undoButtonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUndo();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any IllegalStateException from dismiss is ignored, so a tap arriving when the
                // dialog can no longer be dismissed does not crash.
                try {
                    dismiss();
                } catch (IllegalStateException ignore) {}
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Evaluates the input first; on failure the error text is shown and the dialog
                // stays open with amount unchanged.
                if(!setSelectedAmount()) {
                    return; // invalid amount
                }
                if(onInputTextResult != null) {
                    onInputTextResult.onTextResult(amount.currencyFormat());
                }
                try {
                    dismiss();
                } catch (IllegalStateException ignore) {}
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculator.clear();
                setSelectedAmount();
            }
        });

        // Without a listener set before creation, the button keeps the visibility given by the
        // layout and has no click handler.
        if(onCustomActionListener != null){
            customActionButton.setVisibility(View.VISIBLE);
            customActionButton.setBackgroundResource(customActionIconId);
            customActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   onCustomActionListener.onCustomActionClick();
                }
            });
        }
    }

    /**
     * An expression that does not validate, such as one that fails to parse or exceeds the
     * maximum, is cleared entirely rather than shortened.
     */
    private void onUndo(){
        if(calculator.validate()) {
            calculator.undo(this.amount);
            setOperations();
            if(calculator.isZero()) {
                setSelectedAmount(); // reset displayed title
            }
        } else {
            calculator.clear();
            setSelectedAmount(); // reset displayed title
        }
    }

    /**
     * Returns true after storing the evaluated result, e.g. input "10+5*" is evaluated as "10+5",
     * amount becomes 15 and the operations view then shows "10+5". Otherwise it only shows the
     * error and returns false.
     */
    private boolean setSelectedAmount() {
        if(calculator.validate()) {
            operationsError.setVisibility(View.GONE);
            Amount newAmount;
            if (amountCanBeNegative) {
                newAmount = calculator.calculate();
            } else {
                newAmount = calculator.calculate().abs();
            }
            this.amount = newAmount;
            this.title.setText(amount.currencyFormat());
            setOperations();
            return true;
        }

        operationsError.setVisibility(View.VISIBLE);

        return false;
    }

    private void setOperations() {
        operations.setText(calculator.getOperations());
    }

    private void initNumbersButton(View view){
        // Index i holds the button for digit i; the tag set below carries that digit into the
        // shared listener.
        this.numbersButton = new Button[10];
        this.numbersButton[0] = view.findViewById(R.id.common_number_picker_0);
        this.numbersButton[1] = view.findViewById(R.id.common_number_picker_1);
        this.numbersButton[2] = view.findViewById(R.id.common_number_picker_2);
        this.numbersButton[3] = view.findViewById(R.id.common_number_picker_3);
        this.numbersButton[4] = view.findViewById(R.id.common_number_picker_4);
        this.numbersButton[5] = view.findViewById(R.id.common_number_picker_5);
        this.numbersButton[6] = view.findViewById(R.id.common_number_picker_6);
        this.numbersButton[7] = view.findViewById(R.id.common_number_picker_7);
        this.numbersButton[8] = view.findViewById(R.id.common_number_picker_8);
        this.numbersButton[9] = view.findViewById(R.id.common_number_picker_9);

        for (int i = 0; i < this.numbersButton.length; i++) {
            this.numbersButton[i].setTag(i);
            this.numbersButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calculator.setOperations(view.getTag().toString());
                    setOperations();
                    // Previews the typed number in the title only while amount reports empty and
                    // no operator has been typed, e.g. typing 7 shows 7 in currency form.
                    if(amount.isEmpty() && !calculator.containerOperations()) {
                        title.setText(new Amount(calculator.getOperations()).currencyFormat());
                    }
                }
            });
        }
    }

    /**
     * Callback for the optional extra button configured through setCustomAction.
     */
    public interface ICustomActionListener
    {
        void onCustomActionClick();
    }
}
