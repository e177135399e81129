/*
 * Draws a circular, colored avatar that shows either a letter or an icon, and can flip to a
 * selected look through an out-then-in animation. The setters always record the color, letter and
 * icon, but they apply them to the view only while the avatar is unchecked. setChecked plays the
 * out animation; when it ends, the in animation starts and the view shows either the selected icon
 * and color or the saved icon or letter and color. Recoloring works by casting the background set
 * in the constructor to a GradientDrawable.
 */
package com.altenex.myfinances.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;

public class AvatarCircle extends LinearLayout {

    //region Members
    private boolean checked = false;
    /**
     * Last color given to setColor, kept so that unchecking can restore it over the selected
     * color.
     */
    private int color;
    private String letter;
    /**
     * Icon resource id; 0 means no icon. When the avatar is unchecked, the letter is shown
     * whenever this value is not positive.
     */
    private int icon = 0;

    Animation animationIn;
    Animation animationOut;
    //endregion

    //region Constructors
    public AvatarCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.common_avatar, this);
        setBackgroundResource(R.drawable.common_avatar_circle);

        animationIn = AnimationUtils.loadAnimation(context, R.anim.avatar_circle_in);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.avatar_circle_out);
    }

    public AvatarCircle(Context context) {
        this(context, null);
    }

    public AvatarCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    //endregion

    //region Public Methods
    public void setColor(int color) {
        this.color = color;
        // While checked, the selected color is showing, so the new color is only stored here and
        // is applied on the next uncheck.
        if (!this.checked)
            changeColor(color);
    }

    public void setLetter(String letter) {
        this.letter = letter;
        if (!this.checked) {
            TextView textView = findViewById(R.id.common_avatar_letter);
            textView.setText(letter);
            //Because maybe the letter was set after icon was set, in this case, we need to remove the icon background
            textView.setBackgroundResource(0);
        }
    }

    public void setIcon(int resId) {
        this.icon = resId;
        // The same rule as setColor: while checked, the icon is remembered but not shown until the
        // avatar is unchecked.
        if (!this.checked) {
            TextView textView = findViewById(R.id.common_avatar_letter);
            textView.setText("");
            textView.setBackgroundResource(resId);
        }
    }

    public void setChecked(final boolean checked) {
        final TextView textView = findViewById(R.id.common_avatar_letter);

        this.clearAnimation();
        // The listener below is attached after the animation has started, and each call replaces
        // the listener left by the previous call.
        setAnimation(animationOut);
        this.startAnimation(animationOut);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is swapped only once the out animation has finished; the in
                // animation then reveals the new state.
                setAnimation(animationIn);
                startAnimation(animationIn);

                if(checked) {
                    textView.setText("");
                    textView.setBackgroundResource(R.drawable.ic_avatar_selected);
                    changeColor(getContext().getResources().getColor(R.color.avatar_circle_selected));
                } else {
                    // An icon takes precedence over the letter on restore, so after setLetter then
                    // setIcon with a positive id, unchecking shows the icon.
                    if(icon > 0) {
                        textView.setBackgroundResource(icon);
                    } else {
                        textView.setText(letter);
                        //Because maybe the icon was set after the letter, in this case, we need to remove the icon background
                        textView.setBackgroundResource(0);
                    }
                    changeColor(color);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The field changes immediately, before the animation ends, so setters called in between
        // only store their values. The end callback uses the captured parameter, not this field.
        this.checked = checked;
    }

    //endregion

    //region Private Methods

    private void changeColor(int color) {
        // Recolors the shared background drawable in place. The cast depends on the background
        // resource set in the constructor being a gradient shape.
        GradientDrawable background = (GradientDrawable) this.getBackground();
        background.setColor(color);
    }

    //endregion
}
