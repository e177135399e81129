/*
 * Checks the database the app builds on first use through the AppTest setup, and that running the
 * upgrade scripts again over that database leaves it unchanged. Both tests read table sizes with
 * raw SQL through the count helper.
 */
package com.altenex.myfinances.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;

import org.junit.Test;

public class DatabaseCreatorTest extends AppTest {

    /**
     * Runs a single-value query such as select count(*) and returns column 0 of its first row. The
     * finally block closes the cursor even when reading fails.
     */
    private long count(String sql) {
        Cursor c = DatabaseAdapter.getInstance().query(sql);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void firstUseCreatesTheSeededDatabase() {
        AccountService accounts = new AccountService();
        Account personal = accounts.getById(accounts.getDefault().getId());
        assertEquals(string(R.string.account_list_personal_account), personal.getName());
        assertEquals(0L, (long) personal.getBalance().getValue());

        // These are the seeded row counts. A change to the creation scripts' seed data must update
        // these numbers.
        assertEquals(73, count("select count(*) from Category"));
        assertEquals(381, count("select count(*) from ColorDictionary"));
        assertEquals(1, count("select count(*) from FinanceOperation"));

        Category uncategorized = new CategoryService().getDefault();
        assertEquals(string(R.string.category_uncategorized), uncategorized.getName());
    }

    @Test
    public void upgradeScriptsRunOnceOnARestoredDatabase() {
        DatabaseAdapter db = DatabaseAdapter.getInstance();
        long scripts = count("select count(*) from AppScript");
        // The AppScript count is read before this call and compared after it. Equal counts show
        // that no script was recorded again, and 73 categories show that no seed rows were
        // inserted twice.
        DatabaseCreator.onUpgradeScriptsExecute(db.getSqliteDatabase(), false);
        assertEquals(scripts, count("select count(*) from AppScript"));
        assertEquals(73, count("select count(*) from Category"));
    }
}
