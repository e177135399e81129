/*
 * Copies each category's dictionary color into ColorValue as an int. Rows are first read through a
 * join with ColorDictionary and are updated only after the cursor is closed. Categories with no
 * matching dictionary row are left untouched.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.altenex.myfinances.database.scripts.BaseScript;

import java.util.ArrayList;

public class CategoryFillColorValue extends BaseScript {

	public CategoryFillColorValue() {
		super("020_CategoryFillColorValue", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {

		String query = "select category._id, dic.Value from Category category join ColorDictionary dic on category.ColorId = dic._id";

		Cursor cursor = null;

		ArrayList<CategoryColorTemp> temps = new ArrayList<CategoryColorTemp>();

		try {

			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while(!cursor.isAfterLast())
			{
				CategoryColorTemp temp = new CategoryColorTemp();
				temp.categoryId = cursor.getLong(0);
				int color = 0;
				// A value that Color.parseColor rejects, or a null one, leaves 0; e.g. "#FF0000"
				// yields 0xFFFF0000, which is stored as -65536.
				try
				{
					color = Color.parseColor(cursor.getString(1));
				}
				catch (Exception ex)
				{

				}
				temp.color = color;

				temps.add(temp);

				cursor.moveToNext();
			}

		} finally {
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		for(CategoryColorTemp temp : temps)
		{
			db.execSQL("update Category set ColorValue = " + temp.color + " where _id=" + temp.categoryId);
		}

	}

	/**
	 * Holds one category's id and parsed color between the read pass and the update pass.
	 */
	class CategoryColorTemp
	{
		public Long categoryId;
		public int color;
	}

}
