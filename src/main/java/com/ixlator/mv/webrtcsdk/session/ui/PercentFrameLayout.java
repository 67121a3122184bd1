/*
 * A ViewGroup that takes whatever size its parent offers and places every visible child, centred,
 * in a box whose position and size are percentages of that size. setPosition changes the box and
 * requests a new layout. onMeasure caps children at the box size, and onLayout centres them in it.
 */
package com.ixlator.mv.webrtcsdk.session.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out, centred, in a box given in percent of its own size.
 */
public class PercentFrameLayout extends ViewGroup {
    private int xPercent = 0;
    private int yPercent = 0;
    private int widthPercent = 100;
    private int heightPercent = 100;

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int xPercent, int yPercent, int widthPercent, int heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is used whatever its mode, so the layout fills whatever the parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children may be smaller than the box but never larger. A 1080-wide layout at 25 percent
        // lets a child be at most 270 wide, and integer division truncates.
        int childWidth = MeasureSpec.makeMeasureSpec(width * widthPercent / 100, MeasureSpec.AT_MOST);
        int childHeight = MeasureSpec.makeMeasureSpec(height * heightPercent / 100, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int boxLeft = width * xPercent / 100;
        int boxTop = height * yPercent / 100;
        int boxWidth = width * widthPercent / 100;
        int boxHeight = height * heightPercent / 100;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Width 1000 with x 72 percent and width 25 percent gives a box from 720 to 970; a
            // 200-wide child is placed at 720 + (250 - 200) / 2 = 745.
            int childLeft = boxLeft + (boxWidth - child.getMeasuredWidth()) / 2;
            int childTop = boxTop + (boxHeight - child.getMeasuredHeight()) / 2;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }
}
