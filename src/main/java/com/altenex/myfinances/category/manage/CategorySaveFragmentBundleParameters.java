/*
 * Bundle keys under which CategorySaveFragment saves and restores its form: the name, the parent
 * list position, the color and the two type flags.
 */
package com.altenex.myfinances.category.manage;

public class CategorySaveFragmentBundleParameters {
    public  static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";
    public  static final String PARENT_CATEGORY_SELETED_POSITION = "PARENT_CATEGORY_SELETED_POSITION_BUNDLE";
    public  static final String SELECTED_COLOR_VALUE = "SELECTED_COLOR_VALUE";

    public static final String IS_EXPESE_KEY = "IS_EXPESE_KEY";
    public static final String IS_INCOME_KEY = "IS_INCOME_KEY";

}
