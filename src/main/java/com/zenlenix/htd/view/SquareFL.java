/*
 * A FrameLayout that hands its width spec to FrameLayout's measuring in place of the height spec,
 * so the parent's width offer also sets its height.
 */
package com.zenlenix.htd.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFL extends FrameLayout {
    public SquareFL(@NonNull Context context) {
        super(context);
    }

    public SquareFL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFL(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Uses the width spec for both dimensions to keep the layout square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY width of 300px gives a 300px height; under AT_MOST, the height is only capped
        // by the width and may follow the children.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
