/*
 * Binds category summary rows, each a color swatch, a category name and an amount, into a
 * RecyclerView legend. The list and the operation type are fixed at construction, and the
 * operation type only picks the color of the amount text.
 */
package com.altenex.myfinances.reports.categories.Summary;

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
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

public class CategorySummaryReportLegendRecyclerAdapter extends RecyclerView.Adapter<CategorySummaryReportLegendRecyclerAdapter.ViewHolder> {
    private ArrayList<CategorySummaryReportData> reportsData;
    private FinanceOperationType financeOperationType;

    public CategorySummaryReportLegendRecyclerAdapter(ArrayList<CategorySummaryReportData> response, FinanceOperationType financeOperationType) {
        // The list is kept by reference, so later changes to it show after the adapter is
        // notified.
        this.reportsData = response;
        this.financeOperationType = financeOperationType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_reports_category_summary_legend, parent, false);

        ViewHolder vh = new ViewHolder(viewHolderView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategorySummaryReportData data = reportsData.get(position);

        holder.categoryColor.setBackgroundColor(data.getColor());
        holder.categoryName.setText(data.getCategoryName());
        // The value is cast to long before building the Amount, so any fraction is dropped; 1234.9
        // becomes 1234.
        holder.amount.setText(new Amount((long)data.getValue()).currencyFormat());

        // Colors are read through the application context, not the row's own view context.
        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();
        // Income gets the income color; every other type, including null, gets the expense color.
        if(financeOperationType == FinanceOperationType.Income)
            holder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_income));
        else
            holder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_expense));
    }

    @Override
    public int getItemCount() {
        // One row per element of the list passed in.
        return reportsData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout categoryColor;
        TextView categoryName;
        TextView amount;

        public ViewHolder(View itemView) {
            super(itemView);

            // The swatch, name and amount views are looked up once here, so binding only sets
            // their values.
            categoryColor = itemView.findViewById(R.id.category_summary_report_legend_color);
            categoryName = itemView.findViewById(R.id.category_summary_report_legend_name);
            amount = itemView.findViewById(R.id.category_summary_report_legend_amount);
        }
    }
}
