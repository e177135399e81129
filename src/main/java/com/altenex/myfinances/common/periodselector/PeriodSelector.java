/*
 * Shows the current period's name between its previous and next neighbours' names and lets the
 * user change it by tapping near an edge or dragging the whole view sideways. The allowed range is
 * the first and last period of the type as given by an IPeriodService, loaded lazily by the
 * getters or explicitly by refreshRange. refresh writes the three names and hides a neighbour
 * label when the current period's name equals the name of that end of the range. switchNext and
 * switchPrev step only inside the range and then notify the listener; onTouch decides on release
 * whether a gesture was a tap or a drag.
 */
package com.altenex.myfinances.common.periodselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.common.period.interfaces.IPeriodService;
import com.altenex.myfinances.businesslogic.common.period.services.PeriodService;

public class PeriodSelector extends LinearLayout implements View.OnTouchListener
{
    /**
     * Swapped by setCustomPeriodRangeService, which only assigns it; an already loaded range stays
     * until refreshRange is called.
     */
    IPeriodService periodService = new PeriodService();
    /**
     * Finger position at press, relative to this view; StartPT holds the view's own position and
     * is updated after every move.
     */
    PointF DownPT = new PointF();
    PointF StartPT = new PointF();
    /**
     * Captured at each press and used for both the tap zones and the drag threshold.
     */
    int layoutWidth = 0;
    /**
     * Becomes true once the view has moved more than a fortieth of its width from its resting X of
     * 0.
     */
    boolean isMove = false;

    private PeriodChangeListener periodChangeListener;
    private TextView currentPeriodName;
    private TextView nextPeriodName;
    private TextView prevPeriodName;
    /**
     * Both ends stay null until a getter or refreshRange loads them.
     */
    private Period firstPeriod;
    private Period lastPeriod;
    private Period currentPeriod;
    private LinearLayout layout;
    private PeriodType periodType;

    /**
     * Created from this instance's context, so each selector inflates with its own theme.
     */
    private LayoutInflater inflater;

    public PeriodSelector(Context context)
    {
        super(context);
        init(null);

    }

