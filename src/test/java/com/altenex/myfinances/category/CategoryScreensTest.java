package com.altenex.myfinances.category;

import static com.altenex.myfinances.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.category.list.favorite.CategoryFavListView;
import com.altenex.myfinances.category.list.flat.CategoryFlatListView;
import com.altenex.myfinances.category.list.lastused.CategoryLastUsedListView;
import com.altenex.myfinances.category.list.tree.CategoryTreeListView;
import com.altenex.myfinances.category.manage.CategorySaveFragment;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.financeoperation.filter.OperationFilterFragment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The category tabs, the category form, sorting and the picker mode. */
public class CategoryScreensTest extends AppTest {

    /**
     * Tab positions in the strip's order; TAB_CLASSES holds the list fragment class at the same
     * index.
     */
    private static final int TREE = 0, AZ = 1, FAV = 2, LAST_USED = 3;
    private static final Class<?>[] TAB_CLASSES = {CategoryTreeListView.class, CategoryFlatListView.class,
            CategoryFavListView.class, CategoryLastUsedListView.class};

    private static CategoryTabView openCategories(HomeActivity home) {
        Fragment f = openFromDrawer(home, R.id.navigation_category_management);
        assertTrue(f instanceof CategoryTabView);
        return (CategoryTabView) f;
    }

