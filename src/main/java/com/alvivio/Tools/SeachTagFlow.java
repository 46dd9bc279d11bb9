/*
 * Lays out children left to right and starts a new row when the next child's margin box would pass
 * the usable width. onMeasure measures all children, then calls compute. compute places every
 * child, stores each one's Rect in the child's tag, and returns the content width and height.
 * onLayout only reads those tags, so it depends on a measure pass having run compute for the
 * current children.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class SeachTagFlow extends ViewGroup {
    public SeachTagFlow(Context context) {
        super(context);
    }

    public SeachTagFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeachTagFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Children get margin layout params, from XML or addView alike, since compute() reads margins.
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for(int i = 0;i<getChildCount();i++){
            View childView = getChildAt(i);
            // The cast assumes compute has already tagged this child with its Rect during the last
            // measure pass.
            Rect rect = (Rect) getChildAt(i).getTag();
            childView.layout(rect.left,rect.top,rect.right,rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量所有子view
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //如果是wrap_content设置为我们计算的值
        // 否则：直接设置为父容器计算的值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // compute runs in every mode, even EXACTLY, because it also stores the child rects.
        // Subtracting paddingRight keeps children out of the right padding: with widthSize 200 and
        // paddingRight 10, the limit is 190.
        Map<String,Integer> map = compute(widthSize - getPaddingRight());
        int width = 0;
        int height = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Under wrap_content the view takes the content width that compute returned rather
            // than the full width on offer.
            width = map.get("allChildWidth");
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = map.get("allChildHeight");
        }
        setMeasuredDimension(width, height);
    }

    private Map<String,Integer> compute(int width){
        int viewLeft = getPaddingLeft();
        int viewTop = getPaddingTop();
        int maxHeight = 0;//当前行子view最大高度
        boolean isOneLine = true;
        for(int i = 0;i<getChildCount();i++){
            View childView = getChildAt(i);
            int childViewWidth = childView.getMeasuredWidth();
            int childViewHeight = childView.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int widthMeasure = childViewWidth+lp.leftMargin+lp.rightMargin;
            int heghtMeasure = childViewHeight+lp.topMargin+lp.bottomMargin;
            maxHeight = Math.max(maxHeight,heghtMeasure);
            // The test uses the whole margin box. With viewLeft 90, width 190 and a box of 80, 170
            // still fits; a further 80 would reach 250 and start a new row.
            if (viewLeft+widthMeasure>width){
                viewLeft = getPaddingLeft()+getPaddingRight();
                viewTop = viewTop + maxHeight;
                maxHeight = heghtMeasure;
                isOneLine = false;
            }
            viewLeft += widthMeasure;
            // The margin box spans from viewLeft minus widthMeasure up to viewLeft, and the rect
            // is inset by the margins. Example: viewLeft 90, box 80, left and right margins 4 give
            // left 14 and right 86.
            Rect rect = new Rect(viewLeft-widthMeasure+lp.leftMargin,viewTop+lp.topMargin,viewLeft-lp.rightMargin,viewTop+heghtMeasure-lp.bottomMargin);
            childView.setTag(rect);
        }
        Map<String,Integer> map = new HashMap<>();
        if (isOneLine){
            // On a single row this is the right edge of the last margin box, counting paddingLeft
            // but not paddingRight. Once any row has wrapped, the full limit passed in is used
            // instead.
            map.put("allChildWidth",viewLeft);
        }else {
            map.put("allChildWidth",width);
        }
        // The height is the top of the last row plus its tallest box plus paddingBottom. Example:
        // paddingTop 10, a single row of 40-high boxes and paddingBottom 10 give 60.
        map.put("allChildHeight",viewTop+maxHeight+getPaddingBottom());
        return map;
    }
}
