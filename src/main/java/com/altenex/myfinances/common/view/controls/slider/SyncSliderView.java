/*
 * Each getView call inflates a new page, sets its description, and passes the root and image view
 * to the base class's bindEventAndShow for showing the picture.
 */
package com.altenex.myfinances.common.view.controls.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * Billing slider page: the picture with its description below it.
 */
public class SyncSliderView extends BaseSliderView {

    public SyncSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the root's layout attributes are not resolved against any
        // container here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sync_slider_view, null);
        ImageView image = view.findViewById(R.id.sync_slider_image);
        TextView description = view.findViewById(R.id.sync_slider_description);
        description.setText(getDescription());
        bindEventAndShow(view, image);
        return view;
    }
}
