/*
 * Splits tag totals into main tags and one grouped "other" entry for a chart, and gives each a
 * display color. Build first sums all values, then moves each tag below five percent of that sum
 * into the other entry and colors the rest in order; the other entry, if it received anything, has
 * its children colored and goes last.
 */
package com.altenex.myfinances.businesslogic.reports.services;

import android.content.res.Resources;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

public class TagSummaryReportDataBuilder {

    /**
     * Color resource ids, cycled with a modulo so a twelfth main tag reuses the first color.
     */
    int[] tagColors = new int[]{
            R.color.md_blue_700,
            R.color.md_green_700,
            R.color.md_amber_700,
            R.color.md_red_700,
            R.color.md_purple_700,
            R.color.md_yellow_700,
            R.color.md_blue_grey_700,
            R.color.md_teal_700,
            R.color.md_pink_700,
            R.color.md_light_blue_500,
            R.color.md_lime_700};

    public ArrayList<TagSummaryReportData> Build(ArrayList<TagSummaryReportData> queryResult){

        float totalAmount = (float)0;

        for (TagSummaryReportData tagData : queryResult) {
            totalAmount = totalAmount + tagData.getValue();
        }

        TagSummaryReportData other = new TagSummaryReportData();
        other.setIsOther(true);

        ArrayList<TagSummaryReportData> resultData = new ArrayList<>();
        int idx = 0;
        // Children of the other entry are counted separately from zero, so their colors restart at
        // the first entry.
        int otherIdx = 0;

        for (TagSummaryReportData tagData : queryResult) {
            if (shouldBeOther(totalAmount, tagData)) {
                other.addChildData(tagData);
            }
            else {
                tagData.setColor(MyFinancesApp.Companion.getInstance().getResources().getColor(tagColors[idx%tagColors.length]));
                resultData.add(tagData);
                idx++;
            }
        }

        if (other.hasValues()) {
            for (TagSummaryReportData tagData: other.getChildData()) {
                tagData.setColor(MyFinancesApp.Companion.getInstance().getResources().getColor(tagColors[otherIdx%tagColors.length]));
                otherIdx++;
            }
            resultData.add(other);
        }

        return resultData;
    }

    private boolean shouldBeOther(float totalValue, TagSummaryReportData data) {

        // A tag is grouped below 5 percent: a value of 4 out of a total of 100 gives 4 and goes to
        // other. With a total of zero the division yields NaN or infinity, neither below 5, so no
        // tag is grouped.
        return (data.getValue()*100/totalValue) < 5;
    }
}
