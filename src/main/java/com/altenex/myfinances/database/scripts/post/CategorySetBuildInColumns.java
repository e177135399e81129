/*
 * Marks the first 71 categories as build-in ones. For each, it stores the string-resource name as
 * BuildInCode and sets IsNameChanged when the current Name differs from that resource's text. Rows
 * are read first and updated only after the cursor is closed. It assumes category _id n was
 * created from entry n-1 of the table below.
 */
package com.altenex.myfinances.database.scripts.post;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

public class CategorySetBuildInColumns extends BaseScript {

	/**
	 * 71 string-resource names indexed by category _id minus one; e.g. _id 1 maps to
	 * category_uncategorized and _id 3 to category_food. The order must match the ids the
	 * categories were created with.
	 */
	private String[] buildInCategories = {
		"category_uncategorized",
		"category_special_balance_open",
		"category_food",
		"category_food_supermarket",
		"category_food_restaurant",
		"category_food_daily_shopping",
		"category_entertainment",
		"category_entertainment_cinema_and_theatre",
		"category_entertainment_disco",
		"category_entertainment_bar",
		"category_entertainment_holiday",
		"category_entertainment_concert",
		"category_entertainment_game",
		"category_entertainment_trips",
		"category_car",
		"category_car_fuel",
		"category_car_repair",
		"category_car_amortization",
		"category_car_insurance",
		"category_car_review",
		"category_car_wash",
		"category_car_accessories",
		"category_home",
		"category_home_electricity",
		"category_home_water",
		"category_home_gas",
		"category_home_heating",
		"category_home_rent",
		"category_home_credit",
		"category_home_insurance",
		"category_home_internet",
		"category_home_tv",
		"category_home_telephone",
		"category_home_furniture",
		"category_home_repair",
		"category_home_cleaning",
		"category_clothing",
		"category_clothing_trousers",
		"category_clothing_shoes",
		"category_clothing_sweater",
		"category_clothing_shirts",
		"category_clothing_jacket",
		"category_clothing_tshirts",
		"category_clothing_jewellery",
		"category_clothing_underwear",
		"category_electronic",
		"category_electronic_computer",
		"category_electronic_tablet",
		"category_electronic_telephone",
		"category_electronic_tv",
		"category_electronic_printer",
		"category_electronic_camera",
		"category_electronic_game",
		"category_electronic_accessories",
		"category_health_and_beauty",
		"category_health_and_beauty_cosmetics",
		"category_health_and_beauty_perfume",
		"category_health_and_beauty_hairdresser",
		"category_health_and_beauty_beautician",
		"category_health_and_beauty_solarium",
		"category_health_and_beauty_drugs",
		"category_health_and_beauty_conditioner",
		"category_children",
		"category_children_toys",
		"category_children_clothing",
		"category_children_school",
		"category_children_pocket_money",
		"category_work",
		"category_work_salary",
		"category_work_bonus",
		"category_work_other"
	};

	public CategorySetBuildInColumns() {
		super("040_CategorySetBuildInColumns", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		// The bound of 71 equals the table length, so each id read from 1 to 71 has an entry; an
		// id below 1 would index outside the table.
		String query = "SELECT c._id, c.Name\n" +
							   " FROM Category c where c._id <= 71";
		Cursor cursor = null;
		ArrayList<CategoryBuildInTemp> temps = new ArrayList<CategoryBuildInTemp>();

		try {

			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while(!cursor.isAfterLast())
			{
				long categoryId = cursor.getLong(0);
				String currentName = cursor.getString(1);

				// The resource name is resolved in the app package and read in the current locale.
				// A name missing from the resources makes getIdentifier return 0 and getString
				// throw, which rolls back the whole step.
				Context context = MyFinancesApp.Companion.getInstance();
				String originalBuildInName = context.getResources().getString(context.getResources().getIdentifier(buildInCategories[(int)categoryId - 1], "string", context.getPackageName()));
				// The comparison is exact and case-sensitive, and a NULL Name counts as changed.
				boolean isNameChanged = !originalBuildInName.equals(currentName);

				temps.add(new CategoryBuildInTemp(categoryId, buildInCategories[(int) categoryId - 1], isNameChanged));


				cursor.moveToNext();
			}

		} finally {
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}


		for(CategoryBuildInTemp temp : temps)
		{
			// IsNameChanged is stored as 1 or 0, and BuildInCode is the resource name, not its
			// translated text.
			String updateQuery = "update Category set BuildInCode = '" + temp.getCodeName() + "', IsNameChanged = " + (temp.isNameChanged()?1:0) + " where _id=" + temp.getCategoryId();
			db.execSQL(updateQuery);
		}
	}

	/**
	 * Carries one category's id, resource name and rename flag from the read pass to the update
	 * pass.
	 */
	class CategoryBuildInTemp
	{
		private Long categoryId;
		private String codeName;
		private boolean isNameChanged;

		public CategoryBuildInTemp(Long id, String code, boolean isNameChanged)
		{
			categoryId = id;
			codeName = code;
			this.isNameChanged = isNameChanged;
		}

		public Long getCategoryId() {
			return categoryId;
		}

		public String getCodeName() {
			return codeName;
		}

		public boolean isNameChanged() {
			return isNameChanged;
		}
	}

}
