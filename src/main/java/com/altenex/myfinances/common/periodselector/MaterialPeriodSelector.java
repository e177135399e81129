/*
 * Shows one period's name between previous and next buttons and steps the held period back or
 * forward, reporting each button step to a registered listener. Construction inflates the
 * period_selector layout, wires both button clicks, reads the period type from the styleable
 * attribute, creates a default period of that type and draws it. Optional min and max periods
 * bound stepping: a button is hidden while the current period matches its bound, and the click
 * handler also refuses to step past it. initPeriod and setPeriod replace the type or period and
 * redraw without notifying the listener.
 */
package com.altenex.myfinances.common.periodselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;

public class MaterialPeriodSelector extends LinearLayout {
    private PeriodChangeListener periodChangeListener;
    private PeriodType periodType;
    /**
     * Read through getCurrentPeriod, which recreates a default period of periodType whenever this
     * is null; next and prev use the field directly and rely on init having filled it.
     */
    private Period currentPeriod;
    /**
     * A null bound means stepping on that side is unlimited.
     */
    private Period minPeriod;
    private Period maxPeriod;
    private ImageButton prevBtn;
    private ImageButton nextBtn;
    private TextView periodText;

    public void setPeriodChangeListener(PeriodChangeListener periodChangeListener) {
        this.periodChangeListener = periodChangeListener;
    }

    public MaterialPeriodSelector(Context context) {
        super(context);
        init(null);

    }

    public MaterialPeriodSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaterialPeriodSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public Period getCurrentPeriod() {
        if (currentPeriod ==null) {
            currentPeriod = new Period(periodType);
        }

        return currentPeriod;
    }

    public Period getMaxPeriod() {
        return maxPeriod;
    }

    /**
     * Redraws at once so the next button's visibility reflects the new bound.
     */
    public void setMaxPeriod(Period maxPeriod) {
        this.maxPeriod = maxPeriod;
        refreshUI();
    }

    public void setMinPeriod(Period minPeriod) {
        this.minPeriod = minPeriod;
        refreshUI();
    }

    private void init(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this selector as root attaches the layout's children to it, so the views
        // below are looked up inside this selector.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.period_selector, this);

        periodText = layout.findViewById(R.id.period);
        prevBtn = layout.findViewById(R.id.prev_btn);
        nextBtn = layout.findViewById(R.id.next_btn);

        nextBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });

        prevBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onPrev();
            }
        });

        // Order matters: the type must be known before initPeriod builds a period of it, and the
        // views must exist before refreshUI writes to them.
        initPeriodType(attrs);
        initPeriod();
        refreshUI();
    }

    public void initPeriod(PeriodType periodType) {
        this.periodType = periodType;
        initPeriod();
        refreshUI();
    }

    public void initPeriod(Period period) {
        // The type is taken from the given period so later default periods match it.
        this.periodType = period.getPeriodType();
        this.currentPeriod = period;
        refreshUI();
    }

    public PeriodType getPeriodType() {
        return periodType;
    }

    private void initPeriod() {
        currentPeriod = new Period(periodType);
    }

    /**
     * Unlike initPeriod(Period), the stored periodType is left as it was.
     */
    public void setPeriod(Period period) {
        currentPeriod = period;
        this.refreshUI();
    }

    private void initPeriodType(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialPeriodSelector, 0, 0);

        try {
            // Index 0 is the first entry of the styleable array, and 0 is returned when it is
            // unset: 0 gives Month, 1 Year, 2 Week, and any other value falls back to Month.
            int periodTypeValue = a.getInteger(0, 0);
            switch(periodTypeValue) {
                case 0:
                    periodType = PeriodType.Month;
                    break;
                case 1:
                    periodType = PeriodType.Year;
                    break;
                case 2:
                    periodType = PeriodType.Week;
                    break;
                default:
                    periodType = PeriodType.Month;
                    break;
            }
        }
        finally {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            a.recycle();
        }

    }

    private void onNext() {
        // The button is normally hidden at the bound, but this check also stops a step when the
        // current period is already the same as maxPeriod.
        if (maxPeriod != null) {
            if (!getCurrentPeriod().isTheSame(maxPeriod)){
                next();
            }
        }else {
            next();
        }
    }

    private void next() {
        // The UI is redrawn before the listener runs, so the listener sees the selector already
        // showing the new period.
        currentPeriod = currentPeriod.GetNextPeriod();
        this.refreshUI();

        if (periodChangeListener != null) {
            periodChangeListener.onPeriodChange(currentPeriod);
        }
    }

    private void onPrev() {
        if (minPeriod != null) {
            if (!getCurrentPeriod().isTheSame(minPeriod)){
                this.prev();
            }
        }else {
            this.prev();
        }
    }

    private void prev() {
        currentPeriod = currentPeriod.GetPrevPeriod();
        this.refreshUI();

        if (periodChangeListener != null) {
            periodChangeListener.onPeriodChange(currentPeriod);
        }
    }

    private void refreshUI(){
        periodText.setText(getCurrentPeriod().GetPeriodName());

        if (currentPeriod.isTheSame(maxPeriod)) {
            // INVISIBLE rather than GONE keeps the button's space, so the period text does not
            // shift when a bound is reached.
            this.nextBtn.setVisibility(INVISIBLE);
        }else{
            this.nextBtn.setVisibility(VISIBLE);
        }

        if (currentPeriod.isTheSame(minPeriod)) {
            this.prevBtn.setVisibility(INVISIBLE);
        }else{
            this.prevBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Receives the new period after each step made with the buttons.
     */
    public interface  PeriodChangeListener{
        void onPeriodChange(Period period);
    }
}
