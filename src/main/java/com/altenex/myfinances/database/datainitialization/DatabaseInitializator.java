/*
 * Seeds a fresh database in a fixed order: colors first, then categories that receive the color
 * ids, then one default account, then a zero-amount income operation on that account filed under
 * the special BalanceOpen category. The order matters because the operation finds that category by
 * query, so categories must already exist, and it needs the account's new row id.
 */
package com.altenex.myfinances.database.datainitialization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.UUID;

public final class DatabaseInitializator {

    public static void initialize(SQLiteDatabase database) {

        // The returned color ids reach CategoryInitializator only through this value, so color
        // seeding must come before category seeding.
        ArrayList<ColorInitData> colorInitData = ColorDictionaryInitializator.initialize(database);
        CategoryInitializator.initialize(database, colorInitData);

        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();

        // Opening amount 0.0, marked both default and checked. The name comes from string
        // resources, so it depends on the device locale.
        long defaultAccountId = createAccount(
                context.getString(R.string.account_list_personal_account),
                0.0,
                true,
                true,
                database);

        createOperationForAccountManagement(
                context.getString(R.string.account_list_personal_account),
                defaultAccountId,
                database);
    }

    private static long createAccount(String accountName,
                                      double amountOpen,
                                      boolean isDefault,
                                      boolean isChecked,
                                      SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        values.put("Name", accountName);
        values.put("AmountOpen", amountOpen);
        // A new account's balance starts equal to its opening amount.
        values.put("Balance", amountOpen);
        values.put("DateOpen", DateUtils.getDateString(DateUtils.currentDate()));
        values.put("IsDefault", isDefault);
        values.put("IsChecked", isChecked);
        values.put("Identifier", UUID.randomUUID().toString());

        return database.insert("Account", null, values);
    }

    private static long createOperationForAccountManagement(String name,
                                                            Long accountId,
                                                            SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        values.put("Title", name);
        values.put("Type", FinanceOperationType.Income.getValue());
        values.put("Amount", 0);
        values.put("OperationDate", DateUtils.getDateString(DateUtils.currentDate()));
        // Depends on CategoryInitializator having inserted a special BalanceOpen category.
        values.put("CategoryId", getSpecialCategoryId(database, SpecialCategoryType.BalanceOpen));
        values.put("AccountId", accountId);
        values.put("Identifier", UUID.randomUUID().toString());
        // Each currentDate() call is separate, so CreateDate and UpdateDate can differ by a
        // moment.
        values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));

        return database.insert("FinanceOperation", null, values);
    }

    /**
     * Returns _id from the first matching row. If no row matches, moveToFirst returns false and
     * getLong throws CursorIndexOutOfBoundsException. The enum's value is concatenated directly
     * into the SQL text.
     */
    private static Long getSpecialCategoryId(SQLiteDatabase database,
                                             SpecialCategoryType specialCategoryType) {
        String query = "select category._id from Category category where category.IsSpecial = 1 and category.SpecialCategoryType = "
                + specialCategoryType.getValue();

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        return cursor.getLong(0);
    }
}
