/*
 * Shows one walkthrough card in a fixed image and text view pair: it applies the card's margins to
 * the image, loads its drawable scaled to the image width, and sets the title text. The image load
 * waits for the first layout while the view has no width yet.
 */
package com.altenex.myfinances.walkthrough;

import android.content.Context;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.infrastructure.DpHelper;
import com.squareup.picasso.Picasso;

public class WalkthroughCardDisplay {

    private Context context;
    private ImageView imageView;
    private TextView textView;

    public WalkthroughCardDisplay(Context context, ImageView imageView, TextView textView)
    {
        this.context = context;
        this.imageView = imageView;
        this.textView = textView;
    }

    public void display(WalkthroughCardSettings cardSettings)
    {
        setLayoutParams(cardSettings);
        loadImage(cardSettings);
        setText(cardSettings);
    }

    private void setLayoutParams(WalkthroughCardSettings cardSettings) {
        // The cast requires the image's parent to be a LinearLayout; margins are stored in dp and
        // converted to pixels here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.bottomMargin = DpHelper.dpToPx(cardSettings.getMarginBottomDp());
        params.leftMargin = DpHelper.dpToPx(cardSettings.getMarginLeftDp());
        params.rightMargin = DpHelper.dpToPx(cardSettings.getMarginRightDp());
        imageView.setLayoutParams(params);
    }

    private void loadImage(WalkthroughCardSettings cardSettings)
    {
        // A width of zero means the view has not been laid out, and Picasso rejects a resize with
        // both dimensions zero, so loading is deferred.
        if(imageView.getWidth() <= 0) {
            requestLoadImageAfterLayoutReady(cardSettings);
            return;
        }

        loadImageWithPicasso(cardSettings);
    }

    private void requestLoadImageAfterLayoutReady(final WalkthroughCardSettings cardSettings) {
        final ImageView view = imageView;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the image loads once; below API
                // 16 the older method name is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                loadImageWithPicasso(cardSettings);
            }
        });
    }

    private void loadImageWithPicasso(WalkthroughCardSettings cardSettings) {
        Picasso.with(context)
                .load(cardSettings.getImageDrawable())
                .resize(imageView.getWidth(), 0)
                .into(imageView);
    }

    private void setText(WalkthroughCardSettings cardSettings)
    {
        textView.setText(cardSettings.getTitleStringRes());
    }
}
