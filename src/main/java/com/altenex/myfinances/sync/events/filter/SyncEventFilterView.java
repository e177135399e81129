/*
 * Lets the user choose an entity type, a sync event type and a date range for filtering sync
 * events. initializeControls finds the views, builds both spinners and the date dialogs, and then
 * fills them from the criteria in the holder's request. Spinner choices are kept in
 * selectedEntityType and selectedSyncEventType, while the dates live only as display text in the
 * two text views. onBeforeFinish turns this state into a new SyncEventSearchCriteria and sets it
 * as the holder's result. validateFilterCriteria parses the same texts to check the range, and
 * clearFilter resets the spinners, the texts and the selected fields.
 */
package com.altenex.myfinances.sync.events.filter;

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
import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSearchCriteria;
import com.altenex.myfinances.common.base.BaseFilterFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.logger.interfaces.LogSearchCriteria;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SyncEventFilterView extends BaseFilterFragment<SyncEventSearchCriteria,SyncEventSearchCriteria>
{
    private Spinner entityType;
    private Spinner syncEventType;
    private TextView dateFrom;
    private TextView dateTo;

    /**
     * Null means no filter on that field; these are set by the spinner listeners and by
     * fillControlsWithCurrentFilter, and nulled by clearFilter.
     */
    private EntityType selectedEntityType;
    private SyncEventType selectedSyncEventType;

    @Override
    public String getFragmentTag()
    {
        return "BD7DE093-59DC-43D2-987E-33DDEAC719CC";
    }

    @Override
    public String getFragmentTitle(Context context)
    {
        return context.getString(R.string.sync_event_filter_title);
    }

    @Override
    protected int getFragmentIdentifier()
    {
        return R.layout.fragment_sync_events_filter;
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState)
    {
        super.initializeControls(rootView,savedInstanceState);

        entityType = rootView.findViewById(R.id.sync_event_filter_entity_type);
        syncEventType = rootView.findViewById(R.id.sync_event_filter_sync_event_type);

        initializeEntityType();
        initializeSyncEventType();

        dateFrom = rootView.findViewById(R.id.sync_event_filter_date_from);
        dateTo = rootView.findViewById(R.id.sync_event_filter_date_to);

        initializeDatePickers();

        // Filling must follow initializeEntityType and initializeSyncEventType, because
        // setSelection indexes into the adapters those methods install.
        SyncEventSearchCriteria currentFilter = holder.getRequest();
        fillControlsWithCurrentFilter(currentFilter);
    }

    private void fillControlsWithCurrentFilter(SyncEventSearchCriteria criteria)
    {
        if(criteria == null)
        {
            return;
        }

        if(criteria.getEntityType() != null)
        {
            EntityType category = criteria.getEntityType();
            this.selectedEntityType = category;

            // The spinner position is the enum value plus one, because position 0 holds the prompt
            // string. For example, a value of 2 selects position 3.
            int index = category.getValue();
            this.entityType.setSelection(index+1);
        }

        if(criteria.getSyncEventType() != null)
        {
            SyncEventType type = criteria.getSyncEventType();
            this.selectedSyncEventType = type;

            // Same plus-one offset as the entity type spinner: a value of 0 selects position 1.
            int index = type.getValue();
            this.syncEventType.setSelection(index+1);
        }

        // Dates are written in display format, the same format that onBeforeFinish and
        // validateFilterCriteria parse back with parseFromStringDisplay.
        if(criteria.getDateFrom() != null)
        {
            this.dateFrom.setText(DateUtils.getDateStringToDisplay(criteria.getDateFrom()));
        }

        if(criteria.getDateTo() != null)
        {
            this.dateTo.setText(DateUtils.getDateStringToDisplay(criteria.getDateTo()));
        }
    }

    /**
     * The prompt string is inserted at index 0, ahead of the names from getEntityTypes, so each
     * entity type sits one position after its list index.
     */
    private void initializeEntityType()
    {
        ArrayList<CharSequence> types = getEntityTypes();
        String propertyTypeDisplayName = getString(R.string.sync_event_filter_entity_type);
        types.add(0,propertyTypeDisplayName);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.entityType.setAdapter(adapter);
        this.entityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Subtracting one undoes the prompt offset. Picking the prompt itself passes -1 to
                // fromInteger.
                selectedEntityType = EntityType.fromInteger(position-1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Built like the entity type spinner: the prompt takes index 0 and each event type sits one
     * position later.
     */
    private void initializeSyncEventType()
    {
        ArrayList<CharSequence> types = getSyncEventTypes();
        String propertyTypeDisplayName = getString(R.string.sync_event_filter_sync_event_type);
        types.add(0,propertyTypeDisplayName);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.syncEventType.setAdapter(adapter);
        this.syncEventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position minus one maps back to the event type value, so position 2 becomes
                // fromInteger(1).
                selectedSyncEventType = SyncEventType.fromInteger(position-1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initializeDatePickers()
    {
        // Both dialogs are created once here and open on the date read at setup.
        final Calendar c = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener dateFromEvent = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar c = Calendar.getInstance();
                // monthOfYear is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged. The time of day stays as getInstance read it.
                c.set(year,monthOfYear,dayOfMonth);
                Date dt = c.getTime();
                dateFrom.setText(DateUtils.getDateStringToDisplay(dt));
            }
        };
        final DatePickerDialog dateFromDatePickerDialog = new DatePickerDialog(getActivity(),dateFromEvent,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // The text view acts as the trigger, so a date can only be entered through the dialog, in
        // display format.
        dateFrom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dateFromDatePickerDialog.show();
            }
        });

        // set up date to
        final DatePickerDialog.OnDateSetListener dateToEvent = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar c = Calendar.getInstance();
                c.set(year,monthOfYear,dayOfMonth);
                Date dt = c.getTime();
                // Same conversion as the from-date listener, but the result goes into the to-date
                // text.
                dateTo.setText(DateUtils.getDateStringToDisplay(dt));
            }
        };
        final DatePickerDialog dateToDatePickerDialog = new DatePickerDialog(getActivity(),dateToEvent,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dateTo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dateToDatePickerDialog.show();
            }
        });
    }

    /**
     * List order is read as the enum's integer value. Account, at index 4, shows at spinner
     * position 5 and is turned back through fromInteger(4).
     */
    private ArrayList<CharSequence> getEntityTypes()
    {
        ArrayList<CharSequence> items = new ArrayList<>();
        items.add(EntityType.Category.toString());
        items.add(EntityType.FinanceOperation.toString());
        items.add(EntityType.FinanceOperationRepeated.toString());
        items.add(EntityType.FinanceOperationTemplate.toString());
        items.add(EntityType.Account.toString());
        items.add(EntityType.Transfer.toString());

        return items;
    }

    /**
     * Same rule as for entity types: Create at index 0 shows at position 1 and maps back through
     * fromInteger(0).
     */
    private ArrayList<CharSequence> getSyncEventTypes()
    {
        ArrayList<CharSequence> items = new ArrayList<>();
        items.add(SyncEventType.Create.toString());
        items.add(SyncEventType.Update.toString());
        items.add(SyncEventType.Delete.toString());

        return items;
    }

    @Override
    protected void onBeforeFinish()
    {
        // A fresh criteria object is built on each finish, so any field left unset means no filter
        // on it.
        SyncEventSearchCriteria filter = new SyncEventSearchCriteria();
        if(selectedEntityType != null)
        {
            filter.setEntityType(selectedEntityType);
        }

        if(selectedSyncEventType != null)
        {
            filter.setSyncEventType(selectedSyncEventType);
        }

        // Empty text means no upper bound, as after clearFilter or when no date was ever picked.
        String to = dateTo.getText().toString();
        if(!StringUtils.isNullOrEmpty(to))
        {
            filter.setDateTo(DateUtils.parseFromStringDisplay(dateTo.getText().toString()));
        }

        // The from-date is handled the same way, re-parsed from the text shown rather than kept as
        // a Date.
        String fom = dateFrom.getText().toString();
        if(!StringUtils.isNullOrEmpty(fom))
        {
            filter.setDateFrom((DateUtils.parseFromStringDisplay(dateFrom.getText().toString())));
        }

        holder.setResult(filter);
    }

    @Override
    protected void clearFilter()
    {
        // Re-running the initializers installs new adapters, which puts both spinners back on the
        // prompt at position 0.
        initializeEntityType();
        initializeSyncEventType();
        dateFrom.setText("");
        dateTo.setText("");

        selectedEntityType = null;
        selectedSyncEventType = null;
    }

    @Override
    protected OperationResult validateFilterCriteria()
    {
        // Validation reuses LogSearchCriteria for its date range check, reading the texts as they
        // are shown, as the result is built.
        LogSearchCriteria criteria = new LogSearchCriteria();
        // Each bound is set only when its text is non-empty, so validate may see one bound, both
        // or neither.
        if (!StringUtils.isNullOrEmpty(dateFrom.getText().toString()))
        {
            criteria.setDateFrom(DateUtils.parseFromStringDisplay((dateFrom.getText().toString())));
        }

        if (!StringUtils.isNullOrEmpty(dateTo.getText().toString()))
        {
            criteria.setDateTo(DateUtils.parseFromStringDisplay(dateTo.getText().toString()));
        }

        return criteria.validate();
    }

}