    /** Selects a tab as the user taps it and returns the list shown there. */
    private static Fragment tab(HomeActivity home, int index) {
        // Expects the category screen to be on top.
        CategoryTabView tabs = (CategoryTabView) top(home);
        ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // The tab's list is found by its class among the child fragments, because several
            // lists can be attached at once.
            if (f.getClass() == TAB_CLASSES[index]) {
                layout(f.getView());
                return f;
            }
        }
        throw new AssertionError("tab " + index + " shows no list");
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.list_recycler);
    }

    /** The names the list shows, in order: "|a|b|". */
    @SuppressWarnings("unchecked")
    private static String names(Fragment f) {
        StringBuilder b = new StringBuilder("|");
        for (Object o : ((BaseRecyclerAdapter) list(f).getAdapter()).getItems()) {
            b.append(((Category) o).getName()).append('|');
        }
        return b.toString();
    }

    private static View categoryRow(Fragment f, String name) {
        View row = row(list(f), R.id.list_category_name, name);
        assertNotNull("no row " + name + " in " + names(f), row);
        return row;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The id of the active category with this name, at any level. */
    private static long id(String name) {
        Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery(
                "select _id from Category where Name = ? and IsActive = 1", new String[]{name});
        try {
            assertTrue("no category " + name, c.moveToFirst());
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /**
     * The column name is put into the SQL text as given; the tests pass only fixed column names.
     */
    private static int intColumn(String column, long categoryId) {
        Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery(
                "select " + column + " from Category where _id = ?", new String[]{String.valueOf(categoryId)});
        try {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** Chooses an entry of the single-choice alert list showing now (the parent category list). */
    private static void chooseInAlert(String entry) {
        AlertDialog d = alert();
        ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                // The position is passed as the row id too.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void theTabsListTheSeededCategories() {
        long fuel = id("Fuel");
        FinanceOperationSaveParameters p = new FinanceOperationSaveParameters();
        p.setAccountId(new AccountService().getDefault().getId());
        p.setCategoryId(fuel);
        p.setType(FinanceOperationType.Expense);
        p.setAmount(new Amount(3000L));
        p.setTitle("Fuel");
        // An expense in Fuel today puts Fuel first in the last-used tab.
        p.setOperationDate(DateUtils.currentDate());
        assertTrue(new FinanceOperationService().save(p).isSuccess());
        HomeActivity home = startHome();
        TabLayout strip = openCategories(home).getView().findViewById(R.id.tabs);
        int background = ((MaterialShapeDrawable) strip.getBackground()).getFillColor().getDefaultColor();
        int selected = strip.getTabIconTint().getColorForState(new int[]{android.R.attr.state_selected}, 0);
        int other = strip.getTabIconTint().getDefaultColor();
        // The selected tab's icon colour must differ from the other icons and from the strip's
        // background.
        assertTrue("icons show on the strip, the selected one apart", selected != background && other != background && selected != other);

        Fragment tree = tab(home, TREE);
        // The tree lists each main category followed by its subcategories in alphabetical order.
        assertTrue(names(tree), names(tree).contains(
                "|Car|Car accessories|Car inspection|Car insurance|Car repair|Car wash|Depreciation|Fuel|Children|"));
        assertEquals("Car", text(categoryRow(tree, "Fuel"), R.id.list_parent_category_name));

        Fragment az = tab(home, AZ);
        assertTrue(names(az), names(az).contains("|Bar|Beautician|Bonus|Camera|Car|Car accessories|"));
        // The A-Z list leaves out the Uncategorized category.
        assertFalse(names(az), names(az).contains("Uncategorized"));

        // No category starts as a favourite.
        assertEquals("|", names(tab(home, FAV)));

        Fragment lastUsed = tab(home, LAST_USED);
        assertTrue(names(lastUsed), names(lastUsed).startsWith("|Fuel|"));
        categoryRow(lastUsed, "Fuel");
    }

    @Test
    public void theSearchNarrowsTheListAndTheLastTabIsKept() {
        HomeActivity home = startHome();
        openCategories(home);
        Fragment az = tab(home, AZ);
        menuItem(home, R.id.action_search);
        EditText search = home.getSupportActionBar().getCustomView().findViewById(R.id.search_text);
        search.setText("wash");
        idle();
        assertEquals("|Car wash|", names(az));
        categoryRow(az, "Car wash");
        // The first back only leaves the search; the category screen stays, with the full list.
        home.onBackPressed();   // leaves the search first
        idle();
        assertTrue(top(home) instanceof CategoryTabView);
        assertTrue(names(az), names(az).contains("|Bar|Beautician|"));

        tab(home, LAST_USED);
        home.onBackPressed();
        idle();
        openCategories(home);
        // The tab last shown is selected again when the screen reopens.
        assertEquals(LAST_USED, ((TabLayout) top(home).getView().findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void aStarredCategoryShowsInTheFavourites() {
        HomeActivity home = startHome();
        openCategories(home);
        Fragment az = tab(home, AZ);
        categoryRow(az, "Fuel").findViewById(R.id.category_star).performClick();
        idle();

        // The star writes IsFavorite to the database at once.
        assertEquals(1, intColumn("IsFavorite", id("Fuel")));
        Fragment fav = tab(home, FAV);
        assertEquals("|Fuel|", names(fav));
        categoryRow(fav, "Fuel");
    }

    @Test
    public void aSubcategoryIsAddedUnderItsParent() {
        HomeActivity home = startHome();
        openCategories(home);
        tab(home, TREE).getView().findViewById(R.id.common_add_button).performClick();
        Fragment save = top(home);
        assertTrue(save instanceof CategorySaveFragment);

        ((EditText) save.getView().findViewById(R.id.category_save_name)).setText("Parking");
        save.getView().findViewById(R.id.category_save_parent_category).performClick();
        chooseInAlert("Car");
        assertEquals("Car", text(save.getView(), R.id.category_save_parent_category));
        save.getView().findViewById(R.id.category_save_color_pick).performClick();
        // The colour picker must be confirmed for the form to get a colour.
        alertButton(DialogInterface.BUTTON_POSITIVE);   // the colour picker's OK
        ((RadioButton) save.getView().findViewById(R.id.type_expense)).setChecked(true);
        save.getView().findViewById(R.id.button_ok).performClick();

        assertTrue(top(home) instanceof CategoryTabView);
        Category parking = new CategoryService().getById(id("Parking"));
        assertEquals(id("Car"), (long) parking.getParentCategoryId());
        assertEquals(FinanceOperationType.Expense, parking.getCategoryOperationType());
        Fragment tree = tab(home, TREE);
        // Parking goes in among Car's subcategories in name order, after Fuel and before the next
        // main category.
        assertTrue(names(tree), names(tree).contains("|Car|Car accessories|Car inspection|Car insurance|Car repair|Car wash|Depreciation|Fuel|Parking|Children|"));
        assertEquals("Car", text(categoryRow(tree, "Parking"), R.id.list_parent_category_name));
    }

    @Test
    public void aCategoryIsRenamedAndDeletedFromItsForm() {
        long fuel = id("Fuel");
        HomeActivity home = startHome();
        openCategories(home);
        categoryRow(tab(home, AZ), "Fuel").performClick();
        Fragment save = top(home);
        assertTrue(save instanceof CategorySaveFragment);
        assertEquals("Fuel", text(save.getView(), R.id.category_save_name));
        assertEquals("Car", text(save.getView(), R.id.category_save_parent_category));

        ((EditText) save.getView().findViewById(R.id.category_save_name)).setText("Petrol");
        save.getView().findViewById(R.id.button_ok).performClick();

        assertEquals("Petrol", new CategoryService().getById(fuel).getName());
        // Renaming keeps the parent.
        assertEquals(id("Car"), (long) new CategoryService().getById(fuel).getParentCategoryId());
        Fragment az = tab(home, AZ);
        categoryRow(az, "Petrol");
        assertNull(row(list(az), R.id.list_category_name, "Fuel"));

        // the form's delete menu deactivates the category after a confirmation
        categoryRow(az, "Petrol").performClick();
        // The form's delete deactivates the category; it is not removed.
        menuItem(home, R.id.delete_action);
        assertEquals(string(R.string.category_list_deactivate_one_confirmation), alertMessage());
        confirm();
        assertTrue(top(home) instanceof CategoryTabView);
        assertEquals(0, intColumn("IsActive", fuel));
        // Deactivated categories are left out of the lists; the saved id is used because
        // id("Fuel") finds only active ones.
        assertFalse(names(tab(home, AZ)).contains("Petrol"));
    }

    @Test
    public void selectedCategoriesAreDeactivatedWithTheirSubcategories() {
        long car = id("Car");
        long fuel = id("Fuel");
        HomeActivity home = startHome();
        openCategories(home);
        Fragment az = tab(home, AZ);
        // A long tap starts the selection mode with that row selected.
        categoryRow(az, "Car").performLongClick();
        idle();
        assertTrue(inActionMode(home));
        actionModeItem(home, R.id.category_delete_action);
        assertEquals(string(R.string.category_list_deactivate_subcategories_confirmation), alertMessage());
        confirm();

        assertEquals(0, intColumn("IsActive", car));
        // Deactivating a main category deactivates its subcategories too.
        assertEquals(0, intColumn("IsActive", fuel));
        assertFalse(names(az), names(az).contains("|Car|"));
        assertFalse(names(az), names(az).contains("Fuel"));
        assertFalse(names(tab(home, TREE)).contains("Fuel"));
    }

    @Test
    public void theSortOrderReachesTheListItWasChosenFor() {
        HomeActivity home = startHome();
        openCategories(home);
        tab(home, AZ);
        menuItem(home, R.id.category_sort_action);
        chooseInAlert(string(R.string.sort_alphabetical_name_descending));

        // The sort chosen while the A-Z tab shows applies to that list only; the tree keeps its
        // own order.
        Fragment az = tab(home, AZ);
        assertTrue(names(az), names(az).startsWith("|Work|Water|"));
        Fragment tree = tab(home, TREE);
        assertTrue(names(tree), names(tree).startsWith("|Car|Car accessories|"));
        menuItem(home, R.id.category_sort_action);
        chooseInAlert(string(R.string.sort_alphabetical_name_descending));
        tree = tab(home, TREE);
        assertTrue(names(tree), names(tree).startsWith("|Work|"));

        // the favourites keep their own order
        categoryRow(tab(home, AZ), "Bar").findViewById(R.id.category_star).performClick();
        categoryRow(tab(home, AZ), "Water").findViewById(R.id.category_star).performClick();
        Fragment fav = tab(home, FAV);
        // Favourites show in the order they were starred, whatever the A-Z list's sort.
        assertEquals("|Bar|Water|", names(fav));
        // Sorting while the favourites tab shows reorders that list only.
        menuItem(home, R.id.category_sort_action);
        chooseInAlert(string(R.string.sort_alphabetical_name_descending));
        assertEquals("|Water|Bar|", names(tab(home, FAV)));
    }

    @Test
    public void thePickerReturnsTheTappedCategoryToTheFilter() {
        HomeActivity home = startHome();
        menuItem(home, R.id.action_home_filter);
        Fragment filter = top(home);
        assertTrue(filter instanceof OperationFilterFragment);
        filter.getView().findViewById(R.id.operation_filter_category).performClick();

        assertTrue(top(home) instanceof CategoryTabView);
        Fragment az = tab(home, AZ);
        // Opened to pick a category for the filter, the lists allow no selection mode.
        assertFalse("no selection in picker mode", ((CategoryFlatListView) az).getMultiSelector().isSelectable());
        categoryRow(az, "Fuel").performClick();

        // Tapping a row returns to the filter with the category filled in, instead of opening the
        // form.
        filter = top(home);
        assertTrue(filter instanceof OperationFilterFragment);
        assertEquals("Fuel", text(filter.getView(), R.id.operation_filter_category));
    }

    @Test
    public void theFormRefusesAnEmptyOrTakenNameAndAParentWithSubcategories() {
        HomeActivity home = startHome();
        openCategories(home);
        tab(home, AZ).getView().findViewById(R.id.common_add_button).performClick();
        Fragment save = top(home);

        save.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.category_save_name_cannot_be_empty), alertMessage());
        confirm();

        ((EditText) save.getView().findViewById(R.id.category_save_name)).setText("Fuel");
        save.getView().findViewById(R.id.category_save_parent_category).performClick();
        chooseInAlert("Car");
        // A name is refused when a category with that name already exists under the same parent.
        save.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.category_save_non_unique_category), alertMessage());
        confirm();
        assertTrue(top(home) instanceof CategorySaveFragment);
        // Exactly one "Fuel" under Car: the refused form saved nothing.
        assertEquals(1, new CategoryService().getSubcategories(id("Car")).stream().filter(c -> c.getName().equals("Fuel")).count());

        // a main category with subcategories cannot be put under another one
        home.onBackPressed();
        categoryRow(tab(home, AZ), "Car").performClick();
        save = top(home);
        save.getView().findViewById(R.id.category_save_parent_category).performClick();
        ListView parents = alert().getListView();
        for (int i = 0; i < parents.getAdapter().getCount(); i++) {
            // The parent list never offers the category being edited.
            assertNotEquals("not its own parent", "Car", parents.getAdapter().getItem(i).toString());
        }
        chooseInAlert("Food");
        save.getView().findViewById(R.id.button_ok).performClick();
        // Car has subcategories, so it cannot become one; it remains a main category.
        assertEquals(string(R.string.category_save_cannot_set_parent_for_parent_is_subcategories), alertMessage());
        assertNull(new CategoryService().getById(id("Car")).getParentCategoryId());
    }

    @Test
    public void builtInNamesFollowTheLanguageUnlessRenamed() {
        // names stored under another language; "Bar" was renamed by the user
        long food = id("Food");
        long bar = id("Bar");
        // A name changed without setting IsNameChanged is replaced by the built-in name in the
        // app's language when read.
        DatabaseAdapter.getInstance().execSQL("update Category set Name = 'Essen' where _id = " + food);
        // IsNameChanged = 1 keeps the stored name as it is.
        DatabaseAdapter.getInstance().execSQL("update Category set Name = 'Pub', IsNameChanged = 1 where _id = " + bar);

        HomeActivity home = startHome();
        openCategories(home);
        Fragment az = tab(home, AZ);
        categoryRow(az, "Food");
        categoryRow(az, "Pub");
        assertEquals("Food", new CategoryService().getById(food).getName());
        assertEquals("Pub", new CategoryService().getById(bar).getName());
    }
}
