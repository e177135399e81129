/*
 * Inserts one special category of type Transfer, with its name and color read from resources and a
 * new random UUID as Identifier. Each run adds a further row, so the AppScript record is what
 * limits it to once per name and version.
 */
package com.altenex.myfinances.database.scripts.post;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.database.scripts.BaseScript;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.UUID;

public class CategorySpecialTranfer extends BaseScript {

	public CategorySpecialTranfer() {
		super("060_CategorySetDefaultTypes", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ContentValues values = new ContentValues();

		values.put("Name", MyFinancesApp.Companion.getInstance().getString(R.string.category_special_transfer));
		values.put("ColorValue", MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.category_special_transfer));
		values.put("Identifier", UUID.randomUUID().toString());
		values.put("IsDefault", 0);
		values.put("IsSpecial", 1);
		values.put("SpecialCategoryType", SpecialCategoryType.Transfer.getValue());
		values.put("IsNameChanged", 0);
		// BuildInCode matches the string resource used for Name, the same pairing the build-in
		// step uses.
		values.put("BuildInCode", "category_special_transfer");
		db.insert("Category", null, values);
	}
}
