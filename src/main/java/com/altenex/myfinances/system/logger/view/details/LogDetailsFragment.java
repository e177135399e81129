/*
 * Screen showing one log entry. It receives the entry id as its request, loads the entry through
 * the logger service when its controls are initialized, and fills four text views with message,
 * level, date and details.
 */
package com.altenex.myfinances.system.logger.view.details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.system.logger.interfaces.IDbLoggerService;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;
import com.altenex.myfinances.system.logger.services.DbLoggerService;

public class LogDetailsFragment extends BaseFragment<Long, Void>
{
    private IDbLoggerService loggerService;
    private LogMessage log;

    public LogDetailsFragment()
    {
        // Creates its own DbLoggerService and does not receive one from outside.
        loggerService = new DbLoggerService();
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_log_details;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_log_details);
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string used to identify this fragment.
        return "F4C3D0F7-036F-4AA4-A41F-4ADFF42E9A08";
    }

    @Override
    public void initializeControls(View rootViewInstance, Bundle savedInstanceState) {
        super.initializeControls(rootViewInstance, savedInstanceState);

        // A missing id or an id with no stored row both return early, leaving the views with their
        // layout defaults.
        Long logId = holder.getRequest();
        if(logId == null)
        {
            return;
        }
        log = loggerService.getById(logId);

        if(log == null)
        {
            return;
        }

        TextView message = rootViewInstance.findViewById(R.id.log_details_message);
        TextView level = rootViewInstance.findViewById(R.id.log_details_level);
        TextView date = rootViewInstance.findViewById(R.id.log_details_date);
        TextView details = rootViewInstance.findViewById(R.id.log_details_details);

        message.setText(log.getMessage());
        // Shows the enum constant name, such as "Warning", not the localized text that
        // LogLevel.NameAsString gives.
        level.setText(log.getLevel().toString());
        date.setText(DateUtils.getDateTimeString(log.getCreateDate()));

        // An entry saved without details shows a placeholder string instead of an empty field.
        if(log.getDetails() != null)
        {
            details.setText(log.getDetails());
        }
        else
        {
            details.setText(getString(R.string.log_details_empty));
        }
    }
}
