/*
 * An image view that keeps the width its parent measures and derives its height from the ratio set
 * by setAspectRatio; until both ratio numbers are positive it measures as a plain image view.
 */
package com.velrotor.reader.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width in the ratio of the image it will show.
 */
public class AspectImageView extends AppCompatImageView {
    private int aspectWidth;
    private int aspectHeight;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass settles the width first; with ratio 4:3 and a measured width of 300 the
        // height becomes 300 * 3 / 4 = 225, integer division dropping any fraction.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectWidth > 0 && aspectHeight > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * aspectHeight / aspectWidth);
        }
    }
}
