/*
 * Wraps the Context handed to DatePickerDialog so that its Resources tolerate a format string
 * whose conversion does not match the argument type. Both constructors route the context through
 * getFixedContext before calling the superclass.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;

import java.util.IllegalFormatConversionException;

public class FixedDatePickerDialog extends DatePickerDialog {

    public FixedDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int dayOfMonth) {
        super(getFixedContext(context), callBack, year, month, dayOfMonth);
    }

    public FixedDatePickerDialog(Context context,  int theme,  OnDateSetListener callBack,  int year,  int monthOfYear,  int dayOfMonth) {
        super(getFixedContext(context), theme, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * Returns a ContextWrapper whose getResources builds, once per wrapper and on first use, a
     * Resources object that shares the base assets, display metrics and configuration.
     */
    private static Context getFixedContext(Context context) {
        return new ContextWrapper(context) {
            private Resources wrappedResources;
            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                if (wrappedResources == null) {
                    wrappedResources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                        @Override
                        public String getString(int id, Object... args) throws NotFoundException {
                            try {
                                return super.getString(id, args);
                            } catch (IllegalFormatConversionException e) {
                                Log.e("DatePickerDialogFix", "IllegalFormatConversionException Fixed!", e);
                                // On IllegalFormatConversionException, the raw template is fetched
                                // and every occurrence of the offending conversion is turned into
                                // %s. For example, if %d received a String, %d becomes %s and
                                // String.format renders the argument with the configuration
                                // locale.
                                String template = super.getString(id);
                                template = template.replaceAll("%" + e.getConversion(), "%s");
                                return String.format(getConfiguration().locale, template, args);
                            }
                        }
                    };
                }
                return wrappedResources;
            }
        };
    }

}
