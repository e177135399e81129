/*
 * Builds axis labels for report rows: short weekday names for week periods, the day of month for
 * month periods, and a two-digit month number for yearly rows.
 */
package com.altenex.myfinances.businesslogic.reports.services;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PeriodNameFormatter {

    public String formatNameForDay(Period period, Date day) {

        if (period.isWeek()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            // The weekday name is in the language taken from settings.
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale(SettingsManager.getLanguage()));
        }
        else if (period.isMonth()) {
            SimpleDateFormat sdf = new SimpleDateFormat("d");
            return sdf.format(day);
        }

        return "";
    }

    public String formatNameForMonth(int month){

        // Pads to two digits, so 3 becomes "03".
        return String.format("%02d", month);
    }
}
