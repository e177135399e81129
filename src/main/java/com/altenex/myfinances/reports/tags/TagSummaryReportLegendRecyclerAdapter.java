/*
 * Binds tag summary entries to legend rows in a RecyclerView, where each row shows a colour
 * swatch, the tag name and a currency amount. The constructor stores the list and the operation
 * type. getItemCount reports the list size, and onBindViewHolder fills the row at each position
 * from the matching entry, picking the amount colour from the operation type.
 */
package com.altenex.myfinances.reports.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

/**
 * Adapter for report legend.
 */
public class TagSummaryReportLegendRecyclerAdapter extends
        RecyclerView.Adapter<TagSummaryReportLegendRecyclerAdapter.ViewHolder> {
    /**
     * Report data.
     */
    private ArrayList<TagSummaryReportData> reportsData;

    /**
     * Finance operation type.
     */
    private FinanceOperationType financeOperationType;

    /**
     * Initializes a new instance of the TagSummaryReportLegendRecyclerAdapter class.
     *
     * @param reportsData Report data.
     * @param financeOperationType finance operation type.
     */
    public TagSummaryReportLegendRecyclerAdapter(ArrayList<TagSummaryReportData> reportsData,
                                                 FinanceOperationType financeOperationType) {
        // The list is kept by reference, not copied, so the caller's later changes to it show up
        // only after the adapter is notified of them.
        this.reportsData = reportsData;
        this.financeOperationType = financeOperationType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_reports_tag_summary_legend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TagSummaryReportData data = reportsData.get(position);

        holder.color.setBackgroundColor(data.getColor());
        holder.tagName.setText(data.getTagName());
        // The value goes through a long cast before Amount formats it as currency.
        holder.amount.setText(new Amount((long)data.getValue()).currencyFormat());

        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();
        // Only Income gets the income colour. Every other value, null included, falls to the
        // expense colour.
        if (financeOperationType == FinanceOperationType.Income)
            holder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_income));
        else
            holder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_expense));
    }

    @Override
    public int getItemCount() {
        return this.reportsData.size();
    }

    /**
     * Each row's three views are looked up once when it is inflated, so binding does no repeated
     * searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout color;
        TextView tagName;
        TextView amount;

        public ViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.tag_summary_report_legend_color);
            tagName = itemView.findViewById(R.id.tag_summary_report_legend_name);
            amount = itemView.findViewById(R.id.tag_summary_report_legend_amount);
        }
    }
}
