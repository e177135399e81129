/*
 * Lets the user narrow the log list by level and by a from/to date range, and turns the chosen
 * values back into a LogSearchCriteria. On start the controls are built and then filled from the
 * request criteria in holder, so an existing filter shows again. The spinner listener keeps
 * selectedLogLevel in step with the selection, while the dates live only as display text in the
 * two text views and are parsed again when validating and when finishing. validateFilterCriteria
 * looks only at the dates; onBeforeFinish builds the full result and stores it on holder, and
 * clearFilter returns every control to its empty state.
 */
package com.altenex.myfinances.system.logger.view.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseFilterFragment;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;
import com.altenex.myfinances.system.logger.interfaces.LogLevel;
import com.altenex.myfinances.system.logger.interfaces.LogSearchCriteria;
import com.altenex.myfinances.system.logger.view.LogLevelTranslator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Show filter over log items
 */
public class LogFilterFragment extends BaseFilterFragment<LogSearchCriteria, LogSearchCriteria> {

    /**
     * Spinner whose position 0 is the "all" entry, so a level with value v sits at position v + 1.
     */
    private Spinner logLevel;
    /**
     * Level picked in the spinner; null means no level restriction, and the level is then left out
     * of the result.
     */
    private LogLevel selectedLogLevel;
    /**
     * The picked dates are held only as display-formatted text; an empty text means that bound is
     * not set.
     */
    private TextView dateFrom;
    private TextView dateTo;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_log_filter);
    }

    @Override
    public void initializeControls(View parentView, Bundle savedState) {
        super.initializeControls(parentView, savedState);

        logLevel = parentView.findViewById(R.id.log_filter_log_level);
        // The adapter must exist before fillControlsWithCurrentFilter calls setSelection, which is
        // why this runs first.
        initializeLogLevel();

        dateFrom = parentView.findViewById(R.id.log_filter_date_from);
        dateTo = parentView.findViewById(R.id.log_filter_date_to);

        initializeDatePickers();

        // Runs last, after the spinner adapter and date pickers are in place, so the earlier
        // criteria overwrite the defaults.
        fillControlsWithCurrentFilter(holder.getRequest());
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_log_filter;
    }

    @Override
    public String getFragmentTag() {
        return "0A5FA4C5-06D8-4E2D-9CDA-1F26EC39CA0B";
    }

    @Override
    protected void onBeforeFinish() {
        // A fresh criteria object: only fields with a value are set, so an empty date box or a
        // null level leaves that field untouched.
        LogSearchCriteria result = new LogSearchCriteria();
        if (selectedLogLevel != null) {
            result.setLevel(selectedLogLevel);
        }
        if (!StringUtils.isNullOrEmpty(dateFrom.getText().toString())) {
            // The text is in the display format written by getDateStringToDisplay, so
            // parseFromStringDisplay reads it back into a Date.
            Date date = com.altenex.myfinances.common.utils.DateUtils.parseFromStringDisplay(dateFrom.getText().toString());
            result.setDateFrom(date);
        }
        if (!StringUtils.isNullOrEmpty(dateTo.getText().toString())) {
            Date date = com.altenex.myfinances.common.utils.DateUtils.parseFromStringDisplay(dateTo.getText().toString());
            result.setDateTo(date);
        }
        holder.setResult(result);
    }

    @Override
    protected void clearFilter() {
        // Rebuilding the adapter puts the spinner back at position 0, the "all" entry.
        initializeLogLevel();
        dateFrom.setText("");
        dateTo.setText("");
        // Cleared so onBeforeFinish leaves the level out of the result.
        selectedLogLevel = null;
    }

    @Override
    protected OperationResult validateFilterCriteria() {
        // Only the two dates are copied into this temporary criteria, so whatever validate()
        // checks, it sees the dates and never the level.
        LogSearchCriteria criteria = new LogSearchCriteria();
        if (!StringUtils.isNullOrEmpty(dateFrom.getText().toString())) {
            Date date = com.altenex.myfinances.common.utils.DateUtils.parseFromStringDisplay(dateFrom.getText().toString());
            criteria.setDateFrom(date);
        }
        if (!StringUtils.isNullOrEmpty(dateTo.getText().toString())) {
            Date date = com.altenex.myfinances.common.utils.DateUtils.parseFromStringDisplay(dateTo.getText().toString());
            criteria.setDateTo(date);
        }
        return criteria.validate();
    }

    private void fillControlsWithCurrentFilter(LogSearchCriteria currentFilter) {
        // With no earlier filter the controls keep their defaults: the "all" level and empty
        // dates.
        if (currentFilter == null) {
            return;
        }

        if (currentFilter.getLevel() != null) {
            selectedLogLevel = currentFilter.getLevel();
            // Shift by one for the leading "all" entry; for example, a level whose value is 2 is
            // shown at position 3.
            int indexOfSelectedLogLevel = selectedLogLevel.getValue() + 1;
            logLevel.setSelection(indexOfSelectedLogLevel);
        }

        if (currentFilter.getDateFrom() != null) {
            String dateFromToDisplay = com.altenex.myfinances.common.utils.DateUtils.getDateStringToDisplay(currentFilter.getDateFrom());
            dateFrom.setText(dateFromToDisplay);
        }

        if (currentFilter.getDateTo() != null) {
            String dateToToDisplay = com.altenex.myfinances.common.utils.DateUtils.getDateStringToDisplay(currentFilter.getDateTo());
            dateTo.setText(dateToToDisplay);
        }
    }

    private void initializeLogLevel() {
        // Translated level names come first, then the "all" label is inserted at index 0, which
        // moves every level down one place.
        ArrayList<CharSequence> logLevels = LogLevelTranslator.Translate();
        logLevels.add(0, getString(R.string.log_filter_log_level_all));

        ArrayAdapter<CharSequence> typeAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, logLevels);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        logLevel.setAdapter(typeAdapter);

        logLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int pos, long id) {
                // Reverse of the +1 shift: position 3 gives value 2, and position 0 ("all") passes
                // -1 to fromInteger.
                selectedLogLevel = LogLevel.fromInteger(pos - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initializeDatePickers() {
        // Read once here, so both dialogs open on the date they were built with, whatever text the
        // field already shows.
        final Calendar localCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // set(year, month, day) changes only the date fields, so the time of day stays
                // that of the moment the date was picked; month arrives zero-based, as Calendar
                // expects.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                Date date = calendar.getTime();
                dateFrom.setText(com.altenex.myfinances.common.utils.DateUtils.getDateStringToDisplay(date));
            }
        };
        // One dialog instance is built up front and shown again on each tap of the field.
        final FixedDatePickerDialog fromDatePickerDialog = new FixedDatePickerDialog(getActivity(),
                fromDateListener,
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH),
                localCalendar.get(Calendar.DAY_OF_MONTH));
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                Date date = calendar.getTime();
                dateTo.setText(com.altenex.myfinances.common.utils.DateUtils.getDateStringToDisplay(date));
            }
        };
        // Same as the from-date picker, but it writes into dateTo.
        final FixedDatePickerDialog toDatePickerDialog = new FixedDatePickerDialog(getActivity(),
                toDateListener,
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH),
                localCalendar.get(Calendar.DAY_OF_MONTH));
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });
    }
}
