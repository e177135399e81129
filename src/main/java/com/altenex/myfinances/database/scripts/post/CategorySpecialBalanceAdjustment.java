/*
 * Inserts one special category of type BalanceAdjustment. It is named from a string resource in
 * the current locale, colored from a color resource, and given a fresh random UUID as Identifier.
 * Each run adds another row, so it relies on the AppScript record to run once per name and
 * version.
 */
package com.altenex.myfinances.database.scripts.post;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.database.scripts.BaseScript;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.UUID;

public class CategorySpecialBalanceAdjustment extends BaseScript {

	public CategorySpecialBalanceAdjustment() {
		super("080_CategorySpecialBalanceAdjustments", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ContentValues values = new ContentValues();

		values.put("Name", MyFinancesApp.Companion.getInstance().getString(R.string.category_special_balance_adjustment));
		values.put("ColorValue", MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.base_theme_color_green));
		values.put("Identifier", UUID.randomUUID().toString());
		values.put("IsDefault", 0);
		values.put("IsSpecial", 1);
		values.put("SpecialCategoryType", SpecialCategoryType.BalanceAdjustment.getValue());
		values.put("IsNameChanged", 0);
		// BuildInCode is the name of the string resource that supplied Name.
		values.put("BuildInCode", "category_special_balance_adjustment");
		db.insert("Category", null, values);
	}
}
