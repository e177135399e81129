/*
 * List preference that, each time its value is set, shows the chosen entry as its summary and
 * registers the next daily alarm again. ListPreference also sets the value when loading the stored
 * one, so registration runs then as well.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.altenex.myfinances.system.MyFinancesApp;
import com.altenex.myfinances.tasks.NotificationDailyAlarm;

public class NotyficationDailyPreference extends ListPreference {
    public NotyficationDailyPreference(Context context) {
        super(context);
    }

    public NotyficationDailyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        this.setSummary(this.getEntry());

        //Register again next alarm with new time
        NotificationDailyAlarm alarm = new NotificationDailyAlarm();
        alarm.registerNextAlarm(MyFinancesApp.Companion.getInstance());
    }
}
