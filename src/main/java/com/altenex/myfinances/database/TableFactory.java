/*
 * Holds one fixed SQL CREATE TABLE statement per table of the finance schema and returns each
 * through a static getter, so a caller can execute them one by one when setting up the database.
 * Every statement uses CREATE TABLE IF NOT EXISTS, so running it again against an existing table
 * does nothing and will not add or change columns. The tables link to each other through FOREIGN
 * KEY clauses on _id columns. SQLite accepts references to tables not yet created, so these
 * clauses do not force an execution order.
 */
package com.altenex.myfinances.database;

public class TableFactory {

    /**
     * The flag columns (IsDefault, IsChecked, IsActive) are INTEGER 0/1 values, so a new account
     * starts active, not default and not checked. In SQLite, CURRENT_DATE defaults store only the
     * date as YYYY-MM-DD, with no time part, even in DATETIME columns.
     */
    private static final String ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "Account ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Name TEXT NOT NULL,"
            + "AmountOpen INTEGER NOT NULL,"
            + "DateOpen DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "Balance INTEGER NOT NULL,"
            + "IsDefault INTEGER DEFAULT 0 NOT NULL,"
            + "IsChecked INTEGER DEFAULT 0 NOT NULL,"
            + "IsActive INTEGER DEFAULT 1 NOT NULL,"
            + "DeactivationDate DATE NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL);";

    /**
     * Unlike the other tables, UpdateDate here also defaults to CURRENT_DATE, so a freshly
     * inserted row gets an update date equal to its create date unless one is given.
     */
    private static final String APP_SCRIPT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "AppScript ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Name TEXT NOT NULL,"
            + "Version INTEGER NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME DEFAULT CURRENT_DATE NULL);";

    /**
     * Log rows require a message, a numeric level and an identifier, while Details may stay null.
     */
    private static final String LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "Log ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Message TEXT NOT NULL,"
            + "Details TEXT NULL,"
            + "Level INTEGER NOT NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL);";

    /**
     * ParentCategoryId points back into Category, so categories can form a tree in which a null
     * parent marks a row with no parent. ColorId refers to ColorDictionary, which is created by a
     * separate statement.
     */
    private static final String CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "Category ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Name TEXT NOT NULL,"
            + "IsActive INTEGER DEFAULT 1 NOT NULL,"
            + "DeactivationDate DATE NULL,"
            + "ParentCategoryId INTEGER NULL,"
            + "ColorId INTEGER NULL,"
            + "IsDefault INTEGER DEFAULT 0 NOT NULL,"
            + "IsSpecial INTEGER DEFAULT 0 NOT NULL,"
            + "SpecialCategoryType INTEGER NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL,"
            + " FOREIGN KEY (ParentCategoryId) REFERENCES Category (_id),"
            + " FOREIGN KEY (ColorId) REFERENCES ColorDictionary (_id));";

    /**
     * ParentColorId references this same table, so one color entry can point to another. IsUsed
     * starts at 0 for each new entry.
     */
    private static final String COLOR_DICTIONARY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "ColorDictionary ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Value TEXT NOT NULL,"
            + "IsUsed INTEGER DEFAULT 0 NOT NULL,"
            + "ParentColorId INTEGER NULL,"
            + " FOREIGN KEY (ParentColorId) REFERENCES ColorDictionary (_id));";

    /**
     * OperationDate has no default and must be supplied on insert, while NextExecutionDate,
     * EndDate and ReminderDate may stay null. Confirmation starts enabled (1) and reminders start
     * disabled (0).
     */
    private static final String FINANCE_OPERATION_REPEATED_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "FinanceOperationRepeated ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Title TEXT NOT NULL,"
            + "Type INTEGER NOT NULL,"
            + "Amount INTEGER NOT NULL,"
            + "Note TEXT NULL,"
            + "CategoryId INTEGER NOT NULL,"
            + "AccountId INTEGER NOT NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL,"
            + "OperationDate DATETIME NOT NULL,"
            + "NextExecutionDate DATETIME NULL,"
            + "ExecutionFrequency INTEGER NOT NULL,"
            + "EndDate DATETIME NULL,"
            + "ReminderEnabled INTEGER DEFAULT 0 NOT NULL,"
            + "ReminderDate DATETIME NULL,"
            + "ConfirmationEnabled INTEGER DEFAULT 1 NOT NULL,"
            + " FOREIGN KEY (CategoryId) REFERENCES Category (_id),"
            + " FOREIGN KEY (AccountId) REFERENCES Account (_id));";

    /**
     * FinanceOperationRepeatedId is nullable, so an operation with no link to a
     * FinanceOperationRepeated row leaves it null. Amount has no sign constraint, and the
     * AccountBalanceV view derives the sign from Type.
     */
    private static final String FINANCE_OPERATION_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "FinanceOperation ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Title TEXT NOT NULL,"
            + "Type INTEGER NOT NULL,"
            + "Amount INTEGER NOT NULL,"
            + "Note TEXT NULL,"
            + "OperationDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "CategoryId INTEGER NOT NULL,"
            + "AccountId INTEGER NOT NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL,"
            + "FinanceOperationRepeatedId INTEGER NULL,"
            + " FOREIGN KEY (CategoryId) REFERENCES Category (_id),"
            + " FOREIGN KEY (AccountId) REFERENCES Account (_id),"
            + " FOREIGN KEY (FinanceOperationRepeatedId) REFERENCES FinanceOperationRepeated (_id));";

