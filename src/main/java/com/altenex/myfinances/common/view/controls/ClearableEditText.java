/*
 * Each constructor calls init, which picks the icon, sizes it, and registers the field as its own
 * touch listener and as a watcher of its text. The icon is hidden or shown by putting it into the
 * right compound-drawable slot or taking it out. onTouch checks that slot to learn whether the
 * icon is shown.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field showing a clear icon at the right whenever it has text; tapping that icon empties
 * it. Every text change is reported to the OnTextChangeListener.
 */
public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener {

    //region Members
    protected Drawable clearIcon;
    /**
     * Optional; null means text changes only update the icon. Setting it again replaces the
     * previous listener.
     */
    private OnTextChangeListener onTextChangeListener;
    //endregion Members

    //region Listeners
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
    //endregion Listeners

    //region Constructors
    public ClearableEditText(Context context) {
        super(context);
        this.init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }
    //endregion

    //region Protected Methods
    protected void init() {
        // A right-hand drawable given in the layout is kept, otherwise a platform icon is used.
        this.clearIcon = getCompoundDrawables()[2];
        // The icon must be non-null from here on, because its size is used for the bounds and for
        // the tap area.
        if (this.clearIcon == null) {
            this.clearIcon = this.getResources().getDrawable(android.R.drawable.presence_offline);
        }
        // setCompoundDrawables draws a drawable only when its bounds are set, so the icon keeps
        // its natural size.
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(),
                this.clearIcon.getIntrinsicHeight());
        // Text given in the layout is already set by the super constructor, so the icon is shown
        // from the start in that case.
        this.setClearIconVisible(getText() != null && getText().length() > 0);
        // A view holds a single OnTouchListener, so a later setOnTouchListener call would replace
        // this one and end tap-to-clear.
        super.setOnTouchListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs after setText("") from onTouch, which hides the icon and reports
                // "" to the listener.
                setClearIconVisible(s.length() > 0);
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    protected void setClearIconVisible(boolean clearIconEnable) {
        Drawable right = clearIconEnable ? this.clearIcon : null;
        // Only the right slot (index 2 in left, top, right, bottom order) changes, so any other
        // compound drawables are kept.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    //endregion

    //region OnTouchListener
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The right drawable is null while the field is empty, and then every touch goes to normal
        // editing.
        if (this.getCompoundDrawables()[2] != null) {
            // The hit zone is the icon's width inside the right padding. For example, width 600,
            // padding 16 and icon 48 give x > 536.
            boolean tappedX = (motionEvent.getX() > (this.getWidth() - this.getPaddingRight() -
                    this.clearIcon.getIntrinsicWidth()));
            if (tappedX) {
                // Down and move events in the zone are consumed too, so the platform's own touch
                // handling never moves the cursor there. Only the release clears the text.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");
                }
                return true;
            }
        }
        return false;
    }
    //endregion
}
