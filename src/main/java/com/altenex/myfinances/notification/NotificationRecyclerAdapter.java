/*
 * Binds a list of notifications to two card layouts: sync-share invitations get accept and decline
 * actions, and all other notifications get a delete action. Most row actions are reported to an
 * INotificationCallback, which owns the storage changes. Clicking an unread invitation card is the
 * exception: it marks the notification read directly through a new NotificationService.
 * getItemViewType picks the layout from the notification's source, onCreateViewHolder inflates it,
 * and onBindViewHolder dispatches on the holder's type. The adapter never changes its own list, so
 * rows change only when the owner supplies a new adapter.
 */
package com.altenex.myfinances.notification;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationSource;
import com.altenex.myfinances.businesslogic.notification.interfaces.INotificationService;
import com.altenex.myfinances.businesslogic.notification.service.NotificationService;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder; only the invitation value is
     * tested, and any other value falls back to the base layout.
     */
    private final int VIEW_TYPE_BASE = 0;
    private final int VIEW_TYPE_SYNC_INVITATION = 1;

    /**
     * Held by reference, so each position indexes straight into the caller's list.
     */
    private ArrayList<NotificationEntity> notificationEntities;
    private INotificationCallback callbackListener;

    public NotificationRecyclerAdapter(ArrayList<NotificationEntity> notificationEntities, INotificationCallback callbackListener) {
        this.notificationEntities = notificationEntities;
        this.callbackListener = callbackListener;
    }

    /**
     * Implemented by the list's owner; onClick and the invitation actions receive the whole
     * entity, while delete and mark-read receive only its id.
     */
    public interface INotificationCallback {
        void onClick(NotificationEntity entity);

        void onAcceptSyncInvitation(NotificationEntity entity);
        void onRejectSyncInvitation(NotificationEntity entity);

        void onDelete(long id);
        void onMarkRead(long id);
    }

    /**
     * Holds the views of the plain notification card, looked up once per holder so that rebinding
     * needs no findViewById.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView date;
        ImageButton newIndicator;
        ImageButton delete;
        CardView card;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.notification_title);
            this.content = itemView.findViewById(R.id.notification_content);
            this.date = itemView.findViewById(R.id.notification_date);
            this.newIndicator = itemView.findViewById(R.id.notification_new);
            this.delete = itemView.findViewById(R.id.notification_delete_action);
            this.card = itemView.findViewById(R.id.notification_card);
        }
    }

    /**
     * Same as BaseViewHolder, but with accept and decline text views in place of the delete
     * button.
     */
    public static class SyncInvitationViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView date;
        ImageButton newIndicator;
        TextView accept;
        TextView decline;
        CardView card;

        public SyncInvitationViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.notification_title);
            this.content = itemView.findViewById(R.id.notification_content);
            this.date = itemView.findViewById(R.id.notification_date);
            this.newIndicator = itemView.findViewById(R.id.notification_new);
            this.accept = itemView.findViewById(R.id.accept_invitation);
            this.decline = itemView.findViewById(R.id.reject_invitation);
            this.card = itemView.findViewById(R.id.notification_card);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a notification whose source is SyncApiShareInvitation yields 1 and gets the
        // invitation layout, while any other source yields 0.
        return (notificationEntities.get(position).getSource() == NotificationSource.SyncApiShareInvitation)
                ? VIEW_TYPE_SYNC_INVITATION
                : VIEW_TYPE_BASE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_TYPE_SYNC_INVITATION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_notification_sync_invitation, parent, false);
            vh = new SyncInvitationViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_notification, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final NotificationEntity entity = this.notificationEntities.get(position);

        if (viewHolder instanceof SyncInvitationViewHolder) {
            this.onBindSyncInvitationViewHolder((SyncInvitationViewHolder) viewHolder, position);
            return;
        }

        final BaseViewHolder holder = (BaseViewHolder) viewHolder;

        //Set title from notification entity to title TextView
        holder.title.setText(entity.getTitle());

        //Set content
        holder.content.setText(Html.fromHtml(entity.getContent()));

        //Set click handler
        holder.card.setOnClickListener((v) -> {
            // IF notification is unread - mark it as read
            holder.newIndicator.setVisibility(View.GONE);
            // Hides the unread dot at once and leaves marking the notification read to the
            // callback's onClick.
            NotificationRecyclerAdapter.this.callbackListener.onClick(entity);
        });

        //Set read handler - new indicator
        if (entity.isRead()) {
            // Rows are recycled, so visibility is set in both branches; otherwise a reused row
            // would keep the previous row's state.
            holder.newIndicator.setVisibility(View.GONE);
        } else {
            holder.newIndicator.setVisibility(View.VISIBLE);
            holder.newIndicator.setOnClickListener((v) -> {
                v.setVisibility(View.GONE);
                NotificationRecyclerAdapter.this.callbackListener.onMarkRead(entity.getId());
            });
        }

        //Set delete handler
        holder.delete.setOnClickListener((v) -> {
            // Only reports the id; the row stays until the owner supplies a new adapter.
            NotificationRecyclerAdapter.this.callbackListener.onDelete(entity.getId());
        });

        //Set date to date view
        holder.date.setText(DateUtils.getRelativeDateString(entity.getNotificationDate()));
    }

    /**
     * Binds an invitation row. It has no delete button, and a card click only marks the
     * notification read instead of calling onClick.
     */
    public void onBindSyncInvitationViewHolder(SyncInvitationViewHolder holder, int position) {
        final NotificationEntity entity = this.notificationEntities.get(position);

        //Set title from notification entity to title TextView
        holder.title.setText(entity.getTitle());

        //Set content
        holder.content.setText(Html.fromHtml(entity.getContent()));

        //Set click handler
        holder.card.setOnClickListener((v) -> {
            // IF notification is unread - mark it as read
            if (!entity.isRead()) {
                holder.newIndicator.setVisibility(View.GONE);
                // Writes straight to a new NotificationService rather than going through the
                // callback.
                this.setRead(entity.getId());
            }
        });

        //Set read handler - new indicator
        if (entity.isRead()) {
            holder.newIndicator.setVisibility(View.GONE);
        } else {
            holder.newIndicator.setVisibility(View.VISIBLE);
            holder.newIndicator.setOnClickListener((v) -> {
                v.setVisibility(View.GONE);
                NotificationRecyclerAdapter.this.callbackListener.onMarkRead(entity.getId());
            });
        }

        // Set accept / decline buttons actions
        holder.accept.setOnClickListener((v) -> {
            // Passes the whole entity, which the handler forwards to the accept request.
            NotificationRecyclerAdapter.this.callbackListener.onAcceptSyncInvitation(entity);
        });
        holder.decline.setOnClickListener((v) -> {
            NotificationRecyclerAdapter.this.callbackListener.onRejectSyncInvitation(entity);
        });

        //Set date to date view
        holder.date.setText(DateUtils.getRelativeDateString(entity.getNotificationDate()));
    }

    private void setRead(long id) {
        INotificationService notificationService = new NotificationService();
        notificationService.setRead(id);
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, so later changes to it appear only after the
        // adapter is notified or replaced.
        return this.notificationEntities.size();
    }
}
