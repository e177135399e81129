/*
 * Draws the home-screen widget that shows the overall balance. For each widget id given to
 * onUpdate, it builds an immutable PendingIntent that opens HomeActivity and attaches it to the
 * add button. It then writes the formatted total sum into the total-balance layout, picks the
 * income or expense color from the amount, and sends the views to the AppWidgetManager.
 */
package com.altenex.myfinances.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetTotalBalanceProvider extends AppWidgetProvider {

    /**
     * Shared across the loop, so getTotalSum is called again for every widget id in the update.
     */
    IFinanceOperationService financeOperationService = new FinanceOperationService();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Update every widget instance
        for (int appWidgetId : appWidgetIds) {
            Intent startActivityIntent = new Intent(context, HomeActivity.class);
            startActivityIntent.setAction("START_APP_FROM_OTHER_PLACE");
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the widget id as the request code keeps one PendingIntent per instance instead
            // of one shared by all of them.
            PendingIntent pi = PendingIntent
                    .getActivity(context, appWidgetId, startActivityIntent, PendingIntent.FLAG_IMMUTABLE);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_total_balance);
            views.setOnClickPendingIntent(R.id.widget_add_button, pi);

            //Set total balance text
            Amount totalSum = financeOperationService.getTotalSum();
            views.setTextViewText(R.id.widgetTotalBalance, totalSum.currencyFormat());

            //Set income or expense color
            if (totalSum.isIncome())
                views.setTextColor(R.id.widgetTotalBalance, context.getResources().getColor(R.color.base_theme_amount_income));
            else
                views.setTextColor(R.id.widgetTotalBalance, context.getResources().getColor(R.color.base_theme_amount_expense));

            // Nothing set on views reaches the widget until this call.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
