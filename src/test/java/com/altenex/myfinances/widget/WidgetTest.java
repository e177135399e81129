/*
 * Creates the three kinds of home-screen widget through Robolectric's widget shadow and checks
 * what they render from the stored accounts and operations. An account opened last month with
 * 1000.00 has this month's +300.00 income and −420.50 expense. The monthly widget shows −120.50 in
 * the expense colour, and the total widget shows 879.50 in the income colour. Each widget's add
 * button must start HomeActivity with an intent; an activity built from that intent shows the
 * finance-operation form on top.
 */
package com.altenex.myfinances.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Date;

public class WidgetTest extends AppTest {

    /**
     * Saves the account and then looks it up by name to get its id, so names must be unique within
     * a test.
     */
    private static long account(String name, long openingHundredths, Date opened) {
        AccountSaveParameters p = new AccountSaveParameters();
        p.setName(name);
        p.setAmountOpen(new Amount(openingHundredths));
        p.setDateOpen(opened);
        assertTrue(new AccountService().save(p).isSuccess());
        return new AccountService().getByName(name).getId();
    }

    /**
     * Saves an operation of the given type, amount and date in the default category, with a fixed
     * title.
     */
    private static void operation(long account, FinanceOperationType type, long hundredths, Date date) {
        FinanceOperationSaveParameters p = new FinanceOperationSaveParameters();
        p.setAccountId(account);
        p.setCategoryId(new CategoryService().getDefault().getId());
        p.setType(type);
        p.setAmount(new Amount(hundredths));
        p.setTitle("Operation");
        p.setOperationDate(date);
        assertTrue(new FinanceOperationService().save(p).isSuccess());
    }

    private static String money(long hundredths) {
        return new Amount(hundredths).currencyFormat();
    }

    /**
     * Resolves a colour resource to the int that TextView.getCurrentTextColor returns, so the two
     * can be compared.
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void eachWidgetShowsTheBalanceItNamesAndItsButtonOpensTheAddOperationForm() {
        // Marks the walkthrough as shown before any HomeActivity is built from a widget's intent
        // below.
        SettingsManager.setWalkthroughShown();
        Calendar lastMonth = Calendar.getInstance();
        // An opening date one month back keeps the 100000 opening balance out of this month's
        // figure.
        lastMonth.add(Calendar.MONTH, -1);
        long bank = account("Bank", 100000, lastMonth.getTime());
        operation(bank, FinanceOperationType.Income, 30000, DateUtils.currentDate());
        operation(bank, FinanceOperationType.Expense, 42050, DateUtils.currentDate());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns a widget id, and getViewFor gives the view inflated from the
        // provider's layout.
        View monthly = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        View total = widgets.getViewFor(widgets.createWidget(WidgetTotalBalanceProvider.class, R.layout.widget_total_balance));
        View plus = widgets.getViewFor(widgets.createWidget(WidgetOnlyPlusProvider.class, R.layout.widget_only_plus));

        // this month: +300.00 - 420.50; the opening balance was last month
        TextView month = monthly.findViewById(R.id.widgetMonthlyBalance);
        // 30000 − 42050 = −12050, a negative month, which is drawn in the expense colour.
        assertEquals(money(-12050), month.getText().toString());
        assertEquals(color(R.color.base_theme_amount_expense), month.getCurrentTextColor());
        TextView all = total.findViewById(R.id.widgetTotalBalance);
        // 100000 + 30000 − 42050 = 87950, a positive total, which is drawn in the income colour.
        assertEquals(money(87950), all.getText().toString());
        assertEquals(color(R.color.base_theme_amount_income), all.getCurrentTextColor());

        for (View widget : new View[]{monthly, total, plus}) {
            widget.findViewById(R.id.widget_add_button).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own button started.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());

            // The activity is built from the recorded intent so that whatever it carries decides
            // the first screen.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
            idle();
            // The failure message shows which fragment ended up on top instead.
            assertTrue(String.valueOf(topFragment(home)), topFragment(home) instanceof FinanceOperationSaveFragment);
        }
    }
}
