/*
 * A card view that inflates card_product_variant into itself and binds its period and price text
 * views, which setPeriod and setPrice then fill. It also keeps a product id, which is only stored
 * and returned, never displayed.
 */
package com.altenex.myfinances.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altenex.myfinances.R;

public class ProductVariantCard extends CardView {
    @BindView(R.id.productVariantPeriod)
    TextView mPeriodView;

    @BindView(R.id.productVariantPrice)
    TextView mPriceView;

    private String mProductId;

    public ProductVariantCard(Context context) {
        this(context, null);
    }

    public ProductVariantCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductVariantCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Passing this as root attaches the inflated layout as children of the card. Binding has
        // to come after this, or the TextViews would not be found.
        inflate(getContext(), R.layout.card_product_variant, this);
        ButterKnife.bind(this);
    }

    public void setPrice(String priceText) {
        mPriceView.setText(priceText);
    }

    public void setPeriod(String periodText) {
        mPeriodView.setText(periodText);
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }
}
