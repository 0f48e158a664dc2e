/*
 * Stand-in for BetterSpinner (stubs/betterspinner), which no registry here serves: an
 * AutoCompleteTextView that can't be typed into and drops its whole list down on a tap.
 */
package com.weiwangcn.betterspinner.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class BetterSpinner extends AutoCompleteTextView {

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showDropDown();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * The list is never filtered by the chosen text.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }
}
