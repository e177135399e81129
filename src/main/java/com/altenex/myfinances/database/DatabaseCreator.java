package com.altenex.myfinances.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altenex.myfinances.database.datainitialization.DatabaseInitializator;
import com.altenex.myfinances.database.scripts.DbPostDeploymentScripts;
import com.altenex.myfinances.database.scripts.DbPreDeploymentScripts;

/**
 * Creates the FINANCE_DB database and brings an existing one up to the current schema. Schema
 * changes after the first tables live in the deployment scripts, which AppScript runs once each.
 */
public class DatabaseCreator extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "FINANCE_DB";
    /**
     * onUpgrade runs only when this number rises; schema changes themselves go into the deployment
     * scripts.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseCreator(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Tables first, then the seed data (colours, built-in categories, default account), then the
     * scripts: the post scripts rely on the seeded rows and their _id order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);

        DatabaseInitializator.initialize(db);

        onUpgradeScriptsExecute(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step can run again, so the old and new version numbers are not needed.
        onUpgradeScriptsExecute(db, false);
    }

    /**
     * Brings the given database to the current schema: missing tables, the column-adding pre
     * scripts, the views, then the data-fixing post scripts. Also used after a backup restore
     * (isNew false). Every step may run again: tables are created only if missing and each script
     * runs once, as recorded in AppScript.
     */
    public static void onUpgradeScriptsExecute(SQLiteDatabase db, boolean isNew) {
        // The table step runs again so that older or restored databases gain tables added since.
        createTables(db);

        new DbPreDeploymentScripts().Execute(db);

        // The view is dropped and rebuilt on every run so its definition picks up columns added by
        // the pre scripts.
        db.execSQL(ViewFactory.DropFinanceOperationInAccountContext());
        db.execSQL(ViewFactory.GenerateFinanceOperationInAccountContext());
        db.execSQL(ViewFactory.GenerateAccountBalance());

        new DbPostDeploymentScripts().Execute(db);
    }

    /**
     * AppScript comes first, since the deployment scripts look up what already ran there.
     */
    private static void createTables(SQLiteDatabase db) {
        db.execSQL(TableFactory.GenerateAppScriptTableIfNotExists());
        db.execSQL(TableFactory.GenerateColorDictionaryTable());
        db.execSQL(TableFactory.GenerateAccountTable());
        db.execSQL(TableFactory.GenerateCategoryTable());
        db.execSQL(TableFactory.GenerateFinanceOperationRepeatedTable());
        db.execSQL(TableFactory.GenerateFinanceOperationTable());
        db.execSQL(TableFactory.GenerateFinanceOperationTemplateTable());
        db.execSQL(TableFactory.GenerateTransferTableIfNotExists());
        db.execSQL(TableFactory.GenerateTagTableIfNotExists());
        db.execSQL(TableFactory.GenerateOperationsTagTableIfNotExists());
        db.execSQL(TableFactory.GenerateSyncEventTableIfNotExists());
        db.execSQL(TableFactory.GenerateNotificationTableIfNotExists());
        db.execSQL(TableFactory.GenerateLogTableIfNotExists());
    }
}
