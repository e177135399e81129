package com.altenex.myfinances.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetOnlyPlusProvider extends AppWidgetProvider {

    /**
     * Runs for each batch of widget instances the launcher asks to refresh. An empty id array does
     * nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Update every widget instance
        for (int appWidgetId : appWidgetIds) {
            Intent startActivityIntent = new Intent(context, HomeActivity.class);
            startActivityIntent.setAction("START_APP_FROM_OTHER_PLACE");
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the widget id as request code keeps one PendingIntent per instance, and
            // FLAG_IMMUTABLE stops others from filling in the intent.
            PendingIntent pi = PendingIntent.getActivity(context, appWidgetId,
                    startActivityIntent, PendingIntent.FLAG_IMMUTABLE);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_only_plus);
            views.setOnClickPendingIntent(R.id.widget_add_button, pi);
            // Replaces the whole view of this instance, so every setting must be made on views
            // before this call.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
