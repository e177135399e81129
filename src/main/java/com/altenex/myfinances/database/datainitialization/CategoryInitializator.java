/*
 * Seeds the category table with a fixed, localized set of categories. First comes one default
 * category and one special "balance open" category, which share a single color created by
 * ColorDictionaryInitializator. Then come nine parent categories, each followed by its
 * subcategories. Entry i of the color list gives the parent's color id and, in order, one child
 * color id per subcategory. Every category goes through createCategory, which flags its color row
 * as used in ColorDictionary before inserting the Category row. The list must hold at least nine
 * entries whose child lists have at least 3, 7, 7, 13, 8, 8, 7, 4 and 3 ids, or a get call throws
 * partway through the seeding.
 */
package com.altenex.myfinances.database.datainitialization;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stateless helper made of static methods only; everything it needs comes through the database
 * handle and the color list passed to initialize.
 */
public class CategoryInitializator {
    /**
     * Entry point for seeding. The database handle is passed down unchanged to every insert and
     * update, so whatever transaction the caller has open on it covers all of them.
     */
    public static void initialize(SQLiteDatabase database, ArrayList<ColorInitData> colorInitData) {

        create(database, colorInitData);

    }

    /**
     * Runs the seeding in a fixed order: default category, special category, then each group as
     * one parent followed by its children. A subcategory needs its parent's row id, so a parent
     * must always be created before the children that follow it.
     */
    private static void create(SQLiteDatabase database, ArrayList<ColorInitData> colorInitData) {
        // Names are resolved through the application-wide context taken from the MyFinancesApp
        // singleton, so that instance must exist before this runs; the stored names are in the
        // language active at that moment.
        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();

        // One color row is created here and reused by both the default and the special category.
        // Neither of them takes an entry from colorInitData.
        Long color = ColorDictionaryInitializator.createColorForDefaultCategory(database);

        //Default category
        String name = context.getString(R.string.category_uncategorized);
        // The returned row id is not needed, because no other category refers to the default one.
        createDefaultCategory(name, color, database);

        //Special category
        name = context.getString(R.string.category_special_balance_open);
        // Same color as the default category. isSpecial is true and the SpecialCategoryType value
        // is stored, so this row can be found by its type rather than by its localized name.
        createSpecialCategory(name, color, database, SpecialCategoryType.BalanceOpen);


        //Food
        ColorInitData colorData = colorInitData.get(0);
        // The parent takes the group-level color id from entry 0; its children take the entries of
        // getChildIds in list order.
        color = colorData.getParentId();
        name = context.getString(R.string.category_food);
        // The row id returned by insert becomes the ParentCategoryId for the three food
        // subcategories below. It stays in parentId until the next group overwrites it.
        long parentId = createParentCategory(name, color, database);

        // Child color ids are read by position, so the order of a group's child id list must match
        // the order of the subcategories created here: index 0 supermarket, 1 restaurant, 2 daily
        // shopping.
        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_food_supermarket);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_food_restaurant);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_food_daily_shopping);
        createSubCategory(name, color, database, parentId);

        //Entertainment
        colorData = colorInitData.get(1);
        // Entry 1 drives the second group; its child list needs at least seven ids, index 0 to 6.
        color = colorData.getParentId();
        name = context.getString(R.string.category_entertainment);
        // Reassigning parentId here is what attaches the following subcategories to this group
        // instead of to the food parent.
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_entertainment_cinema_and_theatre);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_entertainment_disco);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_entertainment_bar);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_entertainment_holiday);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(4);
        name = context.getString(R.string.category_entertainment_concert);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(5);
        name = context.getString(R.string.category_entertainment_game);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(6);
        name = context.getString(R.string.category_entertainment_trips);
        // Last entertainment child, index 6; any extra ids in that child list are ignored.
        createSubCategory(name, color, database, parentId);

        //Car
        colorData = colorInitData.get(2);
        // Entry 2: car group, seven children, index 0 to 6.
        color = colorData.getParentId();
        name = context.getString(R.string.category_car);
        // From here on, car subcategories reference this parent's row id.
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_car_fuel);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_car_repair);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_car_amortization);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_car_insurance);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(4);
        name = context.getString(R.string.category_car_review);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(5);
        name = context.getString(R.string.category_car_wash);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(6);
        name = context.getString(R.string.category_car_accessories);
        createSubCategory(name, color, database, parentId);

        //Home
        colorData = colorInitData.get(3);
        // Entry 3: home group, the largest, with thirteen children read from index 0 to 12.
        color = colorData.getParentId();
        name = context.getString(R.string.category_home);
        // Home subcategories below all use this row id as their parent.
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_home_electricity);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_home_water);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_home_gas);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_home_heating);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(4);
        name = context.getString(R.string.category_home_rent);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(5);
        name = context.getString(R.string.category_home_credit);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(6);
        name = context.getString(R.string.category_home_insurance);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(7);
        name = context.getString(R.string.category_home_internet);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(8);
        name = context.getString(R.string.category_home_tv);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(9);
        name = context.getString(R.string.category_home_telephone);
        createSubCategory(name, color, database, parentId);

        // Indexes keep rising without gaps, so adding a home subcategory in the middle shifts
        // every later color unless the child list is reordered to match.
        color = colorData.getChildIds().get(10);
        name = context.getString(R.string.category_home_furniture);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(11);
        name = context.getString(R.string.category_home_repair);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(12);
        name = context.getString(R.string.category_home_cleaning);
        // Index 12 is the last one read for home, so that child list needs at least thirteen ids.
        createSubCategory(name, color, database, parentId);

        //Clothing
        colorData = colorInitData.get(4);
        // Entry 4: clothing group, eight children, index 0 to 7.
        color = colorData.getParentId();
        name = context.getString(R.string.category_clothing);
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_clothing_trousers);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_clothing_shoes);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_clothing_sweater);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_clothing_shirts);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(4);
        name = context.getString(R.string.category_clothing_jacket);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(5);
        name = context.getString(R.string.category_clothing_tshirts);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(6);
        name = context.getString(R.string.category_clothing_jewellery);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(7);
        name = context.getString(R.string.category_clothing_underwear);
        createSubCategory(name, color, database, parentId);

        //Electronic
        colorData = colorInitData.get(5);
        // Entry 5: electronics group, eight children, index 0 to 7.
        color = colorData.getParentId();
        name = context.getString(R.string.category_electronic);
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_electronic_computer);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_electronic_tablet);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_electronic_telephone);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_electronic_tv);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(4);
        name = context.getString(R.string.category_electronic_printer);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(5);
        name = context.getString(R.string.category_electronic_camera);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(6);
        name = context.getString(R.string.category_electronic_game);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(7);
        name = context.getString(R.string.category_electronic_accessories);
        createSubCategory(name, color, database, parentId);

        //Health and beauty
        colorData = colorInitData.get(6);
        // Entry 6: health and beauty group, seven children, index 0 to 6.
        color = colorData.getParentId();
        name = context.getString(R.string.category_health_and_beauty);
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_health_and_beauty_cosmetics);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_health_and_beauty_perfume);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_health_and_beauty_hairdresser);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_health_and_beauty_beautician);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(4);
        name = context.getString(R.string.category_health_and_beauty_solarium);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(5);
        name = context.getString(R.string.category_health_and_beauty_drugs);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(6);
        name = context.getString(R.string.category_health_and_beauty_conditioner);
        createSubCategory(name, color, database, parentId);

        //Children
        colorData = colorInitData.get(7);
        // Entry 7: children group, four children, index 0 to 3.
        color = colorData.getParentId();
        name = context.getString(R.string.category_children);
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_children_toys);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_children_clothing);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_children_school);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(3);
        name = context.getString(R.string.category_children_pocket_money);
        createSubCategory(name, color, database, parentId);

        //Work
        colorData = colorInitData.get(8);
        // Entry 8: work group, three children. This is the highest index read from colorInitData,
        // so the list needs at least nine entries.
        color = colorData.getParentId();
        name = context.getString(R.string.category_work);
        parentId = createParentCategory(name, color, database);

        color = colorData.getChildIds().get(0);
        name = context.getString(R.string.category_work_salary);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(1);
        name = context.getString(R.string.category_work_bonus);
        createSubCategory(name, color, database, parentId);

        color = colorData.getChildIds().get(2);
        name = context.getString(R.string.category_work_other);
        // Final insert of the seeding; no cleanup or return value follows.
        createSubCategory(name, color, database, parentId);

    }

    /**
     * Top-level category flagged IsDefault, with no parent and no special type.
     */
    private static long createDefaultCategory(String name, Long colorId, SQLiteDatabase database) {
        return createCategory(name, colorId, database, null, true, false, null);
    }

    private static long createSpecialCategory(String name, Long colorId, SQLiteDatabase database,
                                              SpecialCategoryType type) {
        // Top-level category flagged IsSpecial, whose type value is written to
        // SpecialCategoryType.
        return createCategory(name, colorId, database, null, false, true, type);
    }

    private static long createParentCategory(String name, Long colorId, SQLiteDatabase database) {
        // Top-level ordinary category: null parent, both flags false. Its row id is returned so
        // that subcategories can point at it.
        return createCategory(name, colorId, database, null, false, false, null);
    }

    private static long createSubCategory(String name, Long colorId, SQLiteDatabase database, Long parentId) {
        // Ordinary category under the given parent. A null parentId would store it as a top-level
        // category, because createCategory then omits the parent column.
        return createCategory(name, colorId, database, parentId, false, false, null);
    }

    /**
     * Builds the column values, marks the color as used, then inserts the row and returns what
     * insert returns: the new row id, or -1 if SQLiteDatabase reports an error.
     */
    private static long createCategory(String name, Long colorId, SQLiteDatabase database,
                                       Long parentId, boolean isDefault, boolean isSpecial, SpecialCategoryType specialCategoryType) {

        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("ColorId", colorId);
        // A fresh random UUID per row, independent of the autoincrement row id, so each seeded
        // category gets its own identifier even when two names are equal.
        values.put("Identifier", UUID.randomUUID().toString());


        // The column is left out rather than written as null, so a top-level category gets
        // whatever default the Category table declares for ParentCategoryId.
        if (parentId != null)
            values.put("ParentCategoryId", parentId);

        // Both flags are always written. SQLite has no boolean type, so they are stored as
        // integers.
        values.put("IsDefault", isDefault);
        values.put("IsSpecial", isSpecial);
        // Only special categories carry a type; for all other rows the column is omitted.
        if (specialCategoryType != null)
            values.put("SpecialCategoryType", specialCategoryType.getValue());

        ContentValues colorUpdateValues = new ContentValues();
        colorUpdateValues.put("IsUsed", true);
        // The color row is flagged before the category insert. The where clause is built from
        // colorId; for the color shared by the default and special categories this runs twice,
        // which simply sets IsUsed to true again. A null colorId yields "_id=null", which matches
        // no row.
        database.update("ColorDictionary", colorUpdateValues, "_id=" + String.valueOf(colorId), null);

        // The returned id is what createParentCategory hands back to create for the following
        // subcategories.
        return database.insert("Category", null, values);

    }


}