    public PeriodSelector(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs);
    }

    public PeriodSelector(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialPeriodSelector, 0, 0);

        try {
            // Same styleable as MaterialPeriodSelector, but only 0 and 1 are mapped here, so 2 and
            // any other value give Month.
            int periodTypeValue = a.getInteger(0, 0);
            switch(periodTypeValue) {
                case 0:
                    periodType = PeriodType.Month;
                    break;
                case 1:
                    periodType = PeriodType.Year;
                    break;
                default:
                    periodType = PeriodType.Month;
                    break;
            }
        }
        finally {
            a.recycle();
        }

        if(inflater == null)
        {
            inflater = LayoutInflater.from(getContext());
        }

        layout = (LinearLayout) inflater.inflate(R.layout.common_period_selector, this);

        currentPeriodName = layout.findViewById(R.id.current_period);
        prevPeriodName = layout.findViewById(R.id.prev_period);
        nextPeriodName = layout.findViewById(R.id.next_period);
        // The selector handles its own touches, so onTouch receives every gesture made on it.
        super.setOnTouchListener(this);
    }

    public Period getFirstPeriod() {
        // The first call loads the range through refreshRange, which also resets currentPeriod to
        // a default period and redraws, so this getter has side effects.
        if (firstPeriod ==null) { refreshRange();}
        return firstPeriod;
    }
    public Period getLastPeriod() {
        if (lastPeriod ==null) { refreshRange();}
        return lastPeriod;
    }

    public void setCustomPeriodRangeService(IPeriodService customPeriodService) {
        this.periodService = customPeriodService;
    }

    public void refreshRange() {
        // refresh below calls the range getters; both ends are set by then, so it does not
        // re-enter refreshRange.
        firstPeriod =periodService.getFirstPeriod(periodType);
        lastPeriod =periodService.getLastPeriod(periodType);
        currentPeriod = new Period(periodType);
        this.refresh();

        // notify the listener if the current period is outside the new range
        if (this.getCurrentPeriod().getStart().before(firstPeriod.getStart()) ||this.getCurrentPeriod().getStart().after(lastPeriod.getStart())  ) {
            // Example: if the service's last period starts before today's default period, the
            // listener receives that default period even though it lies outside the range.
            if(periodChangeListener != null)
            {
                periodChangeListener.onPeriodChange(currentPeriod);
            }
        }
    }

    public void setCurrentPeriod(Period period)
    {
        // Loading the range first lets its reset of currentPeriod happen before the given period
        // is assigned rather than overwrite it; the period is neither range-checked nor reported
        // to the listener.
        this.getFirstPeriod();
        this.getLastPeriod();
        this.currentPeriod = period;
        this.refresh();
    }

    public void setPeriodChangeListener(PeriodChangeListener periodChangeListener)
    {
        this.periodChangeListener = periodChangeListener;
    }

    private void refresh()
    {
        currentPeriodName.setText(this.getCurrentPeriod().GetPeriodName());
        prevPeriodName.setText(this.getCurrentPeriod().GetPrevPeriodName());
        nextPeriodName.setText(this.getCurrentPeriod().GetNextPeriodName());

        // OR-ing the underline flag makes repeated refreshes harmless.
        prevPeriodName.setPaintFlags(prevPeriodName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        currentPeriodName.setPaintFlags(currentPeriodName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        nextPeriodName.setPaintFlags(nextPeriodName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Ends are matched by period name, not by isTheSame, so any period whose name equals the
        // last period's name hides the next label.
        if (this.getCurrentPeriod().GetPeriodName().equals(this.getLastPeriod().GetPeriodName())) {
            nextPeriodName.setVisibility(INVISIBLE);

        }else{
            nextPeriodName.setVisibility(VISIBLE);
        }

        if (this.getCurrentPeriod().GetPeriodName().equals(this.getFirstPeriod().GetPeriodName())) {
            prevPeriodName.setVisibility(INVISIBLE);

        }else{
            prevPeriodName.setVisibility(VISIBLE);
        }
    }

    public Period getCurrentPeriod()
    {
        if (currentPeriod ==null) {
            currentPeriod = new Period(periodType);
        }

        return currentPeriod;
    }



    // A tap on the left/right quarter or a drag past a seventh of the width switches the period
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Keeps parent containers from taking over the gesture, so horizontal drags stay with this
        // selector.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                DownPT.x = event.getX();
                DownPT.y = event.getY();
                layoutWidth = getWidth();
                StartPT = new PointF(this.getX(), this.getY());
                isMove = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the already moved view, so adding the delta to
                // the current X keeps the touched point under the finger.
                PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
                setX((int) (StartPT.x+mv.x));
                StartPT = new PointF(this.getX(), this.getY());
                // Integer division: at width 400 the view must sit more than 10 px from 0 to count
                // as a drag.
                if ( Math.abs(this.getX()) > layoutWidth/40) {
                    isMove = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // Tap zones at width 400: x below 100 steps back, above 300 steps forward, and
                    // the middle does nothing.
                    if (event.getX() < layoutWidth/4) {
                        this.switchPrev();
                    } else if(event.getX() > (layoutWidth/4)*3) {
                        this.switchNext();
                    }
                    this.setX(0);
                } else {

                    // Drag threshold at width 400 is 57 px: released further right steps back,
                    // further left steps forward, and the view always snaps back to X 0.
                    if (getX() > layoutWidth/7) {
                        this.setX(0);
                        this.switchPrev();
                    } else if (getX() < -(layoutWidth/7)) {
                        this.setX(0);
                        this.switchNext();
                    } else {
                        this.setX(0);
                    }
                }

                isMove = false;
                break;
            default:
                break;
        }

        // Returning true consumes every event so the following MOVE and UP events keep arriving.
        return true;
    }

    public void switchNext()
    {
        // Uses the fields directly, so the range and current period must already be loaded by
        // refreshRange, setCurrentPeriod or a getter; the end is again matched by name.
        if(!this.currentPeriod.GetPeriodName().equals(this.lastPeriod.GetPeriodName()))
        {
            this.currentPeriod = this.currentPeriod.GetNextPeriod();
            this.refresh();

            if(periodChangeListener != null)
            {
                periodChangeListener.onPeriodChange(this.currentPeriod);
            }
        }

    }

    public void switchPrev()
    {
        if(!this.currentPeriod.GetPeriodName().equals(this.firstPeriod.GetPeriodName()))
        {
            this.currentPeriod = this.currentPeriod.GetPrevPeriod();
            this.refresh();

            if(periodChangeListener != null)
            {
                periodChangeListener.onPeriodChange(this.currentPeriod);
            }
        }
    }

    /**
     * Called with the new period after a successful switch or when refreshRange lands outside the
     * range.
     */
    public interface PeriodChangeListener
    {
        void onPeriodChange(Period period);
    }

}
