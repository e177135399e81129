package com.altenex.myfinances.businesslogic.reports.services;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.businesslogic.reports.query.CategorySummaryReportQueryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Data builder for category summary report
 */
public class CategorySummaryReportDataBuilder {

    /**
     * Builds report data
     * @param queryData
     * @param parentCategories
     * @return
     */
    public ArrayList<CategorySummaryReportData> Build(Map<Long, CategorySummaryReportQueryData> queryData,
                                                      ArrayList<Category> parentCategories) {

        // Only categories in parentCategories can appear in the result. A child whose parent is
        // missing from that list is dropped.
        Map<Long, CategorySummaryReportData> parentSummaryData = prepareParentCategories(parentCategories);

        //match child categories to parent
        matchChildWithParent(parentSummaryData, queryData);

        //collect categories with values and sum their amounts
        ArrayList<CategorySummaryReportData> pureDataForResult = new ArrayList<>();
        // This total covers only the kept parents, so it is the base used for the percentage
        // threshold.
        float fullAmount = 0;
        for (Map.Entry<Long, CategorySummaryReportData> entry : parentSummaryData.entrySet())
        {
            //if there are no values we just skip this category
            if (entry.getValue().hasValues())
            {
                pureDataForResult.add(entry.getValue());
                fullAmount += entry.getValue().getValue();
            }
        }

        //build other category
        CategorySummaryReportData otherCategoryData = new CategorySummaryReportData();
        otherCategoryData.setIsOther(true);

        //build final result and remove all categories with low importance percent
        ArrayList<CategorySummaryReportData> finalReportData = new ArrayList<>();
        for (CategorySummaryReportData data : pureDataForResult)
        {
            // Categories below 10% of the total are merged into a single "other" entry. For
            // example, with a total of 1000, a category of 99 goes to other and one of 100 stays.
            if (shouldBeOther(fullAmount, data))
            {
                otherCategoryData.addChildCategory(data);
            }
            else
            {
                finalReportData.add(data);
            }
        }

        // The "other" entry is added only when at least one category fell below the threshold, and
        // it always goes last.
        if (otherCategoryData.hasValues())
        {
            finalReportData.add(otherCategoryData);
        }

        return finalReportData;
    }

    /**
     * Check category importance and if not enough add to other
     * @param fullAmount
     * @param categoryData
     * @return
     */
    private boolean shouldBeOther(float fullAmount, CategorySummaryReportData categoryData) {

        // When fullAmount is 0 the float division gives NaN or infinity. Those fail the < 10 test,
        // so the category is kept.
        float value = categoryData.getValue() * 100 / fullAmount;

        if (value < 10)
        {
            return true;
        }

        return false;
    }

    /**
     * Prepare parent categories
     * @param categories
     * @return
     */
    private Map<Long, CategorySummaryReportData> prepareParentCategories(ArrayList<Category> categories) {
        Map<Long, CategorySummaryReportData> result = new HashMap<>();

        for (Category category : categories)
        {
            // Each parent starts at 0 and gets its own amount and its children's amounts added
            // later.
            result.put(category.getId(), new CategorySummaryReportData(category.getName(), 0, category.getColorValue()));
        }

        return result;
    }

    /**
     * Match child and parents
     * @param parentSummaryData
     * @param queryData
     */
    private void matchChildWithParent(Map<Long, CategorySummaryReportData> parentSummaryData, Map<Long, CategorySummaryReportQueryData> queryData) {

        //let's put child categories under parent category
        for (Map.Entry<Long, CategorySummaryReportQueryData> entry : queryData.entrySet())
        {
            // Children are attached under their parent. The parent's own direct operations are
            // added separately in the else branch.
            if (!entry.getValue().isParentCategory())
            {
                CategorySummaryReportData data = entry.getValue().toReportData();

                if (data.hasValues())
                {
                    // A child whose parent id has no entry in the map is silently skipped.
                    CategorySummaryReportData parentCategory = parentSummaryData.get(entry.getValue().getParentCategoryId());

                    if (parentCategory != null)
                    {
                        parentCategory.addChildCategory(data);
                    }
                }
            }
            //let's update parent amount
            else
            {
                CategorySummaryReportData parentCategoryData = parentSummaryData.get(entry.getValue().getCategoryId());

                if (parentCategoryData != null)
                {
                    parentCategoryData.addAmount(entry.getValue().getAmount());
                }
            }
        }
    }
}
