// Stand-in for daasuu BubbleLayout (com.daasuu.bl.BubbleLayout): a FrameLayout drawn as a speech
// bubble, a rounded box with an arrow pointing down from the middle of its bottom edge. The
// children sit inside the box, above the arrow.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float density;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        int arrow = Math.round(8 * density);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float arrow = 8 * density;
        float corner = 8 * density;
        box.set(0, 0, getWidth(), Math.max(0, getHeight() - arrow));
        path.reset();
        path.addRoundRect(box, corner, corner, Path.Direction.CW);
        float mid = getWidth() / 2f;
        path.moveTo(mid - arrow, box.bottom);
        path.lineTo(mid, box.bottom + arrow);
        path.lineTo(mid + arrow, box.bottom);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
