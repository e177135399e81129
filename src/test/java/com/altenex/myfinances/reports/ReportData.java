/*
 * Builds report fixtures through the app's own services. categoriesOnly() finds the built-in
 * categories by their localized names, and create() adds two accounts and the six operations on
 * top of them. account() and save() assert that every save succeeds, so a broken fixture fails at
 * once with the service's message. Instances keep the ids and categories, so tests can add further
 * operations with save().
 */
package com.altenex.myfinances.reports;

import static org.junit.Assert.assertTrue;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Calendar;
import java.util.Date;

/**
 * The operations the report tests read, saved through the app's own services as the save screens do:
 * two accounts, expenses in two categories (Food, partly in its subcategory Supermarket, and Car) and a
 * salary, this month (today) and on the 15th of the previous month.
 * <pre>
 *   this month:     Bank   +1500.00 Work/Salary
 *                   Bank    -300.00 Food/Supermarket  tags "groceries"
 *                   Wallet  -100.00 Food              tags "groceries cash"
 *                   Bank    -200.00 Car               tags "car"
 *   previous month: Bank   +1000.00 Work/Salary
 *                   Wallet   -50.00 Car
 * </pre>
 */
final class ReportData {

    /**
     * Amounts are in hundredths, so 150000 is 1500.00. FOOD is the parent's own amount and
     * SUPERMARKET its subcategory's, so Food totals 40000 this month.
     */
    static final long SALARY = 150000, SUPERMARKET = 30000, FOOD = 10000, CAR = 20000;
    static final long PREV_SALARY = 100000, PREV_CAR = 5000;

    /**
     * The account ids are set only by create(); after categoriesOnly() alone they stay 0.
     */
    long bank;
    long wallet;
    Category food;
    Category supermarket;
    Category car;
    Category work;
    Category salary;

    /**
     * Reading the names from resources keeps them equal to the app's built-in categories in the
     * current locale.
     */
    static String name(int id) {
        return MyFinancesApp.Companion.getInstance().getString(id);
    }

    static ReportData categoriesOnly() {
        ReportData d = new ReportData();
        CategoryService categories = new CategoryService();
        d.food = categories.getParentByName(name(R.string.category_food));
        // A subcategory is looked up under its parent's id, so the parent must be found first.
        d.supermarket = categories.getChildByName(name(R.string.category_food_supermarket), d.food.getId());
        d.car = categories.getParentByName(name(R.string.category_car));
        d.work = categories.getParentByName(name(R.string.category_work));
        d.salary = categories.getChildByName(name(R.string.category_work_salary), d.work.getId());
        return d;
    }

    /** Saves the accounts and the operations listed above. */
    static ReportData create() {
        ReportData d = categoriesOnly();
        d.bank = account("Bank");
        d.wallet = account("Wallet");
        Date today = DateUtils.currentDate();
        Date previous = previousMonth15th();
        d.save(d.bank, d.salary, FinanceOperationType.Income, SALARY, today, null);
        d.save(d.bank, d.supermarket, FinanceOperationType.Expense, SUPERMARKET, today, "groceries");
        d.save(d.wallet, d.food, FinanceOperationType.Expense, FOOD, today, "groceries cash");
        d.save(d.bank, d.car, FinanceOperationType.Expense, CAR, today, "car");
        d.save(d.bank, d.salary, FinanceOperationType.Income, PREV_SALARY, previous, null);
        d.save(d.wallet, d.car, FinanceOperationType.Expense, PREV_CAR, previous, null);
        return d;
    }

    /**
     * Goes back one month from the first day of this month, then sets the day to 15; on 31 March
     * that gives 1 March, then 1 February, then 15 February, and in January it gives 15 December
     * of the year before.
     */
    static Date previousMonth15th() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.getMonthFirstDay(DateUtils.currentDate()));
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        return c.getTime();
    }

    /** True when the previous month lies in the current year (not in January). */
    static boolean previousMonthInThisYear() {
        return DateUtils.isCurrentYear(previousMonth15th());
    }

    static long account(String name) {
        AccountSaveParameters p = new AccountSaveParameters();
        p.setName(name);
        p.setAmountOpen(new Amount(0L));
        // Accounts open at zero on the previous month's 15th, so their opening balances add
        // nothing and every fixture operation falls on or after the opening date.
        p.setDateOpen(previousMonth15th());
        OperationResult r = new AccountService().save(p);
        assertTrue(r.getErrorMessage(), r.isSuccess());
        // The id is fetched by name, so account names must be unique within a test.
        return new AccountService().getByName(name).getId();
    }

    long save(long account, Category category, FinanceOperationType type, long hundredths, Date date, String tags) {
        FinanceOperationSaveParameters p = new FinanceOperationSaveParameters();
        p.setAccountId(account);
        p.setCategoryId(category.getId());
        p.setType(type);
        p.setAmount(new Amount(hundredths));
        // Each operation's title is its category's name.
        p.setTitle(category.getName());
        p.setOperationDate(date);
        p.setTags(tags);
        SaveOperationResult r = new FinanceOperationService().save(p);
        assertTrue(r.getErrorMessage(), r.isSuccess());
        return r.getEntityId();
    }
}
