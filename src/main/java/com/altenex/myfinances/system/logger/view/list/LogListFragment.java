/*
 * Shows stored log messages in a list and lets the user delete one, delete all, open one in detail
 * or filter the list. Every change goes through refreshItems, which searches the logger service
 * with the current filterCriteria and installs a fresh LogListAdapter. The filter action starts
 * LogFilterFragment with LOG_FILTER_ACTIVITY_REQUEST_CODE and this fragment's tag. The listener
 * registered under the same tag in onActivityCreated receives the result and passes it to filter,
 * which stores it and reloads the list.
 */
package com.altenex.myfinances.system.logger.view.list;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.action.IFilterAction;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.fragment.IFragmentWithResult;
import com.altenex.myfinances.system.logger.interfaces.IDbLoggerService;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;
import com.altenex.myfinances.system.logger.interfaces.LogSearchCriteria;
import com.altenex.myfinances.system.logger.services.DbLoggerService;
import com.altenex.myfinances.system.logger.view.details.LogDetailsFragment;
import com.altenex.myfinances.system.logger.view.filter.LogFilterFragment;

import java.util.ArrayList;

public class LogListFragment extends BaseFragment implements IFilterAction {

    /**
     * Marks the filter request so the result listener can tell it apart from other results.
     */
    public static final int LOG_FILTER_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Each fragment instance creates its own DbLoggerService.
     */
    private IDbLoggerService loggerService = new DbLoggerService();
    private ListView logList;
    private Button deleteAllButton;
    /**
     * Current filter, null until a filter result arrives; it is also handed to LogFilterFragment
     * so the filter screen opens with it.
     */
    private LogSearchCriteria filterCriteria;

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_log_list;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_log);
    }

    @Override
    public String getFragmentTag() {
        return "E7F0EAC1-3167-43F1-A7A7-CE7C855A8814";
    }

    @Override
    public void initializeControls(View parentView, Bundle savedState) {
        super.initializeControls(parentView, savedState);

        logList = parentView.findViewById(R.id.log_list);
        // Registered so a long press on a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(logList);
        // The list is loaded at once with whatever filterCriteria holds at this point.
        refreshItems();

        deleteAllButton = parentView.findViewById(R.id.log_list_delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload afterwards is needed because the adapter only shows the list returned
                // by the last search.
                loggerService.deleteAll();
                refreshItems();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.log_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.log_filter_action) {
            // Passing getFragmentTag() ties the result to the listener registered under this same
            // tag in onActivityCreated.
            getParentActivity().getAppFragmentManager().startFragment(new LogFilterFragment(), LOG_FILTER_ACTIVITY_REQUEST_CODE, getFragmentTag(), filterCriteria);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Only the log list gets this menu; other views keep just the base menu.
        if (view.getId() == R.id.log_list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(getString(R.string.common_operation_perform));
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.log_list_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row's position indexes into the adapter now attached, so it matches the
        // rows as last loaded.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        LogListAdapter adapter = (LogListAdapter) logList.getAdapter();
        LogMessage logMessage = adapter.getItem(info.position);

        if (item.getItemId() == R.id.filter_list_item_delete) {
            // Deletes by the log's own id, not by its list position.
            loggerService.delete(logMessage.getId());
            refreshItems();
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Results for this tag that carry another request code are ignored.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), new IFragmentWithResult() {
            @Override
            public void onFragmentResult(int requestCode, Object data) {
                if (requestCode == LOG_FILTER_ACTIVITY_REQUEST_CODE) {
                    // filter casts data to LogSearchCriteria, so the filter screen must return
                    // that type.
                    filter(data);
                }
            }
        });
    }

    private void refreshItems() {
        // A new adapter and click listener are built on each call; the listener captures this
        // adapter, so clicks map to the items of the latest search.
        ArrayList<LogMessage> items = loggerService.search(filterCriteria);
        final LogListAdapter adapter = new LogListAdapter(getActivity(), items);

        logList.setAdapter(adapter);
        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogMessage log = adapter.getItem(position);
                // The details screen receives only the log id.
                getParentActivity().getAppFragmentManager().startFragment(new LogDetailsFragment(), log.getId());
            }
        });
    }

    @Override
    public void filter(Object data) {
        // Replaces the earlier criteria entirely rather than merging with it.
        filterCriteria = (LogSearchCriteria) data;
        refreshItems();
    }
}
