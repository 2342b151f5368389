// Stand-in for loopeer ShadowView (com.loopeer.shadow.ShadowView): a FrameLayout that draws a
// rounded shadow (radius, colour, offset) behind its children and clips the children to the
// rounded corners. The shadow margins are the room kept free around the children for the shadow.
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {
    private int shadowRadius;
    private int shadowColor = Color.argb(0x33, 0, 0, 0);
    private int shadowDy;
    private int shadowMarginLeft;
    private int shadowMarginTop;
    private int shadowMarginRight;
    private int shadowMarginBottom;
    private int cornerRadiusTL;
    private int cornerRadiusTR;
    private int cornerRadiusBR;
    private int cornerRadiusBL;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path contentPath = new Path();
    private final RectF contentRect = new RectF();

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    public int getShadowRadius() { return shadowRadius; }
    public void setShadowRadius(int radius) { shadowRadius = radius; invalidate(); }
    public void setShadowRadius(float radius) { setShadowRadius(Math.round(radius)); }

    public int getShadowColor() { return shadowColor; }
    public void setShadowColor(int color) { shadowColor = color; invalidate(); }

    public int getShadowDy() { return shadowDy; }
    public void setShadowDy(int dy) { shadowDy = dy; invalidate(); }
    public void setShadowDy(float dy) { setShadowDy(Math.round(dy)); }

    public int getShadowMarginTop() { return shadowMarginTop; }
    public void setShadowMarginTop(int margin) { setShadowMargin(shadowMarginLeft, margin, shadowMarginRight, shadowMarginBottom); }

    public int getShadowMarginRight() { return shadowMarginRight; }
    public void setShadowMarginRight(int margin) { setShadowMargin(shadowMarginLeft, shadowMarginTop, margin, shadowMarginBottom); }

    public int getShadowMarginBottom() { return shadowMarginBottom; }
    public void setShadowMarginBottom(int margin) { setShadowMargin(shadowMarginLeft, shadowMarginTop, shadowMarginRight, margin); }

    public void setShadowMargin(int left, int top, int right, int bottom) {
        shadowMarginLeft = left;
        shadowMarginTop = top;
        shadowMarginRight = right;
        shadowMarginBottom = bottom;
        requestLayout();
        invalidate();
    }

    public int getCornerRadius() { return cornerRadiusTL; }
    public void setCornerRadius(int radius) { setCornerRadius(radius, radius, radius, radius); }

    public int getCornerRadiusTL() { return cornerRadiusTL; }
    public void setCornerRadiusTL(int radius) { cornerRadiusTL = radius; invalidate(); }

    public int getCornerRadiusTR() { return cornerRadiusTR; }
    public void setCornerRadiusTR(int radius) { cornerRadiusTR = radius; invalidate(); }

    /** Corner radii, clockwise from the top left. */
    public void setCornerRadius(float tl, float tr, float br, float bl) {
        cornerRadiusTL = Math.round(tl);
        cornerRadiusTR = Math.round(tr);
        cornerRadiusBR = Math.round(br);
        cornerRadiusBL = Math.round(bl);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontal = shadowMarginLeft + shadowMarginRight;
        int vertical = shadowMarginTop + shadowMarginBottom;
        super.setPadding(shadowMarginLeft, shadowMarginTop, shadowMarginRight, shadowMarginBottom);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() < horizontal || getMeasuredHeight() < vertical) {
            setMeasuredDimension(Math.max(getMeasuredWidth(), horizontal), Math.max(getMeasuredHeight(), vertical));
        }
    }

    private void buildContentPath() {
        contentRect.set(shadowMarginLeft, shadowMarginTop,
                getWidth() - shadowMarginRight, getHeight() - shadowMarginBottom);
        float[] radii = {cornerRadiusTL, cornerRadiusTL, cornerRadiusTR, cornerRadiusTR,
                cornerRadiusBR, cornerRadiusBR, cornerRadiusBL, cornerRadiusBL};
        contentPath.reset();
        contentPath.addRoundRect(contentRect, radii, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildContentPath();
        if (shadowRadius > 0 && Color.alpha(shadowColor) > 0) {
            shadowPaint.setColor(shadowColor);
            // The shadow here is offset only vertically by shadowDy; loopeer ShadowView also has a
            // horizontal shadowDx.
            shadowPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
            canvas.drawPath(contentPath, shadowPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        buildContentPath();
        int save = canvas.save();
        canvas.clipPath(contentPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
