/*
 * Draws the home-screen widget that shows this month's balance. For each widget id given to
 * onUpdate, it builds a PendingIntent that opens HomeActivity, inflates the widget layout as
 * RemoteViews, and wires the add button to that intent. It then writes the formatted monthly sum,
 * colors it by whether the amount counts as income, and pushes the views to the AppWidgetManager.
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
 * Monthly balance
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Shared by every pass of the loop, so getCurrentMonthSum runs once per widget id rather than
     * once per update.
     */
    IFinanceOperationService financeOperationService = new FinanceOperationService();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Update every widget instance
        for (int appWidgetId : appWidgetIds) {
            Intent startActivityIntent = new Intent(context, HomeActivity.class);
            startActivityIntent.setAction("START_APP_FROM_OTHER_PLACE");
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The widget id is the request code, so each instance keeps its own PendingIntent.
            // FLAG_IMMUTABLE keeps the widget host from altering the intent.
            PendingIntent pi = PendingIntent.getActivity(context, appWidgetId,
                    startActivityIntent, PendingIntent.FLAG_IMMUTABLE);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            views.setOnClickPendingIntent(R.id.widget_add_button, pi);

            //Set current month balance text
            Amount currentMonthSum = financeOperationService.getCurrentMonthSum();
            views.setTextViewText(R.id.widgetMonthlyBalance, currentMonthSum.currencyFormat());

            //Set income or expense color
            if (currentMonthSum.isIncome())
                views.setTextColor(R.id.widgetMonthlyBalance, context.getResources().getColor(R.color.base_theme_amount_income));
            else
                views.setTextColor(R.id.widgetMonthlyBalance, context.getResources().getColor(R.color.base_theme_amount_expense));

            // The widget shows none of the text, color or click changes until this call sends the
            // views together.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
