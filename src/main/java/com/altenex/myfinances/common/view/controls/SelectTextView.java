/*
 * A text view that shows a clear icon in its right compound drawable slot whenever it holds text,
 * and empties itself when that icon is tapped. Every setText call toggles the icon's visibility.
 * The touch listener checks whether a touch falls in the icon's horizontal band; on release it
 * clears the text and notifies the optional OnClearListener. init is protected and called from
 * each constructor, so a subclass override decides whether this setup happens.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.common.utils.StringUtils;

public class SelectTextView extends TextView implements View.OnTouchListener {
    
    //region Members
    protected Drawable clearIcon;
    public OnClearListener onClearListener;
    
    //endregion Members
    
    //region Listeners
    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }
    
    public interface OnClearListener {
        void onClear(SelectTextView selectTextView);
    }

    //endregion Listeners
    
    //region Constructors

    public SelectTextView(Context context) {
        super(context);
        this.init();
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }
    
    //endregion

    //region Override Public Methods    

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // If this runs before init has set clearIcon, the right slot is set to null either way.
        this.setClearIconVisible(!StringUtils.isNullOrEmpty(text == null ? null : text.toString()));
    }    

    //endregion

    //region Protected Methods
    
    protected void init() {
        // Index 2 is the right drawable in left, top, right, bottom order. An icon given there in
        // XML is reused as the clear icon; otherwise a platform drawable is used.
        this.clearIcon = getCompoundDrawables()[2];
        if (this.clearIcon == null) {
            this.clearIcon = this.getResources().getDrawable(android.R.drawable.presence_offline);
        }
        // setCompoundDrawables does not size drawables itself, so the icon's bounds are fixed
        // here, once, to its intrinsic size.
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(),
                this.clearIcon.getIntrinsicHeight());
        // Hidden even if text was set during construction; the icon appears on the next setText
        // call with non-empty text.
        this.setClearIconVisible(false);
        super.setOnTouchListener(this);
    }

    protected void setClearIconVisible(boolean clearIconEnable) {
        Drawable right = clearIconEnable ? this.clearIcon : null;
        // Only the right slot changes, and the other three drawables are passed back as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.onClearTouch(view, motionEvent);
    }
    
    protected boolean onClearTouch(View view, MotionEvent motionEvent) {
        //When the touch event was performed on the clear Icon
        if (this.getCompoundDrawables()[2] != null) {

            // The icon band ends at the right padding. For example, a width of 300, padding of 16
            // and icon width of 48 give a hit for x > 236. Only x is tested, so any height counts.
            boolean tappedX = (motionEvent.getX() > (this.getWidth() - this.getPaddingRight() -
                    this.clearIcon.getIntrinsicWidth()));
            if (tappedX) {
                //Clear the text
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");

                    if(this.onClearListener != null) {
                        this.onClearListener.onClear(this);
                    }
                }
                
                // True is returned for down and move events as well, so the whole gesture on the
                // icon is consumed even though clearing happens only on ACTION_UP.
                return true;
            }
        }

        // Touches outside the icon, or made while the icon is hidden, are not consumed and go on
        // to normal handling.
        return false;
    }
    
    //endregion
}
