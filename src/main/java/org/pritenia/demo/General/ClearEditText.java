/*
 * Adds a tap-to-clear icon to an edit text. The view registers itself as its own focus, touch and
 * text listener. The icon is the end compound drawable, shown only while the field is focused and
 * holds text, and touches on it are consumed. A focus listener that a screen sets is kept aside
 * and called after the icon is updated.
 */
package org.pritenia.demo.General;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An edit text with a clear button at its end, shown while it has focus and text; a tap on the
 * button empties it. A focus listener set by a screen is called as well.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    private Drawable clearDrawable;
    /**
     * Holds the listener a screen sets, because the view's real focus listener slot is kept for
     * this class.
     */
    private OnFocusChangeListener onFocusChangeListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Goes to super so that the overriding setter below does not store this view as the
        // screen's listener.
        super.setOnFocusChangeListener(this);
        setOnTouchListener(this);
        addTextChangedListener(this);
    }

    /**
     * Stores the listener instead of registering it, so a screen cannot replace the internal focus
     * handling.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        onFocusChangeListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        setCompoundDrawables(null, null, visible ? clearDrawable : null, null);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Index 2 is the end drawable, so touches count only while the icon shows. The hit area is
        // the icon's width inside the right padding; a 400 px view with 20 px padding and a 48 px
        // icon takes any x above 332.
        if (getCompoundDrawables()[2] != null && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText(null);
            }
            // Every event in the icon area is consumed so the edit text does not handle it; only
            // ACTION_UP clears the text.
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused, for example by code, leaves the icon hidden.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
