/*
 * Seeds the ColorDictionary table with a two-level palette of twenty parent colors, each followed
 * by eighteen child colors that point back to it through ParentColorId. initialize walks the
 * families in a fixed order. For each one, createFamilyColors inserts the parent first, because
 * its new row id is the value every child row stores, and then inserts the children in list order.
 * The row ids are gathered into one ColorInitData per family and returned, so later seeding code
 * can link records to specific colors without querying the table again. Every row starts with
 * IsUsed set to 0, and createColorForDefaultCategory adds one extra childless parent outside the
 * families.
 */
package com.altenex.myfinances.database.datainitialization;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Holds only static insert helpers. All writes go through the SQLiteDatabase passed in, and no
 * transaction is opened here, so grouping the hundreds of inserts into one transaction is left to
 * the caller.
 */
public class ColorDictionaryInitializator {

    /**
     * Inserts one childless parent color through the same path as the family parents and returns
     * its row id. It is not one of the twenty families, so initialize does not create it and the
     * caller must call this separately.
     */
    public static Long createColorForDefaultCategory(SQLiteDatabase database) {
        return createParentColor("#ff009588", database);
    }

    /**
     * Creates the twenty families in the order listed and returns them in that same order, so
     * index 0 of the result is the first family here and index 19 the last. Each family has
     * eighteen children, so one call inserts 20 × 19 = 380 rows. Nothing checks for existing rows,
     * so a second call inserts a second, separate set.
     */
    public static ArrayList<ColorInitData> initialize(SQLiteDatabase database) {
        ArrayList<ColorInitData> result = new ArrayList<>();


        // Each call pairs a parent value with the list from the matching createSubColorsN helper.
        // Swapping a helper between lines moves those child values under a different parent id.
        result.add(createFamilyColors(database, "#e91e63", createSubColors1()));
        result.add(createFamilyColors(database, "#4caf50", createSubColors2()));
        result.add(createFamilyColors(database, "#3f51b5", createSubColors3()));
        result.add(createFamilyColors(database, "#03a9f4", createSubColors4()));
        result.add(createFamilyColors(database, "#9c27b0", createSubColors5()));
        result.add(createFamilyColors(database, "#ff9800", createSubColors6()));
        result.add(createFamilyColors(database, "#f44336", createSubColors7()));
        result.add(createFamilyColors(database, "#ffeb3b", createSubColors8()));
        result.add(createFamilyColors(database, "#607d8b", createSubColors9()));
        result.add(createFamilyColors(database, "#CA1676", createSubColors10()));
        result.add(createFamilyColors(database, "#9D7343", createSubColors11()));
        result.add(createFamilyColors(database, "#D6371F", createSubColors12()));
        result.add(createFamilyColors(database, "#517AA4", createSubColors13()));
        result.add(createFamilyColors(database, "#8F944C", createSubColors14()));
        result.add(createFamilyColors(database, "#5622AA", createSubColors15()));
        result.add(createFamilyColors(database, "#969036", createSubColors16()));
        result.add(createFamilyColors(database, "#CA8216", createSubColors17()));
        result.add(createFamilyColors(database, "#1AB8C7", createSubColors18()));
        result.add(createFamilyColors(database, "#A60BD5", createSubColors19()));
        result.add(createFamilyColors(database, "#478559", createSubColors20()));

        return result;
    }

    /**
     * Returns the parent id plus the child ids in the same order as subColors, so
     * subColorIds.get(i) is the row created from subColors.get(i).
     */
    private static ColorInitData createFamilyColors(SQLiteDatabase database,
                                                    String parentColorValue,
                                                    ArrayList<String> subColors) {

        // Must run before the loop because every child row stores this id. SQLiteDatabase.insert
        // returns -1 when an insert fails; in that case the loop still runs and the children are
        // written with ParentColorId -1.
        long parentColorId = createParentColor(parentColorValue, database);

        ArrayList<Long> subColorIds = new ArrayList<>();

        // One insert per entry. An empty list would still leave the parent row in the table and
        // yield a ColorInitData with an empty id list.
        for (String subColor : subColors) {
            Long subColorId = createSubColor(subColor, parentColorId, database);
            subColorIds.add(subColorId);
        }

        // The ids are kept only in this object; the inserted color values themselves are not
        // returned.
        return new ColorInitData(parentColorId, subColorIds);
    }

