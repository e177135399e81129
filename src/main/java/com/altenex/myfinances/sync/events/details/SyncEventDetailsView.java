/*
 * Shows the details of one sync event, looked up by the id carried in the holder's request. The
 * view model fetches the event, which is turned into a SyncEventMessage. The message's entity
 * type, event type, identifiers, creation time and data text are then written into the layout's
 * text views. When the request is null or no event comes back, the method returns early and every
 * text view keeps what the layout gives it.
 */
package com.altenex.myfinances.sync.events.details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncEventMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.DateUtils;

/**
 * Fragment for sync event details management
 */
public class SyncEventDetailsView extends BaseFragment<Long,Void>
{
    TextView syncEventType;
    TextView entityType;
    TextView entityId;
    TextView identifier;
    TextView createDate;
    TextView json;

    private SyncEventDetailsViewModel viewModel;

    public SyncEventDetailsView()
    {
        viewModel = new SyncEventDetailsViewModel();
    }

    @Override
    public String getFragmentTag()
    {
        return "59882666-4C2B-4E82-9A6B-4AF870FB731C";
    }

    @Override
    public String getFragmentTitle(Context context)
    {
        return context.getString(R.string.sync_event_details_title);
    }

    @Override
    protected int getFragmentIdentifier()
    {
        return  R.layout.fragment_sync_events_details;
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState)
    {
        super.initializeControls(rootView,savedInstanceState);

        // The request is the event id; a null id stops here, before any lookup is made.
        Long id = holder.getRequest();
        if(id == null)
        {
            return;
        }

        SyncEvent<BaseSyncData> result = viewModel.getSyncEvent(id);
        if(result == null)
        {
            return;
        }

        // The text views are filled from the message form rather than the entity itself, so the
        // Data text shown in the serialized-data view is the message's own.
        SyncEventMessage message = SyncEventMessage.create(result);

        TextView entityType = rootView.findViewById(R.id.sync_event_details_entity_type);
        TextView syncEventType= rootView.findViewById(R.id.sync_event_details_sync_event_type);
        TextView entityId= rootView.findViewById(R.id.sync_event_details_id);
        TextView identifier= rootView.findViewById(R.id.sync_event_details_identifier);


        TextView createDate = rootView.findViewById(R.id.sync_event_details_create_date);
        TextView json = rootView.findViewById(R.id.sync_event_details_serialized_data);


        entityType.setText(message.EntityType.toString());
        syncEventType.setText(message.Type.toString());
        identifier.setText(message.EntityIdentifier);
        // Concatenating with an empty string turns the id into a String for setText, so an id of
        // 42 is shown as "42".
        entityId.setText(""+message.EntityId);
        createDate.setText(DateUtils.getDateTimeString(message.CreateDate));

        json.setText(message.Data);
    }
}
