/*
 * Gives each screen or fragment of the app a fixed int and maps the constants to display strings.
 * The int returned by getValue is separate from ordinal(): values follow declaration order from 0
 * to 45, then jump to 60 for the last five constants, so the two cannot be used interchangeably.
 * NameAsString returns a fixed string for most constants and null for the rest.
 */
package com.altenex.myfinances.common;

public enum FragmentIdentifier {
    Uncategorized(0),
    Operations(1),
    Review(2),
    Statistics(3),
    Planned(4),
    Chart(5),
    AccountListManage(6),
    CategoryList(7),
    Settings(8),
    Repeated(9),
    Templates(10),
    History(11),
    CreateBackup(12),
    RestoreBackup(13),
    Export(14),
    Import(15),
    AboutApplication(16),


    /**
     * Values continue from 17 here; a new constant needs a value not already taken, since the
     * constructor only stores what it is given and checks nothing.
     */
    OperationSave(17),
    RepeatedSave(18),
    TemplatesSave(19),
	AccountSave(20),
	CategorySave(21),

    OperationFilter(22),
    AccountListSelect(23),
    TransferSave(24),

    Home(25),

    FollowUs(26),
	ApplicationMark(27),

    RemoveAds(28),
    Log(29),
    TransferList(30),
    TransferFilter(31),
    Reports(32),
    OperationsBalanceReport(33),
    AccountBalanceReport(34),
    CategorySummaryReport(35),
    CategoryInTimeReport(36),
    CategoryTreeList(37),
    CategoryFavList(38),
    CategoryFlatList(39),
    BalanceAdjustment(40),

    SyncEvents(41),
    Coffee(42),
    SyncSetup(43),
    SyncSettings(44),
    DeveloperMenu(45),

    /**
     * Values jump from 45 to 60 here, so no constant holds 46 through 59.
     */
    CategoryLastUsedList(60),
    SyncSettingsInfo(61),
    SyncSettingsGroup(62),
    Store(63),
    Web(64);

    /**
     * Stable number of the constant, set once by the constructor and read through getValue.
     */
    private final int value;

    FragmentIdentifier(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each case returns a fixed string. A null argument throws NullPointerException at the switch
     * instead of reaching the final return.
     */
    public static String NameAsString(FragmentIdentifier identifier) {
        switch (identifier) {
            case Uncategorized:
                Uncategorized.name();
                return "Uncategorized";
            case Operations:
                return "Operations";
            case Review:
                return "Review";
            case Statistics:
                return "Statistics";
            case Planned:
                return "Planned";
            case Chart:
                return "Chart";
			case AccountListManage:
				return "AccountListManage";
            case CategoryList:
                return "CategoryList";
            case Settings:
                return "Settings";
            case Repeated:
                return"Repeated";
            case Templates:
                return "Templates";
            case History:
                return "History";
            case CreateBackup:
                return "CreateBackup";
            case RestoreBackup:
                return "RestoreBackup";
            case Export:
                return "Export";
            case Import:
                return "Import";
            case AboutApplication:
                return "AboutApplication";
            case OperationSave:
                return "OperationSave";
            case RepeatedSave:
                return "RepeatedSave";
            case TemplatesSave:
                return "TemplatesSave";
			case AccountSave:
				return "AccountSave";
			case CategorySave:
				return "CategorySave";
			case OperationFilter:
                return "OperationFilter";
            case AccountListSelect:
                return "AccountListSelect";
            case TransferSave:
                return "TransferSave";
            case TransferList:
                return "TransferList";
            case TransferFilter:
                return "TransferFilter";
            case Reports:
                return "Reports";
            case OperationsBalanceReport:
                return "OperationsBalanceReport";
            case AccountBalanceReport:
                return "AccountBalanceReport";
            case CategorySummaryReport:
                return "CategorySummaryReport";
            case CategoryInTimeReport:
                return "CategoryInTimeReport";
            case CategoryFlatList:
                return "CategoryFlatList";
            case CategoryTreeList:
                return "CategoryTreeList";
            case CategoryFavList:
                return "CategoryFavList";
            case BalanceAdjustment:
                return "BalanceAdjustment";
            case SyncEvents:
                return "SyncEvents";
            case Coffee:
                return "Coffee";
            case SyncSetup:
                return "SyncSetup";
            // Unlike the other cases, the string returned here differs from the constant's name().
            case SyncSettings:
                return "SyncSettingsView";
            case DeveloperMenu:
                return "DeveloperMenu";
            case CategoryLastUsedList:
                return "CategoryLastUsedList";
            case Store:
            	return "Store";
            case Web:
            	return "Web";
        }
        // The seven constants that have no case above reach this line and yield null: Home,
        // FollowUs, ApplicationMark, RemoveAds, Log, SyncSettingsInfo and SyncSettingsGroup.
        return null;
    }
}