    /**
     * Has the title, type, amount, note, category and account columns of FinanceOperation, but no
     * OperationDate and no link to a repeated operation.
     */
    private static final String FINANCE_OPERATION_TEMPLATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "FinanceOperationTemplate ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Title TEXT NOT NULL,"
            + "Type INTEGER NOT NULL,"
            + "Amount INTEGER NOT NULL,"
            + "Note TEXT NULL,"
            + "CategoryId INTEGER NOT NULL,"
            + "AccountId INTEGER NOT NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL,"
            + " FOREIGN KEY (CategoryId) REFERENCES Category (_id),"
            + " FOREIGN KEY (AccountId) REFERENCES Account (_id));";

    /**
     * The source and target accounts and operations are all nullable. Both operation ids reference
     * FinanceOperation, so one transfer row can tie two operation rows together. CategoryId stays
     * required.
     */
    private static final String TRANSFER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "Transfer ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Title TEXT NOT NULL,"
            + "Amount INTEGER NOT NULL,"
            + "Note TEXT NULL,"
            + "OperationDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "CategoryId INTEGER NOT NULL,"
            + "SourceAccountId INTEGER NULL,"
            + "TargetAccountId INTEGER NULL,"
            + "SourceOperationId INTEGER NULL,"
            + "TargetOperationId INTEGER NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL,"
            + " FOREIGN KEY (CategoryId) REFERENCES Category (_id),"
            + " FOREIGN KEY (SourceAccountId) REFERENCES Account (_id),"
            + " FOREIGN KEY (TargetAccountId) REFERENCES Account (_id),"
            + " FOREIGN KEY (SourceOperationId) REFERENCES FinanceOperation (_id),"
            + " FOREIGN KEY (TargetOperationId) REFERENCES FinanceOperation (_id));";

    /**
     * LastUsedDate has no default and stays null until a value is written. Name carries no UNIQUE
     * constraint.
     */
    private static final String TAG_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "Tag ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Name TEXT NOT NULL,"
            + "LastUsedDate DATETIME NULL);";

    /**
     * Pairs TagId with OperationId but declares no primary key, no unique constraint and no
     * FOREIGN KEY clause, so the schema itself accepts duplicate pairs and ids that match no row.
     */
    private static final String OPERATIONS_TAG_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "OperationsTag ("
            + "TagId INTEGER NOT NULL,"
            + "OperationId INTEGER NOT NULL);";

    /**
     * IsRead and IsDeleted are 0/1 flags that both start at 0, and NotificationDate defaults to
     * the insert date.
     */
    private static final String NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "Notification ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Title TEXT NOT NULL,"
            + "Code TEXT NOT NULL,"
            + "Content TEXT NULL,"
            + "Url TEXT NULL,"
            + "NotificationDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "IsRead INTEGER DEFAULT 0 NOT NULL,"
            + "IsDeleted INTEGER DEFAULT 0 NOT NULL,"
            + "Source INTEGER NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL);";

    /**
     * Each row ties an event Type and its Data text to one entity by EntityType, EntityId and
     * EntityIdentifier. IsSend starts at 0 for every new row.
     */
    private static final String SYNC_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "SyncEvent ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "Type INTEGER NOT NULL,"
            + "Data TEXT NOT NULL,"
            + "EntityType INTEGER NOT NULL,"
            + "EntityId INTEGER NOT NULL,"
            + "EntityIdentifier TEXT NOT NULL,"
            + "IsSend INTEGER DEFAULT 0 NOT NULL,"
            + "Identifier TEXT NOT NULL,"
            + "CreateDate DATETIME DEFAULT CURRENT_DATE NOT NULL,"
            + "UpdateDate DATETIME NULL);";

    /**
     * Each getter returns the same shared constant string, so the SQL never varies between calls
     * at runtime.
     */
    public static String GenerateAccountTable() {
        return ACCOUNT_TABLE;
    }

    public static String GenerateAppScriptTableIfNotExists() {
        return APP_SCRIPT_TABLE;
    }

    public static String GenerateCategoryTable() {
        return CATEGORY_TABLE;
    }

    public static String GenerateColorDictionaryTable() {
        return COLOR_DICTIONARY_TABLE;
    }

    public static String GenerateFinanceOperationRepeatedTable() {
        return FINANCE_OPERATION_REPEATED_TABLE;
    }

    public static String GenerateFinanceOperationTable() {
        return FINANCE_OPERATION_TABLE;
    }

    public static String GenerateFinanceOperationTemplateTable() {
        return FINANCE_OPERATION_TEMPLATE_TABLE;
    }

    /**
     * Getters with and without the IfNotExists suffix behave alike, because every returned
     * statement carries IF NOT EXISTS.
     */
    public static String GenerateLogTableIfNotExists() {
        return LOG_TABLE;
    }

    public static String GenerateNotificationTableIfNotExists() {
        return NOTIFICATION_TABLE;
    }

    public static String GenerateOperationsTagTableIfNotExists() {
        return OPERATIONS_TAG_TABLE;
    }

    public static String GenerateSyncEventTableIfNotExists() {
        return SYNC_EVENT_TABLE;
    }

    public static String GenerateTagTableIfNotExists() {
        return TAG_TABLE;
    }

    public static String GenerateTransferTableIfNotExists() {
        return TRANSFER_TABLE;
    }
}
