/*
 * Fragment that lists sync events, filters them and exports them. initializeControls finds the
 * views and loads the list. The filter menu item opens the filter screen with the current
 * criteria, and its result comes back to the listener registered under this fragment's tag in
 * onActivityCreated. That listener stores the result and reloads the list. refreshItems and export
 * run the same search with filterCriteria, so an export holds the events the current filter
 * selects.
 */
package com.altenex.myfinances.sync.events;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.sync.events.details.SyncEventDetailsView;
import com.altenex.myfinances.sync.events.filter.SyncEventFilterView;

import java.util.ArrayList;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Developer screen listing the recorded sync events, newest first. Events can be filtered, opened
 * and exported to a CSV file in the backup directory.
 */
public class SyncEventListView extends BaseFragment {

    /**
     * Request code given to the filter screen; the result listener reacts only to this code.
     */
    public static final int SYNC_EVENT_FILTER_REQUEST_CODE = 1;

    private ISyncEventService syncEventService = new SyncEventService();
    /**
     * Koin resolves the processor on the first getValue call, that is, on the first export.
     */
    private Lazy<SyncEventExportFileProcessor> exportFileProcessor = KoinJavaComponent.inject(SyncEventExportFileProcessor.class);

    private ListView eventList;
    private View noData;
    /**
     * Null until a filter result arrives; every event is listed then.
     */
    private SyncEventSearchCriteria filterCriteria;

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_sync_events_list;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_sync_events);
    }

    @Override
    public String getFragmentTag() {
        // The filter screen returns its result to the listener registered under this tag, so the
        // start and the registration must use the same value.
        return "3D1B6A52-8E4C-4F0B-9C77-2A1E5B9F6C30";
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.SyncEvents);
    }

    @Override
    public void initializeControls(View parentView, Bundle savedState) {
        super.initializeControls(parentView, savedState);

        eventList = parentView.findViewById(R.id.sync_event_list);
        noData = parentView.findViewById(R.id.no_data);
        // The first load runs only after eventList and noData are found, because refreshItems uses
        // both.
        refreshItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sync_events_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync_events_filter_action) {
            // The current criteria go along so the filter screen can start from them. The result
            // is addressed to this fragment's tag.
            getParentActivity().getAppFragmentManager().startFragment(new SyncEventFilterView(), SYNC_EVENT_FILTER_REQUEST_CODE, getFragmentTag(), filterCriteria);
            return true;
        }
        if (item.getItemId() == R.id.sync_events_export_action) {
            export();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (requestCode, data) -> {
            if (requestCode == SYNC_EVENT_FILTER_REQUEST_CODE) {
                // The returned data replaces the previous criteria, and the list is queried again
                // with it.
                filterCriteria = (SyncEventSearchCriteria) data;
                refreshItems();
            }
        });
    }

    @Override
    public void refresh() {
        // refresh can arrive before initializeControls, while eventList is still null.
        // refreshItems would fail then, so the call is skipped.
        if (eventList != null) {
            refreshItems();
        }
    }

    private void refreshItems() {
        // Every reload queries the service again and replaces the adapter, so no old rows stay
        // around.
        ArrayList<SyncEvent<BaseSyncData>> events = syncEventService.search(filterCriteria);
        final SyncEventListAdapter adapter = new SyncEventListAdapter(getActivity(), events);

        eventList.setAdapter(adapter);
        // The click listener is set again on each reload so it reads from the current adapter. It
        // opens the details screen by the event's id.
        eventList.setOnItemClickListener((parent, view, position, id) -> {
            SyncEvent<BaseSyncData> event = adapter.getItem(position);
            getParentActivity().getAppFragmentManager().startFragment(new SyncEventDetailsView(), event.getId());
        });

        // An empty result shows the no-data view in place of the list.
        noData.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        eventList.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the listed events to a CSV file in the backup directory.
     */
    private void export() {
        try {
            // The export runs its own search with the current criteria rather than reading the
            // adapter, so it reflects the data at the time of export.
            ArrayList<SyncEvent<BaseSyncData>> events = syncEventService.search(filterCriteria);
            String fileName = "SyncEvents_" + DateUtils.fileDateTimestamp(DateUtils.currentDate());

            // The processor is resolved here. A failure to resolve it lands in the catch below
            // like any export error.
            exportFileProcessor.getValue().export(events, fileName);

            messageShower.showInformation(getString(R.string.sync_events_export_done, fileName));
        } catch (Exception e) {
            // Every failure ends in a message with the exception's localized text; nothing is
            // rethrown.
            messageShower.showInformation(getString(R.string.export_failed) + " " + e.getLocalizedMessage());
        }
    }
}
