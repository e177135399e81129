/*
 * Prefixes a message with its line number by formatting the localized line-format resource with
 * the number first and the text second.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.validation;

import com.altenex.myfinances.R;
import com.altenex.myfinances.system.MyFinancesApp;

public class ImportErrorFormatter {

    public static String error(int lineNumber, String errorText){
        return String.format(MyFinancesApp.Companion.getInstance().getString(R.string.import_list_line_format), lineNumber, errorText);
    }
}
