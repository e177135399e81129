/*
 * Represents a calendar week, month or year as a start and end date derived from any date inside
 * it. Callers can step to neighbouring periods, name them for display, compare them and list their
 * days. Both constructors pass through Initialize, which sets start and end from the period type.
 * Navigation never shifts the current instance; it builds a new Period around a date one day
 * outside the current bounds.
 */
package com.altenex.myfinances.businesslogic.common.period;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.system.MyFinancesApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Period implements Comparable<Period>, Serializable {
    private PeriodType periodType;
    private Date start;
    private Date end;

    public Period(PeriodType periodType)
    {
        this.periodType = periodType;
        this.Initialize(DateUtils.currentDate());
    }

    public Period(Date date, PeriodType periodType)
    {
        this.periodType = periodType;
        this.Initialize(date);
    }

    /**
     * Snaps the given date to the bounds of its period through DateUtils; for a Month and a date
     * in mid-month, start becomes the first day of that month and end its last date. A type not
     * listed here leaves start and end as they were.
     */
    public void Initialize(Date systemDate)
    {
        switch (this.periodType)
        {
            case Month:
                this.start = DateUtils.getMonthFirstDay(systemDate);
                this.end = DateUtils.getMonthLastDate(systemDate);
                break;
            case Year:
                this.start = DateUtils.getYearFirstDay(systemDate);
                this.end = DateUtils.getYearLastDate(systemDate);
                break;
            case Week:
                this.start = DateUtils.getWeekFirstDate(systemDate);
                this.end = DateUtils.getWeekLastDate(systemDate);
                break;
        }
    }

    /**
     * Two periods are equal when type and start match; end is not compared because Initialize
     * derives it from those two.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object != null && object.getClass() == this.getClass())
        {
            Period period = (Period)object;
            if (period.getPeriodType() == this.getPeriodType() &&
                    period.getStart().equals(this.getStart()))
            {
                return true;
            }
        }
        return false;
    }

    public PeriodType getPeriodType()
    {
        return periodType;
    }

    /**
     * A week is named by the week number of start, with the year of end appended when end is not
     * in the current year. A month uses the month and year of start, a year uses the year alone,
     * and any other type falls back to month and year.
     */
    public String GetPeriodName()
    {
        if (this.periodType == PeriodType.Week)
        {
            if (DateUtils.isCurrentYear(end))
            {
                return String.format(MyFinancesApp.Companion.getInstance().getString(R.string.material_period_selector_week_number), DateUtils.getWeekNumber(start));
            }
            else
            {
                return String.format(MyFinancesApp.Companion.getInstance().getString(R.string.material_period_selector_week_number), DateUtils.getWeekNumber(start))
                        + " " + DateUtils.getYearName(end);
            }
        }
        else if (this.periodType == PeriodType.Month)
        {
            return DateUtils.getMonthYear(start);
        }
        else if (this.periodType == PeriodType.Year)
        {
            return DateUtils.getYearName(start);
        }
        else
        {
            return DateUtils.getMonthYear(start);
        }
    }

    public String GetPrevPeriodName()
    {
        return GetPrevPeriod().GetPeriodName();
    }

    public String GetNextPeriodName()
    {
        return GetNextPeriod().GetPeriodName();
    }

    /**
     * Moving one day past end lands on the first day of the following period, which is then
     * rebuilt with the same type; from a month ending on its last day this gives the next month.
     */
    public Period GetNextPeriod()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.end);
        cal.add(Calendar.DAY_OF_MONTH, 1);

        return new Period(cal.getTime(), this.periodType);
    }
    /**
     * Mirrors GetNextPeriod by stepping one day before start, so a year that starts on the first
     * of January yields the year before it.
     */
    public Period GetPrevPeriod()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.start);
        cal.add(Calendar.DAY_OF_MONTH, -1);

        return new Period(cal.getTime(), this.periodType);
    }

    public Date getStart()
    {
        return start;
    }

    public Date getEnd()
    {
        return end;
    }

    public String getYearName() { return DateUtils.getYearName(start); }

    /**
     * Zero-based month of start as Calendar reports it, so January is 0.
     */
    public int getMonth()
    {
        Calendar c = Calendar.getInstance();
        c.setTime(this.start);
        return c.get(Calendar.MONTH);
    }

    /**
     * Compares display names rather than type and start, so the result depends on GetPeriodName
     * and the app's localized strings; null never matches.
     */
    public boolean isTheSame(Period period)
    {
        if (period == null)
        {
            return false;
        }
        return this.GetPeriodName().equals(period.GetPeriodName());
    }

    public boolean isTheSameType(Period period)
    {
        if (period == null)
        {
            return false;
        }
        return this.periodType == period.getPeriodType();
    }

    /**
     * Orders by start date only; unlike equals, the type plays no part here.
     */
    @Override
    public int compareTo(Period other) {
        return this.getStart().compareTo(other.getStart());
    }

    /**
     * Walks day by day from the truncated start, adding each date while it lies before end.
     */
    public ArrayList<Date> getDateByDay()
    {
        ArrayList<Date> datesInRange = new ArrayList<Date>();

        Date date = DateUtils.truncate(new Date(start.getTime()));
        while (date.before(end))
        {
            datesInRange.add(date);
            date = DateUtils.getNextDate(date);
        }

        return datesInRange;
    }

    public boolean isWeek()
    {
        return this.periodType == PeriodType.Week;
    }
    public boolean isMonth()
    {
        return this.periodType == PeriodType.Month;
    }
    public boolean isYear()
    {
        return this.periodType == PeriodType.Year;
    }
}
