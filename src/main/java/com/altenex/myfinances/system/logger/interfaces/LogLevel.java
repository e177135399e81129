/*
 * Log severity with a fixed integer code per level, used to store levels as numbers in the Log
 * table and to show them as localized names. fromInteger turns a stored code back into a level,
 * and NameAsString looks up the display text for a level.
 */
package com.altenex.myfinances.system.logger.interfaces;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.system.MyFinancesApp;

public enum LogLevel
{
    Info(0),
    Debug(1),
    Warning(2),
    Error(3),
    Exception(4);

    /**
     * Stored in the Log.Level column and compared in search filters, so changing a code breaks
     * rows already saved.
     */
    private final int value;

    LogLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Inverse of getValue: codes 0 to 4 map to Info through Exception, and any other code, such as
     * 7, gives null.
     */
    public static LogLevel fromInteger(int value)
    {
        switch (value)
        {
            case 0:
                return LogLevel.Info;
            case 1:
                return LogLevel.Debug;
            case 2:
                return LogLevel.Warning;
            case 3:
                return LogLevel.Error;
            case 4:
                return LogLevel.Exception;
        }
        return null;
    }

    /**
     * Reads the text from string resources through the application-wide context, so the
     * application instance must exist before this is called.
     */
    public static CharSequence NameAsString(LogLevel logLevel)
    {
        final Context context =  MyFinancesApp.Companion.getInstance().getApplicationContext();
        switch (logLevel)
        {
            case Info:
                return context.getResources().getString(R.string.LogLevel_Info);
            case Debug:
                return context.getResources().getString(R.string.LogLevel_Debug);
            case Warning:
                return context.getResources().getString(R.string.LogLevel_Warning);
            case Error:
                return context.getResources().getString(R.string.LogLevel_Error);
            case Exception:
                return context.getResources().getString(R.string.LogLevel_Exception);
        }
        return null;
    }
}