    /**
     * Leaves ParentColorId out of the insert, which is what distinguishes a top-level row from a
     * child. Returns the new row id, or -1 on failure, boxed as Long.
     */
    private static Long createParentColor(String colorValue, SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        values.put("Value", colorValue);
        // New colors start unused; the flag is written as the integer 0.
        values.put("IsUsed", 0);

        return database.insert("ColorDictionary", null, values);
    }

    /**
     * Same as createParentColor except that it also writes ParentColorId, which is the only link
     * from a child row to its family.
     */
    private static Long createSubColor(String colorValue,
                                       long parentColorId,
                                       SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        values.put("Value", colorValue);
        values.put("IsUsed", 0);
        // The column receives whatever id the parent insert returned, including -1 if that insert
        // failed.
        values.put("ParentColorId", parentColorId);

        return database.insert("ColorDictionary", null, values);
    }

    /**
     * Children of the first parent in initialize: 18 values, kept in this order in the family's
     * ColorInitData.
     */
    private static ArrayList<String> createSubColors1() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#ec407a");
        result.add("#f06292");
        result.add("#f48fb1");
        result.add("#f8bbd0");
        result.add("#A8247A");
        result.add("#CA2B92");
        result.add("#D4359C");
        result.add("#D846A5");
        result.add("#DB57AD");
        result.add("#DF68B5");
        result.add("#E278BD");
        result.add("#E689C6");
        result.add("#EA9ACE");
        result.add("#EDABD6");
        result.add("#F1BCDE");
        result.add("#F4CDE6");
        result.add("#F8DDEF");
        result.add("#FBEEF7");

