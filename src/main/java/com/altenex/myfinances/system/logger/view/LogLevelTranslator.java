/*
 * Builds the list of localized level names for display.
 */
package com.altenex.myfinances.system.logger.view;

import com.altenex.myfinances.system.logger.interfaces.LogLevel;

import java.util.ArrayList;

public class LogLevelTranslator
{
    public static ArrayList<CharSequence> Translate()
    {
        // Entries are added in code order 0 to 4, so a list position equals LogLevel.getValue();
        // reordering breaks that mapping.
        final ArrayList<CharSequence> logLevels = new ArrayList<CharSequence>();
        logLevels.add( LogLevel.NameAsString(LogLevel.Info));
        logLevels.add( LogLevel.NameAsString(LogLevel.Debug));
        logLevels.add( LogLevel.NameAsString(LogLevel.Warning));
        logLevels.add( LogLevel.NameAsString(LogLevel.Error));
        logLevels.add( LogLevel.NameAsString(LogLevel.Exception));
        return logLevels;
    }
}
