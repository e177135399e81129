package com.altenex.myfinances.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.system.MyFinancesApp;

/**
 * The one database connection of the process. Every service, query and command goes through it,
 * so a transaction begun by a service covers the nested calls of other services. Foreign keys stay
 * off (the SQLite default): some rows keep 0 or -1 in reference columns.
 */
public class DatabaseAdapter {

    /**
     * All static methods guard this field with the class lock.
     */
    private static DatabaseAdapter instance;

    private final DatabaseCreator databaseCreator;

    private DatabaseAdapter(Context context) {
        this.databaseCreator = new DatabaseCreator(context);
    }

    public static synchronized DatabaseAdapter getInstance() {
        if (instance == null) {
            instance = new DatabaseAdapter(MyFinancesApp.Companion.getInstance());
        }
        return instance;
    }

    /**
     * Closes and forgets the shared instance, so the next getInstance opens the database again
     * for the current application (used between tests).
     */
    public static synchronized void resetInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Deletes the database file. The app is expected to restart afterwards.
     */
    public static synchronized void removeDataBase(Context context) {
        // Closing first leaves no open handle on the file that is then deleted.
        resetInstance();
        context.deleteDatabase(DatabaseCreator.DATABASE_NAME);
    }

    /**
     * Replaces the database with a freshly created one holding only the seed data. The shared
     * instance is kept, so services that already hold it keep working.
     */
    public static synchronized void createEmptyDatabase() {
        DatabaseAdapter adapter = getInstance();
        // The connection is closed so the file can be deleted, and the next getSqliteDatabase
        // recreates it through onCreate, tables and seed data included.
        adapter.close();
        MyFinancesApp.Companion.getInstance().deleteDatabase(DatabaseCreator.DATABASE_NAME);
        adapter.getSqliteDatabase();
    }

    /**
     * Opens the database when needed, so it is usable again after close().
     */
    public SQLiteDatabase getSqliteDatabase() {
        // Once the database is open, this returns the same cached connection.
        return databaseCreator.getWritableDatabase();
    }

    public void close() {
        databaseCreator.close();
    }

    public Cursor query(String sql) {
        // The SQL is run with no bound arguments, so literals in it must already be escaped, e.g.
        // with SqlUtils.prepareForApostrophe.
        return getSqliteDatabase().rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        getSqliteDatabase().execSQL(sql);
    }

    /**
     * @return the new row id, or -1 on failure.
     */
    public long insert(String table, ContentValues values) {
        // SQLiteDatabase.insert reports a failure as -1 instead of throwing.
        return getSqliteDatabase().insert(table, null, values);
    }

    /**
     * @return the number of rows updated.
     */
    public int update(String table, ContentValues values, long id) {
        return getSqliteDatabase().update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * @return the number of rows deleted.
     */
    public int delete(String table, long id) {
        return getSqliteDatabase().delete(table, "_id = ?", new String[]{String.valueOf(id)});
    }

    public boolean isInTransaction() {
        // This reports whether the current thread has a transaction open on this connection.
        return getSqliteDatabase().inTransaction();
    }

    public void beginTransaction() {
        // Transactions nest: an inner begin and end joins the outer one, which commits only if
        // every level called setTransactionSuccessful.
        getSqliteDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getSqliteDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        // Each beginTransaction needs one matching call here; without setTransactionSuccessful,
        // the transaction rolls back.
        getSqliteDatabase().endTransaction();
    }
}