        return result;
    }

    /**
     * Children of the second parent. Like every list here it holds 18 values, which fixes each
     * family at 19 rows including the parent.
     */
    private static ArrayList<String> createSubColors2() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#66bb6a");
        result.add("#81c784");
        result.add("#a5d6a7");
        result.add("#c8e6c9");
        result.add("#43a047");
        result.add("#388e3c");
        result.add("#2e7d32");
        result.add("#52CB85");
        result.add("#62D090");
        result.add("#72D59B");
        result.add("#81D9A6");
        result.add("#91DEB1");
        result.add("#A1E3BC");
        result.add("#B0E8C7");
        result.add("#C0ECD3");
        result.add("#D0F1DE");
        result.add("#E0F6E9");
        result.add("#EFFAF4");

        return result;
    }

    /**
     * Third family. The order of the adds is the order of ids in its ColorInitData, so reordering
     * these lines changes which id a given value receives.
     */
    private static ArrayList<String> createSubColors3() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#5c6bc0");
        result.add("#7986cb");
        result.add("#9fa8da");
        result.add("#c5cae9");
        result.add("#3949ab");
        result.add("#303f9f");
        result.add("#283593");
        result.add("#2200E0");
        result.add("#2500F5");
        result.add("#401FFF");
        result.add("#5233FF");
        result.add("#6347FF");
        result.add("#745CFF");
        result.add("#8670FF");
        result.add("#9785FF");
        result.add("#A899FF");
        result.add("#BAADFF");
        result.add("#CBC2FF");

        return result;
    }

    /**
     * Fourth family. Values are stored verbatim in the Value column, so mixed letter case is kept
     * exactly as written.
     */
    private static ArrayList<String> createSubColors4() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#29b6f6");
        result.add("#4fc3f7");
        result.add("#81d4fa");
        result.add("#b3e5fc");
        result.add("#e1f5fe");
        result.add("#039be5");
        result.add("#0288d1");
        result.add("#0277bd");
        result.add("#01579b");
        result.add("#80d8ff");
        result.add("#40c4ff");
        result.add("#00b0ff");
        result.add("#0091ea");
        result.add("#5CFFF7");
        result.add("#70FFF8");
        result.add("#85FFF9");
        result.add("#99FFFA");
        result.add("#ADFFFB");

        return result;
    }

    /**
     * Fifth family, 18 entries, all inserted under the fifth parent id.
     */
    private static ArrayList<String> createSubColors5() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#ab47bc");
        result.add("#ba68c8");
        result.add("#ce93d8");
        result.add("#e1bee7");
        result.add("#f3e5f5");
        result.add("#8e24aa");
        result.add("#7b1fa2");
        result.add("#6a1b9a");
        result.add("#4a148c");
        result.add("#ea80fc");
        result.add("#e040fb");
        result.add("#d500f9");
        result.add("#aa00ff");
        result.add("#5CFF7C");
        result.add("#70FF8D");
        result.add("#85FF9D");
        result.add("#99FFAD");
        result.add("#ADFFBE");

        return result;
    }

    /**
     * Sixth family. The blank line only separates the list visually, and both groups are inserted
     * as one run of 18 children.
     */
    private static ArrayList<String> createSubColors6() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#ffa726");
        result.add("#ffb74d");
        result.add("#ffcc80");
        result.add("#ffe0b2");
        result.add("#fff3e0");

        result.add("#fb8c00");
        result.add("#f57c00");
        result.add("#ef6c00");
        result.add("#e65100");
        result.add("#ffd180");
        result.add("#ffab40");
        result.add("#ff9100");
        result.add("#ff6d00");
        result.add("#FFC95C");
        result.add("#FFCF70");
        result.add("#FFD685");
        result.add("#FFDD99");
        result.add("#FFE4AD");

        return result;
    }

    /**
     * Seventh family; the first value becomes subColorIds index 0 and the last becomes index 17.
     */
    private static ArrayList<String> createSubColors7() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#ef5350");
        result.add("#e57373");
        result.add("#ef9a9a");
        result.add("#ffcdd2");
        result.add("#ffebee");
        result.add("#e53935");
        result.add("#d32f2f");
        result.add("#c62828");
        result.add("#b71c1c");
        result.add("#ff8a80");
        result.add("#ff5252");
        result.add("#ff1744");
        result.add("#d50000");
        result.add("#FF8585");
        result.add("#FF9999");
        result.add("#FFADAD");
        result.add("#FFC2C2");
        result.add("#FFD6D6");

        return result;
    }

    /**
     * Eighth family, inserted under the eighth parent in initialize.
     */
    private static ArrayList<String> createSubColors8() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#ffee58");
        result.add("#fff176");
        result.add("#fff59d");
        result.add("#f9a825");
        result.add("#fbc02d");
        result.add("#fdd835");
        result.add("#FFEA00");
        result.add("#FFEC1F");
        result.add("#FFEE33");
        result.add("#FFF047");
        result.add("#FFF15C");
        result.add("#FFF370");
        result.add("#FFF585");
        result.add("#FFF799");
        result.add("#FFF8AD");
        result.add("#FFFAC2");
        result.add("#FFFCD6");
        result.add("#FFFDEB");

        return result;
    }

    /**
     * Ninth family. As with the sixth, the blank line has no effect, and all 18 entries become
     * children of the same parent.
     */
    private static ArrayList<String> createSubColors9() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#78909c");
        result.add("#90a4ae");
        result.add("#b0bec5");
        result.add("#cfd8dc");
        result.add("#546e7a");
        result.add("#455a64");

        result.add("#666666");
        result.add("#707070");
        result.add("#858585");
        result.add("#8F8F8F");
        result.add("#999999");
        result.add("#9E9E9E");
        result.add("#ADADAD");
        result.add("#B8B8B8");
        result.add("#C2C2C2");
        result.add("#CCCCCC");
        result.add("#D6D6D6");
        result.add("#E0E0E0");

        return result;
    }

    /**
     * Tenth family. This list and every later one is written in uppercase hex, whereas the earlier
     * lists mix cases; no normalization happens before insert.
     */
    private static ArrayList<String> createSubColors10() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#6E0C40");
        result.add("#810E4B");
        result.add("#931056");
        result.add("#A51261");
        result.add("#B8146B");
        result.add("#DC1881");
        result.add("#E6208A");
        result.add("#E93595");
        result.add("#EB479E");
        result.add("#ED5AA8");
        result.add("#EF6CB2");
        result.add("#F17EBB");
        result.add("#F391C5");
        result.add("#F5A3CF");
        result.add("#F7B6D8");
        result.add("#F9C8E2");
        result.add("#FBDAEC");
        result.add("#FDEDF5");

        return result;
    }

    /**
     * Eleventh family, 18 children of the eleventh parent.
     */
    private static ArrayList<String> createSubColors11() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#47341F");
        result.add("#563F25");
        result.add("#64492B");
        result.add("#725431");
        result.add("#815E37");
        result.add("#8F693D");
        result.add("#AB7E49");
        result.add("#B68854");
        result.add("#BC9262");
        result.add("#C29C70");
        result.add("#C8A67E");
        result.add("#CEB08D");
        result.add("#D4BA9B");
        result.add("#DAC3A9");
        result.add("#E0CDB8");
        result.add("#E7D7C6");
        result.add("#EDE1D4");
        result.add("#F3EBE2");

        return result;
    }

    /**
     * Twelfth family, 18 children, stored in this order.
     */
    private static ArrayList<String> createSubColors12() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#6B1C0F");
        result.add("#7D2012");
        result.add("#8F2514");
        result.add("#A12917");
        result.add("#B32E19");
        result.add("#C4321C");
        result.add("#E04129");
        result.add("#E3513B");
        result.add("#E6614C");
        result.add("#E8715E");
        result.add("#E97968");
        result.add("#ED9082");
        result.add("#F0A094");
        result.add("#F2B0A6");
        result.add("#F5C0B8");
        result.add("#F7D0C9");
        result.add("#FADFDB");
        result.add("#FCEFED");

        return result;
    }

    /**
     * Thirteenth family, 18 children, stored in this order.
     */
    private static ArrayList<String> createSubColors13() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#223344");
        result.add("#2A4056");
        result.add("#2F4760");
        result.add("#36526D");
        result.add("#3D5C7B");
        result.add("#436689");
        result.add("#4A7096");
        result.add("#5B85AE");
        result.add("#698FB5");
        result.add("#7699BC");
        result.add("#84A3C2");
        result.add("#92ADC9");
        result.add("#9FB8D0");
        result.add("#ADC2D7");
        result.add("#BBCCDD");
        result.add("#C8D6E4");
        result.add("#D6E0EB");
        result.add("#E4EBF2");

        return result;
    }

    /**
     * Fourteenth family, 18 children of the fourteenth parent.
     */
    private static ArrayList<String> createSubColors14() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#414323");
        result.add("#4E512A");
        result.add("#5B5E31");
        result.add("#616433");
        result.add("#75793E");
        result.add("#828745");
        result.add("#9CA253");
        result.add("#A7AC5D");
        result.add("#AEB36B");
        result.add("#B5BA78");
        result.add("#BDC186");
        result.add("#C4C893");
        result.add("#CBCEA1");
        result.add("#D3D5AE");
        result.add("#DADCBC");
        result.add("#E2E3C9");
        result.add("#E9EAD7");
        result.add("#F0F1E4");

        return result;
    }

    /**
     * Fifteenth family, 18 children.
     */
    private static ArrayList<String> createSubColors15() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#2B1155");
        result.add("#341466");
        result.add("#3C1877");
        result.add("#451B88");
        result.add("#4D1E99");
        result.add("#5F25BB");
        result.add("#6728CC");
        result.add("#7133D7");
        result.add("#7D44DA");
        result.add("#8955DD");
        result.add("#9566E1");
        result.add("#A177E4");
        result.add("#AC88E7");
        result.add("#B899EB");
        result.add("#C4AAEE");
        result.add("#D0BBF2");
        result.add("#DCCCF5");
        result.add("#E7DDF8");

        return result;
    }

    /**
     * Sixteenth family, 18 children.
     */
    private static ArrayList<String> createSubColors16() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#4B481B");
        result.add("#5A5620");
        result.add("#696426");
        result.add("#78732B");
        result.add("#878131");
        result.add("#A59E3B");
        result.add("#B4AC41");
        result.add("#BEB64B");
        result.add("#C4BD5A");
        result.add("#C9C369");
        result.add("#CEC978");
        result.add("#D4CF87");
        result.add("#D9D596");
        result.add("#DFDBA5");
        result.add("#E4E1B4");
        result.add("#E9E7C3");
        result.add("#EFEDD2");
        result.add("#F4F3E1");

        return result;
    }

    /**
     * Seventeenth family, 18 children of the seventeenth parent.
     */
    private static ArrayList<String> createSubColors17() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#5C3B0A");
        result.add("#6E470C");
        result.add("#81530E");
        result.add("#935F10");
        result.add("#A56A12");
        result.add("#B87614");
        result.add("#DC8E18");
        result.add("#E79823");
        result.add("#E9A135");
        result.add("#EBA947");
        result.add("#EDB25A");
        result.add("#EFBA6C");
        result.add("#F1C37E");
        result.add("#F3CC91");
        result.add("#F5D4A3");
        result.add("#F7DDB6");
        result.add("#F9E5C8");
        result.add("#FBEEDA");

        return result;
    }

    /**
     * Eighteenth family, 18 children.
     */
    private static ArrayList<String> createSubColors18() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#0C545A");
        result.add("#0E646C");
        result.add("#10757E");
        result.add("#138690");
        result.add("#1597A2");
        result.add("#17A7B5");
        result.add("#1CC9D9");
        result.add("#26D3E3");
        result.add("#38D7E5");
        result.add("#4ADAE8");
        result.add("#5DDEEA");
        result.add("#6FE2EC");
        result.add("#81E5EF");
        result.add("#93E9F1");
        result.add("#A5EDF3");
        result.add("#B7F0F6");
        result.add("#C9F4F8");
        result.add("#DBF8FA");

        return result;
    }

    /**
     * Nineteenth family, 18 children.
     */
    private static ArrayList<String> createSubColors19() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#4B0561");
        result.add("#5B0674");
        result.add("#6A0788");
        result.add("#79089B");
        result.add("#8809AE");
        result.add("#970AC2");
        result.add("#B50CE9");
        result.add("#BF16F3");
        result.add("#C52AF4");
        result.add("#CA3DF5");
        result.add("#CF51F6");
        result.add("#D564F7");
        result.add("#DA77F8");
        result.add("#DE88F9");
        result.add("#E49EFA");
        result.add("#EAB1FB");
        result.add("#EFC5FC");
        result.add("#F4D8FD");

        return result;
    }

    /**
     * Last family. Its ids end up at index 19 of the list initialize returns.
     */
    private static ArrayList<String> createSubColors20() {
        ArrayList<String> result = new ArrayList<>();

        result.add("#24422C");
        result.add("#2B5035");
        result.add("#325D3E");
        result.add("#396A47");
        result.add("#407750");
        result.add("#4F9262");
        result.add("#569F6A");
        result.add("#60A975");
        result.add("#6DB080");
        result.add("#7AB88C");
        result.add("#88BF97");
        result.add("#95C6A3");
        result.add("#A2CDAE");
        result.add("#AFD4BA");
        result.add("#BDDBC5");
        result.add("#CAE2D1");
        result.add("#D7EADC");
        result.add("#E4F1E8");

        return result;
    }
}
